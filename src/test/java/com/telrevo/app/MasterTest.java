/*
 * Robolectric tests for the admin-side screens: MasterActivity's four fragments and staff
 * management with staff creation. MasterActivity swaps fragments into the id_content container.
 * TaskFragment does the same with a child FragmentManager for its install and inspection lists.
 * Fragments and adapters appear asynchronously, so every check first waits for the expected
 * fragment type and a loaded adapter. Requests are recorded by action name, and the created staff
 * member stays on the server for the later listing.
 */
package com.telrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrevo.app.activity.CreateStaffActivity;
import com.telrevo.app.activity.ManagementActivity;
import com.telrevo.app.activity.MasterActivity;
import com.telrevo.app.activity.TaskaddActivity;
import com.telrevo.app.activity.TasklistActivity;
import com.telrevo.app.fragment.EquipmentFragment;
import com.telrevo.app.fragment.InspectionFragment;
import com.telrevo.app.fragment.InstallationFragment;
import com.telrevo.app.fragment.MineFragment;
import com.telrevo.app.fragment.TaskFragment;

import org.junit.Test;

import java.util.Map;

public class MasterTest extends AppTest {
    /**
     * Returns whatever fragment currently sits in id_content of the given manager. The same id
     * serves both the activity's and TaskFragment's child manager.
     */
    private static Fragment shown(FragmentManager fm) {
        return fm.findFragmentById(R.id.id_content);
    }

