/*
 * Displays a fixed success result screen: the result text and title are set to success messages
 * and the failure section is hidden. The title bar's left button closes the screen, while the
 * title and right buttons do nothing.
 */
package com.telrevo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.tools.Utils;
import com.telrevo.app.widgets.TitleBar;

public class SuccessActivity extends ExtendActivity implements View.OnClickListener,
        TitleBar.OnTitleBarClickListener {

    ImageView image_state;

    TextView report;

    TextView result;

    Button research;

    LinearLayout fail;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result);
        image_state = (ImageView) findViewById(R.id.image_state);
        report = (TextView) findViewById(R.id.report);
        result = (TextView) findViewById(R.id.result);
        research = (Button) findViewById(R.id.research);
        result.setText("操作成功！");
        fail = (LinearLayout) findViewById(R.id.fail);

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle("操作成功");
        // INVISIBLE rather than GONE keeps the failure section's space in the layout, so the rest
        // of the screen does not shift.
        fail.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the double-click filter runs; no view id has its own case, so clicks have no
        // effect.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {

                default:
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
