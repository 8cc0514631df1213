/*
 * Result screen for a device that could not be found: it sets a fixed failure message and image,
 * keeps the TaskItem passed under "name", and offers two ways on. Research reopens FoundActivity
 * and report opens FaultaddActivity. Each gets the same TaskItem, and this screen closes.
 */
package com.telrevo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.model.TaskItem;
import com.telrevo.app.tools.Utils;
import com.telrevo.app.widgets.TitleBar;
import com.elterix.libcore.log.SNLoger;

public class FailActivity extends ExtendActivity implements View.OnClickListener, TitleBar.OnTitleBarClickListener {

    TextView report, result;
    Button research;
    ImageView image_state;
    private TaskItem mTaskItem;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        image_state = (ImageView) findViewById(R.id.image_state);
        report = (TextView) findViewById(R.id.report);
        result = (TextView) findViewById(R.id.result);
        research = (Button) findViewById(R.id.research);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnTitleBarClickListener(this);
        result.setText("查找不到设备！");
        image_state.setImageResource(R.drawable.fail);
        // The item is only forwarded and never read here, so a missing extra passes null on to the
        // next screen.
        mTaskItem = (TaskItem) getIntent().getSerializableExtra("name");
    }

    @Override
    public void onClick(View v) {
        // Taps for which Utils.isFastDoubleClick returns true start nothing.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.research:
                    SNLoger.d("R.id.research");
                    Intent intent = new Intent(getActivity(), FoundActivity.class);
                    intent.putExtra("name", mTaskItem);
                    startActivity(intent);
                    // Calling finish() after startActivity removes this screen, so pressing back
                    // on the next screen does not return here.
                    finish();
                    break;
                case R.id.report:
                    SNLoger.d("R.id.report");
                    Intent intent1 = new Intent(getActivity(), FaultaddActivity.class);
                    intent1.putExtra("name", mTaskItem);
                    startActivity(intent1);
                    finish();
                    break;

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnLeft(View v) {
        finish();

    }

    @Override
    public void OnTitle(View v) {

    }

    @Override
    public void OnRight(View v) {


    }

}
