/*
 * Unit tests for the app's non-UI rules under Robolectric: iBeacon scan-record parsing,
 * ResultCallback's error codes and main-thread delivery, and the query string, headers and form
 * body the GET and POST requestors build. They also cover SNLoger's log file rollover, the
 * offline-result and install caches, and the double-click guard. Callbacks post their results to
 * the main looper, so those tests idle it before asserting. Static requestor fields are restored
 * in a finally block so that later tests see the values those lines set.
 */
package com.telrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.ResultCallback;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.net.requestor.GetRequestor;
import com.elterix.libcore.net.requestor.PostRequestor;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.telrevo.app.db.AppCacheDBUtils;
import com.telrevo.app.db.InstallCacheDBUtils;
import com.telrevo.app.model.BaseResponse;
import com.telrevo.app.model.InstallInfo;
import com.telrevo.app.model.OfflineInfo;
import com.telrevo.app.model.iBeaconClass;
import com.telrevo.app.tools.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Each test gets its own empty folder, deleted afterwards; the log test writes there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a 62-byte record from a 9-byte header with the company byte in it. Bytes 9–24 are
     * 0xa0..0xaf, which the parser turns into the UUID asserted below. The next four bytes give
     * major 0x0102 and minor 0xab0c. The rest of the array stays zero.
     */
    private static byte[] beaconRecord(int company) {
        byte[] r = new byte[62];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, (byte) company, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        for (int i = 0; i < 16; i++) {
            r[9 + i] = (byte) (0xa0 + i);
        }
        byte[] tail = {0x01, 0x02, (byte) 0xab, 0x0c, (byte) 0xc5};
        System.arraycopy(tail, 0, r, 25, tail.length);
        return r;
    }

    // iBeacon record parsing: valid record after a flags AD; other manufacturer, short and truncated records.
    @Test
    public void parsesIBeaconRecords() {
        iBeaconClass.iBeacon b = iBeaconClass.fromScanData(null, -60, beaconRecord(0x4c));
        assertEquals(0x0102, b.major);
        assertEquals(0xab0c, b.minor);
        assertEquals("a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf", b.proximityUuid);
        // The same record with a different company byte is rejected.
        assertNull(iBeaconClass.fromScanData(null, -60, beaconRecord(0x59)));
        // A 2-byte record is shorter than the header and yields null rather than an exception.
        assertNull(iBeaconClass.fromScanData(null, -60, new byte[]{0x02, 0x01}));
        // Cutting to 20 bytes ends the record inside the UUID, so it is rejected too.
        assertNull(iBeaconClass.fromScanData(null, -60, Arrays.copyOf(beaconRecord(0x4c), 20)));
    }

    // ResultCallback: -1 for transport errors, the HTTP status for a non-2xx reply (its body closed) or a reply the parser rejects.
    @Test
    public void resultCallbackErrorCodes() throws IOException {
        // Single-element arrays let the anonymous callback write results the test can read.
        int[] code = {0};
        BaseResponse[] ok = {null};
        ResultCallback<BaseResponse> cb = new ResultCallback<BaseResponse>(new GsonParser<>(BaseResponse.class)) {
            @Override
            public void onResponse(BaseResponse response) {
                ok[0] = response;
            }

            @Override
            public void onFailure(int errCode, String message) {
                code[0] = errCode;
            }
        };
        Request request = new Request.Builder().url("http://inspection.example/").build();
        // A transport failure reports -1. Delivery happens on the main looper, so nothing is
        // recorded until it is idled.
        cb.onFailure(request, new IOException("reset"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, code[0]);
        boolean[] closed = {false};
        Buffer error = new Buffer().writeUtf8("<html>");
        // The source's close() is overridden to record the call. A 500 reply must report 500 and
        // also close its body.
        cb.onResponse(new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(500).message("x")
                .body(ResponseBody.create(null, -1, Okio.buffer(new ForwardingSource(error) {
                    @Override
                    public void close() throws IOException {
                        closed[0] = true;
                    }
                }))).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, code[0]);
        assertTrue(closed[0]);
        // A 200 reply the JSON parser rejects reports the HTTP status, 200, as its error code.
        cb.onResponse(reply(request, 200, "<html>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, code[0]);
        // A parsable reply reaches onResponse with MsgId 3.
        cb.onResponse(reply(request, 200, "{\"MsgId\":3}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ok[0].getMsgId());
    }

    // A queued result still reaches a callback that nothing else refers to, after a garbage collection.
    @Test
    public void resultReachesUnreferencedCallback() {
        int[] code = {0};
        // The callback is created and used without keeping a reference. The assertion therefore
        // needs the queued delivery itself to keep it reachable across System.gc().
        new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onFailure(int errCode, String message) {
                code[0] = errCode;
            }
        }.onFailure(new Request.Builder().url("http://inspection.example/").build(), new IOException("reset"));
        System.gc();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, code[0]);
    }

    private static Response reply(Request request, int code, String body) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("x")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    // GetRequestor: params as an encoded query string; headers carry scale and mobile ("0" when unset).
    @Test
    public void getRequestorQueryAndHeaders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        // The value contains a space, &, = and #. querySize() of 2 shows they were encoded rather
        // than splitting the query.
        params.put("k2", "消防 a&b=c#d");
        Request r = new GetRequestor("http://inspection.example/a.php", params, "t").buildRequest();
        HttpUrl url = r.httpUrl();
        assertEquals("v", url.queryParameter("k"));
        assertEquals("消防 a&b=c#d", url.queryParameter("k2"));
        assertEquals(2, url.querySize());
        // The first request is built before the static fields are changed, so mobile is still
        // unset and sent as "0".
        assertEquals("0", r.header("mobile"));
        try {
            GetRequestor.mobile = "13800000000";
            GetRequestor.density = 3f;
            r = new GetRequestor("http://inspection.example/a.php", null).buildRequest();
            assertEquals("13800000000", r.header("mobile"));
            assertEquals("3.0", r.header("scale"));
        } finally {
            GetRequestor.mobile = "";
            GetRequestor.density = 2;
        }
    }

    // PostRequestor: empty and null values are left out of the form.
    @Test
    public void postRequestorDropsEmptyValues() throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("staff", "xunjian");
        params.put("beizhu", "");
        params.put("level", null);
        Buffer body = new Buffer();
        // With both the empty and the null value dropped, the form holds one field, so the body is
        // exactly "staff=xunjian", with no ordering question.
        new PostRequestor("http://inspection.example/a.php", params, null).buildRequest().body().writeTo(body);
        assertEquals("staff=xunjian", body.readUtf8());
    }

    // SNLoger: a log.txt of 2 MB is deleted and a fresh one started at the next line.
    @Test
    public void logRollsOverAtTwoMegabytes() throws Exception {
        File log = new File(tmp.getRoot(), "log.txt");
        try (RandomAccessFile f = new RandomAccessFile(log, "rw")) {
            // setLength makes the file exactly 2 × 1024 × 1024 = 2,097,152 bytes without writing
            // content.
            f.setLength(2 * 1024 * 1024);
        }
        SNLoger.setLogFilePath(tmp.getRoot().getPath());
        SNLoger.i("fresh");
        String text = "";
        // Polls up to 200 × 25 ms = 5 s. The file is read only once it is under 1024 bytes, so the
        // test passes only after the old file has been replaced.
        for (int i = 0; i < 200 && !text.contains("fresh"); i++) {
            Thread.sleep(25);
            text = log.exists() && log.length() < 1024 ? new String(Files.readAllBytes(log.toPath()), UTF_8) : "";
        }
        assertTrue(text, text.contains("fresh"));
    }

    // The cache provider: insert refuses a duplicate check_id+item_id, queries filter by user, delete removes the row.
    @Test
    public void cacheProviderInsertQueryDelete() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppCacheDBUtils.addAppCache(app, new OfflineInfo("7", "101", "1", "/p.jpg", "损坏", "4")));
        // Same item and check as the first row with a different result: refused as a duplicate.
        assertFalse(AppCacheDBUtils.addAppCache(app, new OfflineInfo("7", "101", "0", "", "", "4")));
        // Same check with a different item and user is accepted. It is only visible to user "5".
        assertTrue(AppCacheDBUtils.addAppCache(app, new OfflineInfo("8", "101", "0", "", "", "5")));
        List<OfflineInfo> rows = AppCacheDBUtils.obtainAppList(app, "4");
        assertEquals(1, rows.size());
        assertEquals("7", rows.get(0).getItem_id());
        assertEquals("损坏", rows.get(0).getWhy());
        // Deleting by the row's _id removes only user "4"'s row; user "5"'s row remains.
        AppCacheDBUtils.deleteApp(app, rows.get(0).get_id());
        assertTrue(AppCacheDBUtils.obtainAppList(app, "4").isEmpty());
        assertEquals(1, AppCacheDBUtils.obtainAppList(app, "5").size());

        assertTrue(InstallCacheDBUtils.addInstallCache(app, new InstallInfo("3", "201", "u-1", "10", "20", "3")));
        // A second install row sharing the first two values with the stored one is refused. The
        // stored row keeps uuid "u-1" and code "20".
        assertFalse(InstallCacheDBUtils.addInstallCache(app, new InstallInfo("3", "201", "u-2", "11", "21", "3")));
        assertTrue(InstallCacheDBUtils.obtainAppList(app, "4").isEmpty());
        List<InstallInfo> installs = InstallCacheDBUtils.obtainAppList(app, "3");
        assertEquals(1, installs.size());
        assertEquals("u-1", installs.get(0).getUuid());
        assertEquals("20", installs.get(0).getCode());
        InstallCacheDBUtils.deleteApp(app, installs.get(0).get_id());
        assertTrue(InstallCacheDBUtils.obtainAppList(app, "3").isEmpty());
    }

    // Utils.isFastDoubleClick: a second click within 500 ms is swallowed, one after it is not (it reads the real clock).
    @Test
    public void fastDoubleClick() throws InterruptedException {
        // The first call only records the time. An immediate second call counts as a fast double
        // click.
        Utils.isFastDoubleClick();
        assertTrue(Utils.isFastDoubleClick());
        // Sleeps for real because the guard reads the real clock; idleFor also advances
        // Robolectric's clock. After 510 ms the next call is not a double click. That call resets
        // the time, so the call right after it is a double click again.
        Thread.sleep(510);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510));
        assertFalse(Utils.isFastDoubleClick());
        assertTrue(Utils.isFastDoubleClick());
    }
}
