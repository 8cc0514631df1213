/*
 * Robolectric scenarios for the install and inspection flows, run against the backend reached
 * through AppTest's proxy settings. Each test drives real activities: screens are built from
 * intents captured with expectStarted, and the scan screen gets camera preview frames holding
 * generated QR codes. iBeacon advertisements are fed to the shadow Bluetooth adapter's LE scan
 * callback, and the shadow network is switched off and on to force the offline caches. Outcomes
 * are checked through toasts, the activities started, the local cache databases and the form
 * fields the backend recorded for each act.
 */
package com.telrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;

import com.elterix.libcore.utils.PreferenceUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrevo.app.activity.FailActivity;
import com.telrevo.app.activity.FaultaddActivity;
import com.telrevo.app.activity.Found2Activity;
import com.telrevo.app.activity.FoundActivity;
import com.telrevo.app.activity.HomeActivity;
import com.telrevo.app.activity.MipcaActivityCapture;
import com.telrevo.app.activity.SuccessActivity;
import com.telrevo.app.activity.TaskaddActivity;
import com.telrevo.app.activity.TasklistActivity;
import com.telrevo.app.adapter.InspectionAdapter;
import com.telrevo.app.db.AppCacheDBUtils;
import com.telrevo.app.db.InstallCacheDBUtils;
import com.telrevo.app.model.InstallInfo;
import com.telrevo.app.model.OfflineInfo;
import com.telrevo.app.model.TaskItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Native graphics mode, so that the Bitmap creation and PNG compression in writePhoto produce real
 * image bytes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InspectionTest extends AppTest {
    private static final String UUID_TEXT = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";
    /**
     * Holds the comma-separated uuid, sin and code that assertInstall expects create_item to
     * carry.
     */
    private static final String QR = UUID_TEXT + ",10003,1";

    // Install list -> scan screen; an invalid QR toasts; a device QR binds the beacon via create_item; row shows done.
    @Test
    public void installScanBindsBeacon() throws Exception {
        // The controller is kept so the list can be paused and resumed later, which reloads its
        // rows.
        ActivityController<TaskaddActivity> list = installList();
        ListView rows = list.get().findViewById(R.id.BookmarksListActivity_List);
        assertEquals("添加设备", rowText(rows, 0, R.id.button_state));
        MipcaActivityCapture scan = launch(scanIntent(rows));
        // A QR that is not in the device format must give a toast and send nothing.
        frame(scan, "not-a-device");
        assertEquals("无效的设备二维码", lastToast());
        assertTrue(requests("create_item").isEmpty());
        frame(scan, QR);
        // The screen finishes only after a reply handled off the main thread, so this polls
        // instead of asserting at once.
        waitUntil(scan::isFinishing);
        assertEquals("设备添加成功", lastToast());
        assertInstall(requests("create_item").get(0));
        // After pause and resume, row 0 shows the completed state and its button changes label.
        list.pause().resume();
        waitUntil(() -> "已完成".equals(rowText(rows, 0, R.id.mission_state)));
        assertEquals("更换设备", rowText(rows, 0, R.id.button_state));
    }

    // Install offline: the scan is cached in InstallCache and HomeActivity uploads and deletes it once online.
    @Test
    public void offlineInstallIsUploadedLater() throws Exception {
        ListView rows = installList().get().findViewById(R.id.BookmarksListActivity_List);
        // The scan intent is taken while online, because the list itself loads from the backend.
        Intent scanIntent = scanIntent(rows);
        // Passing null removes the active network. The previous info is kept so it can be restored
        // below.
        NetworkInfo online = network(null);
        MipcaActivityCapture scan = launch(scanIntent);
        frame(scan, QR);
        assertEquals("提交离线成功", lastToast());
        assertTrue(scan.isFinishing());
        // Offline installs are cached under the user id saved in installList, here 3, with item
        // 101 and the QR's sin 10003.
        List<InstallInfo> cached = InstallCacheDBUtils.obtainAppList(app, "3");
        assertEquals(1, cached.size());
        assertEquals("101", cached.get(0).getCheck_id());
        assertEquals("10003", cached.get(0).getSin());
        assertTrue(requests("create_item").isEmpty());
        network(online);
        // Launching HomeActivity with the network back uploads the cached install, and the cache
        // is empty once that is done.
        launch(HomeActivity.class);
        waitUntil(() -> InstallCacheDBUtils.obtainAppList(app, "3").isEmpty());
        assertInstall(requests("create_item").get(0));
    }

    // The inspection task lists its 4 items; a row's "巡检" opens FoundActivity with that item.
    @Test
    public void inspectionItemsOpenFoundActivity() throws Exception {
        saveUser("4", "xunjian", "3");
        TasklistActivity list = launch(new Intent(app, TasklistActivity.class).putExtra("name", "东城商贸中心巡检"));
        ListView rows = list.findViewById(R.id.BookmarksListActivity_List);
        // Waiting on the adapter's type waits for the task list reply to be applied.
        waitUntil(() -> rows.getAdapter() instanceof InspectionAdapter);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("巡检", rowText(rows, 1, R.id.button_state));
        click(rows.getAdapter().getView(1, null, rows).findViewById(R.id.button_state));
        // The TaskItem travels in the intent's name extra. Row 1 is item 202 with item_id 1002.
        TaskItem item = item(expectStarted(FoundActivity.class));
        assertEquals(202, item.getId());
        assertEquals("1002", item.getItem_id());
    }

    // Matching iBeacon -> no FailActivity; fault without photo toasts; normal submit posts post_item.
    @Test
    public void foundBeaconNormalSubmit() throws Exception {
        FoundActivity found = foundBeacon(launch(foundIntent()));
        // radio_done chooses the fault result: without a photo it is refused, and with one (next
        // test) it posts type 1.
        click(found, R.id.radio_done);
        click(found, R.id.btn_login);
        assertEquals("请上传图片", lastToast());
        // radio_btn_undone is the normal result, posted as type 0 with the item's ids.
        click(found, R.id.radio_btn_undone);
        click(found, R.id.btn_login);
        waitUntil(() -> "提交成功".equals(lastToast()));
        assertTrue(found.isFinishing());
        Map<String, String> post = requests("post_item").get(0);
        assertEquals("1001", post.get("item_id"));
        assertEquals("201", post.get("check_id"));
        assertEquals("0", post.get("type"));
    }

    // Fault with a gallery photo and a reason sends the multipart post_item -> SuccessActivity.
    @Test
    public void faultWithPhotoUploadsImage() throws Exception {
        FoundActivity found = foundBeacon(launch(foundIntent()));
        click(found, R.id.radio_done);
        // Width 200 gives a 200×150 PNG, chosen through the gallery entry of the photo dialog.
        pickPhoto(found, 200);
        ((Spinner) found.findViewById(R.id.spinner)).setSelection(1);
        click(found, R.id.btn_login);
        expectStarted(SuccessActivity.class);
        Map<String, String> post = requests("post_item").get(0);
        assertTrue(Integer.parseInt(post.get("image")) > 0);
        // Spinner position 1 is sent as its text in item_type.
        assertEquals("压力不足", post.get("item_type"));
        assertEquals("1", post.get("type"));
        assertEquals("201", post.get("check_id"));
    }

    // Inspection offline: the result is cached in AppCache for the user.
    @Test
    public void offlineInspectionIsCached() throws Exception {
        FoundActivity found = foundBeacon(launch(foundIntent()));
        // The network is switched off only after the beacon matched, so the submit goes to
        // AppCache for user 4.
        network(null);
        click(found, R.id.btn_login);
        assertEquals("提交离线成功", lastToast());
        assertTrue(found.isFinishing());
        List<OfflineInfo> cached = AppCacheDBUtils.obtainAppList(app, "4");
        assertEquals(1, cached.size());
        assertEquals("201", cached.get(0).getCheck_id());
        assertEquals("0", cached.get(0).getType());
        assertTrue(requests("post_item").isEmpty());
    }

    // Two fault photos cached offline are each uploaded with their own image.
    @Test
    public void offlineFaultPhotosKeepTheirOwnImages() throws Exception {
        NetworkInfo online = null;
        for (int row = 0; row < 2; row++) {
            // Each row's beacon uses minor row + 1 (row 0 → 1, row 1 → 2), so it matches that
            // row's item and no failure screen starts.
            FoundActivity found = foundBeacon(launch(foundIntent(row)), row + 1);
            // Only the first pass switches the network off and keeps the earlier info. On the
            // second pass it is already off, and network(null) would return null.
            online = row == 0 ? network(null) : online;
            click(found, R.id.radio_done);
            // Widths 200 and 400 give files of different sizes, so the two recorded image values
            // differ only if each upload sends its own photo.
            pickPhoto(found, 200 * (row + 1));
            ((Spinner) found.findViewById(R.id.spinner)).setSelection(1);
            click(found, R.id.btn_login);
            assertEquals("提交离线成功", lastToast());
        }
        network(online);
        launch(HomeActivity.class);
        waitUntil(() -> AppCacheDBUtils.obtainAppList(app, "4").isEmpty());
        List<Map<String, String>> posts = requests("post_item");
        assertEquals(2, posts.size());
        assertNotEquals(posts.get(0).get("image"), posts.get(1).get("image"));
    }

    // A scan screen closed mid-scan stops; another beacon -> FailActivity; research reopens FoundActivity;
    // report -> beacon_error -> Found2Activity submit; its fault needs a reason and takes a camera photo across a restart.
    @Test
    public void beaconNotFoundReportAndInspect() throws Exception {
        Intent intent = foundIntent();
        // The screen is destroyed straight after setup, before any beacon arrives.
        Robolectric.buildActivity(FoundActivity.class, intent).setup().pause().stop().destroy();
        // After six seconds of looper time, a closed screen must not have started anything, left
        // an LE scan registered or kept its dialog showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted());
        assertTrue(shadowOf(adapter()).getLeScanCallbacks().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        launch(intent);
        // Major 10001 with minor 2 does not match row 0's item (minor 1 in foundBeacon), so
        // FailActivity starts after the wait.
        scanCallback().onLeScan(adapter().getRemoteDevice("00:11:22:33:44:55"), -60, beacon(10001, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        FailActivity fail = launch(expectStarted(FailActivity.class));
        // research reopens FoundActivity for item 201. report, clicked next on the same
        // FailActivity, starts FaultaddActivity.
        click(fail, R.id.research);
        assertEquals(201, item(expectStarted(FoundActivity.class)).getId());
        click(fail, R.id.report);
        FaultaddActivity report = launch(expectStarted(FaultaddActivity.class));
        ((Spinner) report.findViewById(R.id.spinner)).setSelection(2);
        // Spinner position 2 is expected as reason 2 in beacon_error, together with item_id 1001
        // and check id 201 as ID.
        click(report, R.id.btn_login);
        Found2Activity found2 = launch(expectStarted(Found2Activity.class));
        Map<String, String> error = requests("beacon_error").get(0);
        assertEquals("1001", error.get("item_id"));
        assertEquals("201", error.get("ID"));
        assertEquals("2", error.get("reason"));
        click(found2, R.id.btn_login);
        waitUntil(found2::isFinishing);
        assertEquals("提交成功", lastToast());
        assertEquals("201", requests("post_item").get(0).get("check_id"));

        // This is a fresh Found2Activity for the same intent, kept as a controller so it can be
        // recreated while the camera is away.
        ActivityController<Found2Activity> form = Robolectric.buildActivity(Found2Activity.class, found2.getIntent()).setup();
        click(form.get(), R.id.image_state);
        // Dialog item 1 is the camera entry; item 0 is the gallery entry that pickPhoto uses.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = nextStarted();
        // Acts as the camera app by writing a photo to the file named by the EXTRA_OUTPUT uri.
        writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 200);
        // Recreating before the result arrives checks that the output path survives the rebuild.
        // The result then goes to the new instance with no data intent.
        Found2Activity again = form.recreate().get();
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        click(again, R.id.radio_done);
        click(again, R.id.btn_login);
        // A fault with a photo but no reason selected is refused.
        assertEquals("请选择故障原因", lastToast());
        ((Spinner) again.findViewById(R.id.spinner)).setSelection(1);
        click(again, R.id.btn_login);
        expectStarted(SuccessActivity.class);
        assertEquals("1", requests("post_item").get(1).get("type"));
        assertTrue(Integer.parseInt(requests("post_item").get(1).get("image")) > 0);
    }

    /** Picks a photo of this width from the gallery, as the user would. */
    private void pickPhoto(Activity found, int width) throws Exception {
        click(found, R.id.image_state);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file is named by width, so two picks in one test write separate files.
        File png = new File(app.getCacheDir(), "fault" + width + ".png");
        writePhoto(png, width);
        shadowOf(found).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static void writePhoto(File file, int width) throws Exception {
        // Creates the folder, since a camera output path may point into one that does not exist
        // yet.
        file.getParentFile().mkdirs();
        // Height is three quarters of the width: 200 → 150, 400 → 300.
        Bitmap bitmap = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private ActivityController<TaskaddActivity> installList() throws Exception {
        // User 3 with type 2 is the install account, and cached installs are read back by that id.
        saveUser("3", "anzhuang", "2");
        ActivityController<TaskaddActivity> c = Robolectric.buildActivity(TaskaddActivity.class,
                new Intent(app, TaskaddActivity.class).putExtra("name", "南湖小学设备安装")).setup();
        ListView rows = c.get().findViewById(R.id.BookmarksListActivity_List);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        return c;
    }

    private Intent scanIntent(ListView rows) throws Exception {
        click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.button_state));
        Intent intent = expectStarted(MipcaActivityCapture.class);
        assertEquals(101, item(intent).getId());
        return intent;
    }

    private Intent foundIntent() throws Exception {
        return foundIntent(0);
    }

    private Intent foundIntent(int row) throws Exception {
        saveUser("4", "xunjian", "3");
        launch(HomeActivity.class);
        // Waits until HomeActivity has stored the ReasonMethods preference, so it is filled before
        // the inspection screens open.
        waitUntil(() -> !PreferenceUtils.readStringValue(app, "ReasonMethods").isEmpty());
        TasklistActivity list = launch(new Intent(app, TasklistActivity.class).putExtra("name", "东城商贸中心巡检"));
        ListView rows = list.findViewById(R.id.BookmarksListActivity_List);
        waitUntil(() -> rows.getAdapter() instanceof InspectionAdapter);
        click(rows.getAdapter().getView(row, null, rows).findViewById(R.id.button_state));
        return expectStarted(FoundActivity.class);
    }

    private FoundActivity foundBeacon(FoundActivity found) throws Exception {
        return foundBeacon(found, 1);
    }

    private FoundActivity foundBeacon(FoundActivity found, int minor) throws Exception {
        // Sends the advertisement from a fixed address with RSSI -60 to the screen's registered LE
        // scan callback.
        scanCallback().onLeScan(adapter().getRemoteDevice("00:11:22:33:44:55"), -60, beacon(10001, minor));
        // Once the screen stops scanning its callback is removed, which marks the beacon as
        // handled.
        waitUntil(() -> shadowOf(adapter()).getLeScanCallbacks().isEmpty());
        // Six seconds of looper time lets any no-match timeout run out; no activity may have
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted());
        return found;
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private BluetoothAdapter.LeScanCallback scanCallback() {
        return shadowOf(adapter()).getSingleLeScanCallback();
    }

    /**
     * Builds 30 bytes: 9 fixed header bytes, the UUID's 16 bytes with the most significant first,
     * major and minor as big-endian shorts, and one trailing byte (9 + 16 + 4 + 1 = 30).
     */
    private static byte[] beacon(int major, int minor) {
        UUID uuid = UUID.fromString(UUID_TEXT);
        return ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15})
                .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) 0xC5).array();
    }

    /**
     * Builds a 640×480 NV21 preview frame with the QR drawn in the middle and passes it to the
     * scan screen's camera preview callback.
     */
    private static void frame(MipcaActivityCapture scan, String text) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // NV21 holds a full-size Y plane followed by interleaved chroma at half size: 640 × 480 ×
        // 3 / 2 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Y 255 with neutral chroma 128 makes a blank white frame.
        Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (qr.get(x, y)) {
                    // Dark modules get Y 0. Offsets 120 and 40 center the 400×400 code, since (640
                    // − 400) / 2 = 120 and (480 − 400) / 2 = 40.
                    nv21[(y + 40) * 640 + x + 120] = 0;
                }
            }
        }
        // The camera is a private field of the scan screen, read by reflection to reach its
        // shadow.
        Field camera = MipcaActivityCapture.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(scan)).invokePreviewCallback(nv21);
    }

    /**
     * Sets the shadow's active network (null means offline) and returns the previous one for the
     * caller to restore.
     */
    private NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    private static TaskItem item(Intent intent) {
        return (TaskItem) intent.getSerializableExtra("name");
    }

    /**
     * Expected create_item fields for item 101 scanned with QR: item_id 1101, ID 101, and the QR's
     * uuid, sin and code.
     */
    private static void assertInstall(Map<String, String> r) {
        assertEquals("1101", r.get("item_id"));
        assertEquals("101", r.get("ID"));
        assertEquals(UUID_TEXT, r.get("uuid"));
        assertEquals("10003", r.get("sin"));
        assertEquals("1", r.get("code"));
    }
}
