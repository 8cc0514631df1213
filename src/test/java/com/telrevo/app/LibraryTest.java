/*
 * Exercises RequestManager, the SNLoger logger and the ExtendActivity page wiring against the
 * backend reached through AppTest's proxy settings. The Rec and FileRec listeners store what the
 * callbacks deliver, and each test polls them with waitUntil because replies come back on network
 * threads. params and login build form requests parsed into UserResponse. Page is a minimal
 * ExtendActivity that keeps its last click and event, so view injection, click binding and event
 * delivery can be checked.
 */
package com.telrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.elterix.libcore.eventbus.MessageEvent;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnFileResponseListener;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestEntityParams;
import com.elterix.libcore.net.RequestManager;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.net.requestor.FileWrapper;
import com.elterix.libcore.viewinject.ViewInject;
import com.telrevo.app.activity.ExtendActivity;
import com.telrevo.app.activity.MasterActivity;
import com.telrevo.app.data.HttpUrl;
import com.telrevo.app.model.UserResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

public class LibraryTest extends AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RequestManager rm = RequestManager.getInstance();

    /**
     * value and code are volatile because callbacks set them off the test thread while waitUntil
     * reads them.
     */
    static class Rec<T> implements OnResponseListener<T> {
        volatile T value;
        volatile Integer code;
        /**
         * onMain is not volatile, but it is written before the volatile value, so it is visible
         * once value is seen as non-null.
         */
        boolean onMain;

        @Override
        public void onSuccess(T response) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            value = response;
        }

        @Override
        public void onFailure(int errCode, String message) {
            code = errCode;
        }
    }

    static class FileRec extends Rec<String> implements OnFileResponseListener {
        /**
         * -1 means no progress call yet. Afterwards it holds the last current count, which is
         * compared with the full size.
         */
        long progress = -1;

        @Override
        public void onProgress(long current, long total) {
            progress = current;
        }
    }

    /**
     * Its fields become the JSON entity body, and the reply is expected to echo the username as
     * the name.
     */
    static class Login {
        String username = "anzhuang";
        String password = "123456";
    }

    public static class Page extends ExtendActivity {
        @ViewInject(R.id.manage)
        View manage;
        View clicked;
        MessageEvent event;

        @Override
        public int getContentViewId() {
            return R.layout.fragment_first;
        }

        @Override
        public View[] addOnClickEvent() {
            return new View[]{manage};
        }

        @Override
        public void onClick(View v) {
            clicked = v;
        }

        @Override
        public void onEvent(MessageEvent e) {
            event = e;
        }

        /**
         * Lets the test call the protected postEvent.
         */
        void send(int code, Bundle bundle) {
            postEvent(code, bundle);
        }
    }

    /** ExtendActivity's defaults: no layout (id 0), nothing to inject or bind. */
    public static class NoLayoutPage extends ExtendActivity {
    }

    /**
     * kv lists keys and values alternately; for example (username, u, password, p) gives a
     * two-entry form, and an odd count throws on the missing value.
     */
    private static RequestParams params(String tag, String url, String... kv) {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            form.put(kv[i], kv[i + 1]);
        }
        return new RequestParams.Builder().setTag(tag).setUrl(url).setParams(form)
                .setParser(new GsonParser<>(UserResponse.class)).build();
    }

    private static RequestParams login(String tag, String user) {
        return params(tag, HttpUrl.URL_login, "username", user, "password", "123456");
    }

    // Form post, JSON entity post and get reach the stand-in; parsed replies arrive on the main thread.
    @Test
    public void postFormJsonAndGetReachBackend() throws Exception {
        Rec<UserResponse> form = new Rec<>(), json = new Rec<>(), get = new Rec<>();
        rm.post(login("form", "xunjian"), form);
        rm.post(new RequestEntityParams<UserResponse, Login>("json", HttpUrl.URL_login, new Login(),
                new GsonParser<>(UserResponse.class)), json);
        // A plain get to another host still reaches the backend, because the proxy settings route
        // it there.
        rm.get(params("get", "http://inspection.example/firesecurity/api/firesecurity.php",
                "act", "login", "username", "xunan", "password", "123456"), get);
        waitUntil(() -> form.value != null && json.value != null && get.value != null);
        assertTrue(form.onMain && json.onMain && get.onMain);
        assertEquals("3", form.value.getInfo().getType());
        assertEquals("anzhuang", json.value.getInfo().getName());
        assertEquals("5", get.value.getInfo().getId());
        // All three, the JSON body included, are recorded as login requests carrying the password.
        assertEquals(3, requests("login").stream().filter(r -> "123456".equals(r.get("password"))).count());
    }

    // uploadFiles sends the multipart with progress; downFile writes the file with progress, or fails when it can't.
    @Test
    public void uploadAndDownloadReportProgress() throws Exception {
        File photo = tmp.newFile("photo.jpg");
        // 10000 bytes of repeating a–z, so the upload size is known exactly.
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ('a' + i % 26);
        }
        Files.write(photo.toPath(), bytes);
        FileRec up = new FileRec();
        rm.uploadFiles("up", HttpUrl.URL_post_item, new FileWrapper[]{new FileWrapper("image", photo.getPath())}, up);
        waitUntil(() -> up.value != null);
        // The backend records the received image size, and upload progress ends at the full 10000.
        assertEquals("10000", requests("post_item").get(0).get("image"));
        assertEquals(10000, up.progress);
        assertTrue(up.value, up.value.contains("MsgId"));

        FileRec down = new FileRec();
        File dir = new File(tmp.getRoot(), "dl");
        // The dl folder does not exist yet; the value returned is the absolute path of the written
        // file.
        rm.downFile("down", "http://api.inspection.example/firesecurity/api/item.json", "item.json", dir.getPath(), down);
        waitUntil(() -> down.value != null);
        File file = new File(down.value);
        assertEquals(new File(dir, "item.json").getAbsolutePath(), down.value);
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("\"yy\""));
        assertEquals(file.length(), down.progress);

        FileRec failed = new FileRec();
        // The target folder would lie under photo, which is a regular file, so it cannot be
        // created and the download fails with no value.
        rm.downFile("down", "http://api.inspection.example/firesecurity/api/item.json", "item.json",
                new File(photo, "dl").getPath(), failed);
        waitUntil(() -> failed.code != null);
        assertNull(failed.value);
    }

    // Cancel by tag stops a call in flight, and a broken server reply reaches onFailure with -1.
    @Test
    public void cancelAndTransportFailureGiveMinusOne() throws Exception {
        Rec<UserResponse> cancelled = new Rec<>(), broken = new Rec<>();
        // A bare socket on a free loopback port acts as the proxy. The 5 s timeout stops accept
        // from hanging the test.
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            proxy.setSoTimeout(5000);
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            rm.post(login("slow", "xunjian"), cancelled);
            // The connection is accepted but never answered, so the call stays in flight until it
            // is cancelled by its tag.
            try (Socket inFlight = proxy.accept()) {
                rm.cancle("slow");
                waitUntil(() -> cancelled.code != null);
            }
            rm.post(login("broken", "xunjian"), broken);
            try (Socket reply = proxy.accept()) {
                // A reply without a valid HTTP status line makes the call fail in transport.
                reply.getOutputStream().write("garbage\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                waitUntil(() -> broken.code != null);
            }
        } finally {
            // Restores the proxy port so later requests reach the backend again.
            System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        }
        assertEquals(-1, (int) cancelled.code);
        assertEquals(-1, (int) broken.code);
        assertNull(cancelled.value);
    }

    // SNLoger appends each message to log.txt under the set path.
    @Test
    public void logFileWritten() throws Exception {
        File dir = new File(tmp.getRoot(), "log");
        SNLoger.setLogFilePath(dir.getPath());
        SNLoger.i("first line");
        SNLoger.e("second line");
        File log = new File(dir, "log.txt");
        // Polls because the file may be written later. A missing file or a read error counts as
        // not yet written.
        waitUntil(() -> {
            try {
                String s = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
                return s.contains("first line") && s.contains("second line");
            } catch (Exception e) {
                return false;
            }
        });
    }

    // BaseActivity/BaseFragment inject @ViewInject views, bind clicks to the page and deliver postEvent; a page without a layout starts.
    @Test
    public void pagesInjectViewsBindClicksAndGetEvents() throws Exception {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        // Injection assigns the very view instance from the layout.
        assertSame(page.findViewById(R.id.manage), page.manage);
        click(page.manage);
        assertSame(page.manage, page.clicked);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        page.send(7, bundle);
        assertEquals(7, page.event.getEventCode());
        assertEquals("v", page.event.getEventBundle().getString("k"));
        // After destroy, a posted event must not reach the page, so the code stays 7.
        controller.pause().stop().destroy();
        page.send(8, null);
        assertEquals(7, page.event.getEventCode());
        // A page with layout id 0 still starts and gets a window.
        assertTrue(Robolectric.buildActivity(NoLayoutPage.class).setup().get().getWindow() != null);

        saveUser("2", "admin", "1");
        MasterActivity master = launch(MasterActivity.class);
        // Waits until the fault text has been filled from the reply.
        waitUntil(() -> text(master, R.id.fault).startsWith("设备"));
        // The manage view's click listener is the fragment shown in id_content, so the fragment
        // handles its own clicks.
        assertSame(master.getSupportFragmentManager().findFragmentById(R.id.id_content),
                shadowOf((View) master.findViewById(R.id.manage)).getOnClickListener());
    }
}