    /**
     * Searches only the fragment's own view, so an id also present elsewhere in the activity, such
     * as fault, resolves inside the fragment. The fragment's view must already be created, or
     * getView() is null.
     */
    private static View find(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /**
     * Treats a list without an adapter as empty, so waitUntil predicates can poll before the first
     * reply without throwing.
     */
    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Only ACTION_DOWN is dispatched, and that is enough for the exit check.
     */
    private void back(MasterActivity master) {
        master.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    // MasterActivity's count / task / equipment / mine fragments and back twice to exit.
    @Test
    public void masterFragmentsShowTheUsersData() throws Throwable {
        saveUser("5", "xunan", "4");
        MasterActivity master = launch(MasterActivity.class);
        FragmentManager fm = master.getSupportFragmentManager();
        // The count screen reuses the time and fault views for staff and device totals. Waiting
        // for the staff prefix means the count reply has been applied.
        waitUntil(() -> text(master, R.id.time).startsWith("人员"));
        assertEquals("xunan", requests("count").get(0).get("staff"));
        assertEquals("设备 10 台", text(master, R.id.fault));
        assertEquals("人员 4 名", text(master, R.id.time));
        click(master, R.id.progress_bar);
        assertEquals("西城酒店巡检", expectStarted(TasklistActivity.class).getStringExtra("name"));
        click(master, R.id.manage);
        expectStarted(ManagementActivity.class);

        click(master, R.id.task_btn);
        waitUntil(() -> shown(fm) instanceof TaskFragment);
        TaskFragment task = (TaskFragment) shown(fm);
        // The install and inspection lists live in TaskFragment's child manager, not in the
        // activity's.
        FragmentManager child = task.getChildFragmentManager();
        waitUntil(() -> shown(child) instanceof InstallationFragment
                && count((ListView) find(shown(child), R.id.BookmarksListActivity_List)) == 1);
        ListView installs = (ListView) find(shown(child), R.id.BookmarksListActivity_List);
        // The first all_check request is for install tasks: type 2 for the stored user.
        Map<String, String> sent = requests("all_check").get(0);
        assertEquals("xunan", sent.get("staff"));
        assertEquals("2", sent.get("type"));
        // The row text starts with something else, so only its ending is matched.
        assertTrue(rowText(installs, 0, R.id.a_name).endsWith("西城酒店设备安装"));
        clickRow(installs, 0);
        assertEquals("西城酒店设备安装", expectStarted(TaskaddActivity.class).getStringExtra("name"));
        find(task, R.id.radio_done).performClick();
        waitUntil(() -> shown(child) instanceof InspectionFragment
                && count((ListView) find(shown(child), R.id.BookmarksListActivity_List)) == 1);
        ListView inspections = (ListView) find(shown(child), R.id.BookmarksListActivity_List);
        // anyMatch is used because the type 3 request's position among the all_check calls is not
        // fixed.
        assertTrue(requests("all_check").stream().anyMatch(r -> "3".equals(r.get("type")) && "xunan".equals(r.get("staff"))));
        assertTrue(rowText(inspections, 0, R.id.a_name).endsWith("西城酒店巡检"));
        clickRow(inspections, 0);
        assertEquals("西城酒店巡检", expectStarted(TasklistActivity.class).getStringExtra("name"));
        // A reply without any task list must leave both lists as they were. The ListView
        // references captured earlier must therefore still show their rows.
        withReply("{\"MsgId\":0}", 2, () -> {
            find(task, R.id.radio_btn_undone).performClick();
            find(task, R.id.radio_done).performClick();
        });
        clickRow(installs, 0);
        assertEquals("西城酒店设备安装", expectStarted(TaskaddActivity.class).getStringExtra("name"));
        clickRow(inspections, 0);
        assertEquals("西城酒店巡检", expectStarted(TasklistActivity.class).getStringExtra("name"));

        click(master, R.id.equipment_btn);
        waitUntil(() -> shown(fm) instanceof EquipmentFragment
                && count((ListView) find(shown(fm), R.id.list_view)) > 0);
        Fragment equipment = shown(fm);
        ListView items = (ListView) find(equipment, R.id.list_view);
        // Unfiltered, the equipment list shows 7 rows, all in the normal state.
        assertEquals(7, count(items));
        for (int i = 0; i < 7; i++) {
            assertEquals("正常", rowText(items, i, R.id.item_state));
        }
        int[] filters = {R.id.loss, R.id.lost, R.id.fault};
        String[][] expected = {{"损耗", "一层消防通道"}, {"遗失", "大堂电梯口"}, {"故障", "二层楼梯间"}};
        for (int f = 0; f < filters.length; f++) {
            // Each filter narrows the list to the single item in that state. The list is looked up
            // again after each click in case the view was rebuilt.
            click(find(equipment, filters[f]));
            ListView filtered = (ListView) find(equipment, R.id.list_view);
            assertEquals(1, count(filtered));
            assertEquals(expected[f][0], rowText(filtered, 0, R.id.item_state));
            assertEquals(expected[f][1], rowText(filtered, 0, R.id.name));
        }

        click(master, R.id.mine_btn);
        waitUntil(() -> shown(fm) instanceof MineFragment);
        assertEquals("xunan", ((TextView) find(shown(fm), R.id.nickname)).getText().toString());

        // As in HomeActivity, the first back press only warns and the second finishes.
        back(master);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(master.isFinishing());
        back(master);
        assertTrue(master.isFinishing());
    }

    // Staff list from people_index, create staff (repeated phone refused), new person listed.
    @Test
    public void staffListAndCreateStaff() throws Exception {
        saveUser("2", "admin", "1");
        ManagementActivity management = launch(ManagementActivity.class);
        ListView list = (ListView) management.findViewById(R.id.list_view);
        // The staff list loads 4 people. Row 2 is xunjian with the inspector label.
        waitUntil(() -> count(list) == 4);
        assertEquals("xunjian", rowText(list, 2, R.id.name));
        assertEquals("巡检员", rowText(list, 2, R.id.item));
        click(management, R.id.tv_right);
        // The intent is kept and launched twice, so both create screens start with the same
        // extras.
        Intent createIntent = expectStarted(CreateStaffActivity.class);

        CreateStaffActivity create = launch(createIntent);
        type(create, R.id.et_account, "xiaowang");
        type(create, R.id.telephone, "13800000009");
        // Choosing the inspection radio button sends type "3".
        click(create, R.id.radio_btn_inspection);
        click(create, R.id.btn_login);
        // Success closes the screen, so the test waits for finishing before checking the toast.
        waitUntil(create::isFinishing);
        assertEquals("提交成功", lastToast());
        Map<String, String> sent = requests("create_staff").get(0);
        assertEquals("xiaowang", sent.get("name"));
        assertEquals("13800000009", sent.get("phone"));
        assertEquals("3", sent.get("type"));

        // Same phone, different name: the server refuses it. The second request is still recorded
        // and the screen stays open.
        CreateStaffActivity again = launch(createIntent);
        type(again, R.id.et_account, "xiaoli");
        type(again, R.id.telephone, "13800000009");
        click(again, R.id.btn_login);
        waitUntil(() -> requests("create_staff").size() == 2 && "手机号已存在".equals(lastToast()));
        assertFalse(again.isFinishing());

        ManagementActivity fresh = launch(ManagementActivity.class);
        ListView updated = (ListView) fresh.findViewById(R.id.list_view);
        // A fresh list shows 5 people. The new person is appended at index 4, and the refused
        // attempt added nobody.
        waitUntil(() -> count(updated) == 5);
        assertEquals("xiaowang", rowText(updated, 4, R.id.name));
        assertEquals("巡检员", rowText(updated, 4, R.id.item));
    }
}
