/*
 * Robolectric UI tests for login, password change, the inspector home screen, task lists, logout
 * and the supervisor's company search. Each test seeds or clears the stored user, then drives real
 * activities through helpers inherited from AppTest: it types into fields, clicks views and waits
 * for a toast, a started intent or a recorded request. requests(name) returns the parameter maps
 * sent for one action, in the order they were sent, so index 0 is the first call. The asserted
 * names, counts, percentages and dates are the fixed replies these tests depend on. A changed
 * reply or a renamed request action breaks the matching assertion.
 */
package com.telrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ListView;

import com.elterix.libcore.utils.PreferenceUtils;
import com.telrevo.app.activity.ChangePasswordActivity;
import com.telrevo.app.activity.CompanyDetails;
import com.telrevo.app.activity.FirstActivity;
import com.telrevo.app.activity.HomeActivity;
import com.telrevo.app.activity.LoginActivity;
import com.telrevo.app.activity.MasterActivity;
import com.telrevo.app.activity.MineActivity;
import com.telrevo.app.activity.PoiKeywordSearchActivity;
import com.telrevo.app.activity.TaskTActivity;
import com.telrevo.app.activity.TaskaddActivity;
import com.telrevo.app.activity.TasklistActivity;
import com.telrevo.app.db.AppCacheDBUtils;
import com.telrevo.app.model.OfflineInfo;
import com.telrevo.app.widgets.CircleNumberProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class LoginAndHomeTest extends AppTest {

    /**
     * Reads the JSON that a successful login stores under "user". An empty string is what the
     * tests use to mean logged out.
     */
    private String savedUser() {
        return PreferenceUtils.readStringValue(app, "user");
    }

    /**
     * Fills both fields before clicking. A failed login leaves the activity open, so callers reuse
     * the same LoginActivity for the next attempt.
     */
    private void login(LoginActivity login, String name, String password) {
        type(login, R.id.et_account, name);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
    }

    /**
     * The cast assumes the id names a ListView in that activity. A missing id gives null, which
     * only fails later, when the adapter is read.
     */
    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    // Login form checks, roles route to their screens, a saved user skips the form.
    @Test
    public void loginRoutesByRoleAndSavedUserSkipsForm() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // The empty-field toast is asserted without waiting, so validation must run synchronously
        // on the click. settle() then gives any request time to appear, and the empty list proves
        // none was sent.
        click(login, R.id.btn_login);
        assertEquals("账号或密码不能为空！", lastToast());
        settle();
        assertTrue(requests("login").isEmpty());

        // The reply arrives asynchronously, hence waitUntil. The activity must stay open so the
        // retry below can reuse it.
        login(login, "xunjian", "bad");
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());

        login(login, "xunjian", "123456");
        expectStarted(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(savedUser().contains("\"name\":\"xunjian\""));
        // Index 1 is the second login request; index 0 was the rejected attempt. The password is
        // sent exactly as typed.
        assertEquals("123456", requests("login").get(1).get("password"));

        // With a user stored, LoginActivity finishes during launch and forwards to the role's
        // screen without sending a request.
        assertTrue(launch(LoginActivity.class).isFinishing());
        expectStarted(HomeActivity.class);

        // Storing an empty string counts as logged out, so the form is shown again.
        PreferenceUtils.saveStringValue(app, "user", "");
        login = launch(LoginActivity.class);
        login(login, "jiandu", "123456");
        expectStarted(PoiKeywordSearchActivity.class);
        assertTrue(launch(LoginActivity.class).isFinishing());
        expectStarted(PoiKeywordSearchActivity.class);
        // There are three requests in all: the bad password, the good one and the jiandu login.
        // The two automatic skips added none.
        assertEquals(3, requests("login").size());
    }

    // "forget" -> change password; wrong phone refused; the new password logs in, the old one no more.
    @Test
    public void changePasswordThenLoginWithNewOne() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forget);
        // expectStarted returns the started intent, and launching that intent builds the activity
        // with the same extras.
        ChangePasswordActivity change = launch(expectStarted(ChangePasswordActivity.class));
        click(change, R.id.btn_login);
        assertEquals("账号、手机号和新密码不能为空！", lastToast());
        settle();
        assertTrue(requests("chg_psw").isEmpty());

        type(change, R.id.et_account, "xunjian");
        type(change, R.id.et_phone, "13800000000");
        type(change, R.id.et_password, "654321");
        click(change, R.id.btn_login);
        waitUntil(() -> "手机号与账号不匹配".equals(lastToast()));
        assertFalse(change.isFinishing());

        // Only the phone is retyped; the account and new password typed above are still in their
        // fields.
        type(change, R.id.et_phone, "13800000003");
        click(change, R.id.btn_login);
        waitUntil(() -> "修改成功".equals(lastToast()));
        assertTrue(change.isFinishing());

        // The old password is now refused, so the change persisted on the server side. The
        // original login activity from the start of the test is reused.
        login(login, "xunjian", "123456");
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
        login(login, "xunjian", "654321");
        expectStarted(HomeActivity.class);
    }

    // Dashboard shows progress, faults and date from act=index; the progress opens the task's items.
    @Test
    public void dashboardShowsProgressAndOpensTask() throws Exception {
        saveUser("4", "xunjian", "3");
        HomeActivity home = launch(HomeActivity.class);
        // The dashboard is a child activity hosted by HomeActivity's LocalActivityManager under
        // the tag "tag_home", not a view of HomeActivity itself.
        FirstActivity first = (FirstActivity) home.getLocalActivityManager().getActivity("tag_home");
        waitUntil(() -> "50%".equals(text(first, R.id.progress)));
        // The circle's numeric progress must agree with the percentage text: 50 for "50%".
        assertEquals(50, ((CircleNumberProgress) first.findViewById(R.id.circle_number_progress)).getProgress());
        assertEquals("故障设备 1 台", text(first, R.id.fault));
        assertEquals("2024-06-01", text(first, R.id.time));
        assertEquals("xunjian", requests("index").get(0).get("staff"));

        // Tapping the progress bar opens the task's item list. The task name travels in the "name"
        // extra.
        click(first, R.id.progress_bar);
        assertEquals("东城商贸中心巡检", expectStarted(TasklistActivity.class).getStringExtra("name"));
    }

    // Tabs switch, fault reasons saved, offline results uploaded and deleted, back twice exits.
    @Test
    public void homeTabsReasonsOfflineUploadAndExit() throws Exception {
        saveUser("4", "xunjian", "3");
        // The image is an 8-byte file in the cache dir, so the upload has a real path to read.
        File image = new File(app.getCacheDir(), "fault.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        // Both cached results belong to the user stored above. One is a normal result without an
        // image or reason, the other a fault with the image and a reason.
        assertTrue(AppCacheDBUtils.addAppCache(app, new OfflineInfo("1001", "201", "0", "", "", "4")));
        assertTrue(AppCacheDBUtils.addAppCache(app, new OfflineInfo("1002", "202", "1", image.getPath(), "水压不足", "4")));

        HomeActivity home = launch(HomeActivity.class);
        // Launching HomeActivity uploads the cache on its own. The test waits for both posts and
        // for both rows to be deleted.
        waitUntil(() -> requests("post_item").size() == 2 && AppCacheDBUtils.obtainAppList(app, "4").isEmpty());
        List<Map<String, String>> posts = requests("post_item");
        // Posts are matched by their "type" parameter rather than by position, so the upload order
        // does not matter.
        Map<String, String> normal = posts.stream().filter(p -> "0".equals(p.get("type"))).findFirst().get();
        Map<String, String> fault = posts.stream().filter(p -> "1".equals(p.get("type"))).findFirst().get();
        assertEquals("201", normal.get("check_id"));
        assertEquals("202", fault.get("check_id"));
        assertEquals("水压不足", fault.get("item_type"));
        // The image goes out as a positive number, not as the file path stored in the cache.
        assertTrue(Integer.parseInt(fault.get("image")) > 0);
        // The fault reasons fetched at launch are kept as JSON in the "ReasonMethods" preference.
        waitUntil(() -> PreferenceUtils.readStringValue(app, "ReasonMethods").contains("\"type\":\"灭火器\""));

        click(home, R.id.task_btn);
        assertEquals("tag_task", home.getTabHost().getCurrentTabTag());
        assertTrue(home.getLocalActivityManager().getActivity("tag_task") instanceof TaskTActivity);
        click(home, R.id.mine_btn);
        assertEquals("tag_mine", home.getTabHost().getCurrentTabTag());
        assertEquals("xunjian", text(home.getLocalActivityManager().getActivity("tag_mine"), R.id.nickname));

        // The first back press only warns with a toast. A second press finishes the activity and
        // kills the process, which ShadowProcess records.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The upload thread ends with its activity.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        // The private field is read by reflection. Renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        Field field = HomeActivity.class.getDeclaredField("mThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(again.get());
        again.pause().stop().destroy();
        // The join is bounded to 5 s, so a thread that ignores destroy fails the assertion instead
        // of hanging the test.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    // Install tasks (mission_check type 2) and inspection tasks (type 3) list and open their items.
    @Test
    public void taskListsOpenTheirItems() throws Throwable {
        saveUser("3", "anzhuang", "2");
        TaskTActivity tasks = launch(TaskTActivity.class);
        // "tag_bookmark" is the undone-tasks child activity and "tag_history" is the done one.
        // Both use the same list id.
        ListView undone = list(tasks.getLocalActivityManager().getActivity("tag_bookmark"), R.id.BookmarksListActivity_List);
        waitUntil(() -> undone.getAdapter().getCount() == 1);
        assertTrue(rowText(undone, 0, R.id.a_name).contains("南湖小学设备安装"));
        // The first mission_check request carries type 2, the install tasks of this user.
        assertEquals("2", requests("mission_check").get(0).get("type"));
        clickRow(undone, 0);
        assertEquals("南湖小学设备安装", expectStarted(TaskaddActivity.class).getStringExtra("name"));

        // The stored user is switched before the done tab loads, so its request carries type 3.
        // The type follows whoever is stored when the request is made.
        saveUser("4", "xunjian", "3");
        tasks.findViewById(R.id.radio_done).performClick();
        ListView done = list(tasks.getLocalActivityManager().getActivity("tag_history"), R.id.BookmarksListActivity_List);
        waitUntil(() -> done.getAdapter().getCount() == 1);
        assertTrue(rowText(done, 0, R.id.a_name).contains("东城商贸中心巡检"));
        assertEquals("3", requests("mission_check").get(1).get("type"));
        clickRow(done, 0);
        assertEquals("东城商贸中心巡检", expectStarted(TasklistActivity.class).getStringExtra("name"));

        // A refresh that finds no tasks keeps the rows shown, and a tap opens the row tapped.
        withReply("{\"MsgId\":0,\"info\":[]}", 2, () -> {
            tasks.findViewById(R.id.radio_btn_undone).performClick();
            tasks.findViewById(R.id.radio_done).performClick();
        });
        clickRow(undone, 0);
        assertEquals("南湖小学设备安装", expectStarted(TaskaddActivity.class).getStringExtra("name"));
        clickRow(done, 0);
        assertEquals("东城商贸中心巡检", expectStarted(TasklistActivity.class).getStringExtra("name"));

        // A task with no items shows 0%.
        withReply("{\"MsgId\":0,\"info\":[{\"name\":\"新任务\",\"check_time\":\"2024-07-01 08:00\",\"sums\":0,\"number\":0}]}",
                1, () -> tasks.findViewById(R.id.radio_btn_undone).performClick());
        assertEquals("0%", rowText(undone, 0, R.id.mission_state));
    }

    // Logout from HomeActivity's mine tab and from MasterActivity's MineFragment.
    @Test
    public void logoutClearsUserAndReturnsToLogin() throws Exception {
        saveUser("4", "xunjian", "3");
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.mine_btn);
        MineActivity mine = (MineActivity) home.getLocalActivityManager().getActivity("tag_mine");
        // Makes getParent() of the tab activity return home, so a logout started in the tab can
        // finish the hosting HomeActivity.
        shadowOf(mine).setParent(home);
        click(mine, R.id.Login_out);
        assertEquals("", savedUser());
        expectStarted(LoginActivity.class);
        assertTrue(home.isFinishing());

        saveUser("4", "xunjian", "3");
        MasterActivity master = launch(MasterActivity.class);
        click(master, R.id.mine_btn);
        // Runs the pending fragment transaction, so MineFragment's views exist before the nickname
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("xunjian", text(master, R.id.nickname));
        click(master, R.id.Login_out);
        assertEquals("", savedUser());
        expectStarted(LoginActivity.class);
        assertTrue(master.isFinishing());
    }

    // Supervisor company search by keyword and remark (empty remark refused).
    @Test
    public void companySearchAndRemark() throws Exception {
        saveUser("1", "jiandu", "0");
        PoiKeywordSearchActivity search = launch(PoiKeywordSearchActivity.class);
        ListView companies = list(search, R.id.list_view);
        // The adapter is null until the first company_list reply arrives, so the check runs before
        // the count. The first load returns 3 companies.
        waitUntil(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);

        type(search, R.id.keyWord, "酒店");
        click(search, R.id.search);
        waitUntil(() -> companies.getAdapter().getCount() == 1);
        assertEquals("西城酒店管理有限公司", rowText(companies, 0, R.id.company));
        // Index 0 is the initial load; index 1 is the keyword search.
        assertEquals("酒店", requests("company_list").get(1).get("keyword"));
        type(search, R.id.keyWord, "无此企业");
        click(search, R.id.search);
        // The unmatched keyword still sends a request. The list keeps a row, since row 0 is
        // clicked next and opens the company whose ID "2" is checked below.
        waitUntil(() -> requests("company_list").size() == 3);
        settle();

        clickRow(companies, 0);
        CompanyDetails details = launch(expectStarted(CompanyDetails.class));
        assertEquals("李主任", text(details, R.id.name));
        // An empty remark is refused with a toast and no company_jiandu request. After a remark is
        // typed, the reply closes the details screen.
        click(details, R.id.btn_login);
        assertEquals("请输入评语！", lastToast());
        settle();
        assertTrue(requests("company_jiandu").isEmpty());

        type(details, R.id.et_account, "消防通道畅通");
        click(details, R.id.btn_login);
        waitUntil(() -> "备注成功".equals(lastToast()));
        assertTrue(details.isFinishing());
        Map<String, String> remark = requests("company_jiandu").get(0);
        assertEquals("2", remark.get("ID"));
        assertEquals("消防通道畅通", remark.get("beizhu"));
    }
}
