/*
 * Hosts two task lists as tabs in a TabHost, switched by two radio buttons instead of the tab
 * indicators. The install tab, backed by UndoneActivity, is added at startup. The inspection tab,
 * backed by DoneActivity, is added only the first time its radio button is checked. The most
 * recently created instance is published in a static field.
 */
package com.telrevo.app.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.telrevo.app.R;

@SuppressWarnings("deprecation")
public class TaskTActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG_INSTALL = "tag_bookmark";
    private static final String TAG_INSPECTION = "tag_history";

    private TabHost tabHost;

    private Intent undone;

    private Intent done;
    private RadioButton radio_btn_undone;
    private RadioButton radio_btn_done;
    private final String mPageName = "TaskTActivity";
    public static TaskTActivity single;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so any code reading single sees this instance once onCreate starts; it keeps
        // pointing at the last created instance.
        single = this;
        // setup layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_task);
        tabHost = getTabHost();
        radio_btn_undone = (RadioButton) findViewById(R.id.radio_btn_undone);
        radio_btn_undone.setText("安装任务");
        radio_btn_done = (RadioButton) findViewById(R.id.radio_done);
        radio_btn_done.setText("巡检任务");
        radio_btn_undone.setOnCheckedChangeListener(this);
        radio_btn_done.setOnCheckedChangeListener(this);
        initData();
    }

    private void initData() {
        undone = new Intent(this, UndoneActivity.class);
        tabHost.addTab(tabHost.newTabSpec(TAG_INSTALL).setIndicator("安装任务", null)
                .setContent(undone));
        tabHost.setCurrentTabByTag(TAG_INSTALL);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener also fires when a button is unchecked; only the newly checked button
        // switches tabs.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radio_btn_undone:
                    tabHost.setCurrentTabByTag(TAG_INSTALL);
                    break;
                case R.id.radio_done:
                    // A non-null done intent means the inspection tab was already added, so later
                    // checks only switch to it and never add a duplicate tab.
                    if (done == null) {
                        done = new Intent(this, DoneActivity.class);
                        tabHost.addTab(tabHost.newTabSpec(TAG_INSPECTION).setIndicator("巡检任务", null)
                                .setContent(done));
                    }
                    tabHost.setCurrentTabByTag(TAG_INSPECTION);
                    break;
                default:
                    break;
            }
        }
    }

}
