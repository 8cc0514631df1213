/*
 * Hosts the app's main screen, where four radio buttons swap one fragment at a time into the
 * content container. onCreate must find the buttons, attach this activity as their click listener,
 * create the home fragment and then show it, in that order, because showFragment uses the home
 * fragment without checking it exists. Clicks pass a fast-double-click filter and map each button
 * id to a position for showFragment. The back key needs two presses within two seconds to leave.
 */
package com.telrevo.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.telrevo.app.R;
import com.telrevo.app.fragment.EquipmentFragment;
import com.telrevo.app.fragment.FirstFragment;
import com.telrevo.app.fragment.MineFragment;
import com.telrevo.app.fragment.TaskFragment;
import com.telrevo.app.tools.AppUtils;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.umeng.analytics.MobclickAgent;

public class MasterActivity extends FragmentActivity implements View.OnClickListener {
    private FirstFragment mFirstFragment;
    private TaskFragment mTaskFragment;
    private MineFragment mMineFragment;
    private EquipmentFragment mEquipmentFragment;
    private RadioButton Home;
    private RadioButton Mine;
    private RadioButton task;
    private RadioButton equipment;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        initView();
        initMonitor();
        // Creates mFirstFragment, which showFragment cases 0 and default pass to replace, so this
        // must run before initData.
        setDefaultFragment();
        initData();
    }

    /**
     * 设置默认fragment
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mFirstFragment = new FirstFragment();
        transaction.replace(R.id.id_content, mFirstFragment);
        transaction.commit();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        Home = (RadioButton) findViewById(R.id.home_btn);
        task = (RadioButton) findViewById(R.id.task_btn);
        equipment = (RadioButton) findViewById(R.id.equipment_btn);
        Mine = (RadioButton) findViewById(R.id.mine_btn);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        showFragment(0);
    }

    /**
     * 初始化点击监听
     */
    private void initMonitor() {
        Home.setOnClickListener(this);
        Mine.setOnClickListener(this);
        task.setOnClickListener(this);
        equipment.setOnClickListener(this);
    }

    /**
     * Each call commits a new transaction that replaces whatever is in the content container. Tabs
     * other than home are created on first use and reused afterwards; a position outside 0 to 3
     * shows the home fragment, so showFragment(7) behaves like showFragment(0).
     */
    public void showFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                transaction.replace(R.id.id_content, mFirstFragment);
                break;
            case 1:
                if (mTaskFragment == null) {
                    mTaskFragment = new TaskFragment();
                }
                transaction.replace(R.id.id_content, mTaskFragment);
                break;
            case 2:
                if (mEquipmentFragment == null) {
                    mEquipmentFragment = new EquipmentFragment();
                }
                transaction.replace(R.id.id_content, mEquipmentFragment);
                break;
            case 3:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                }
                transaction.replace(R.id.id_content, mMineFragment);
                break;
            default:
                transaction.replace(R.id.id_content, mFirstFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Taps the utility reports as too quick after the previous one are ignored, so a double
        // tap does not commit two transactions.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.home_btn:
                    showFragment(0);
                    break;
                case R.id.task_btn:
                    showFragment(1);
                    break;
                case R.id.equipment_btn:
                    showFragment(2);
                    break;
                case R.id.mine_btn:
                    showFragment(3);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10,000 ms shows the hint and stores that time; a press at 11,500
            // ms is 1,500 ms later, not over 2,000, so the app exits; a press at 12,500 ms would
            // instead show the hint again and restart the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.show(R.string.exit_app_click_agin);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                AppUtils.exitApp();
            }
            // Returning true consumes the back press in both branches, so the default handling
            // does not also close the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
