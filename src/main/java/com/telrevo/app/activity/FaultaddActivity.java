/*
 * Fault report form for a TaskItem passed under "name". It shows the item's name, address level
 * and uuid, lets the user pick a reason from the R.array.languages string array, and posts that
 * choice to the beacon_error action. The spinner is the only source of the reason: its listener
 * copies the chosen text into et_tv and the index into reason, and touching et_tv or tapping the
 * spinner button opens it. On success the same TaskItem goes on to Found2Activity and this screen
 * closes.
 */
package com.telrevo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.model.TaskItem;
import com.telrevo.app.model.commenResponse;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.telrevo.app.widgets.TitleBar;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;

import java.util.HashMap;

public class FaultaddActivity extends ExtendActivity implements TitleBar.OnTitleBarClickListener {

    private TitleBar titleBar;
    private EditText et_tv;
    private Spinner spinner;
    private Button btn_spinner;
    /**
     * Index of the selected spinner entry, sent as "reason". It is 0 until the spinner reports a
     * selection, which matches the first array entry.
     */
    private int reason = 0;
    private TextView item, address_level, sin;
    TaskItem mTaskItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault);
        btn_spinner = (Button) findViewById(R.id.btn_spinner);
        item = (TextView) findViewById(R.id.item);
        spinner = (Spinner) findViewById(R.id.spinner);
        address_level = (TextView) findViewById(R.id.address_level);
        sin = (TextView) findViewById(R.id.sin);
        et_tv = (EditText) findViewById(R.id.et_tv);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnTitleBarClickListener(this);
        mTaskItem = (TaskItem) getIntent().getSerializableExtra("name");
        // Without an item the labels keep their layout text, and submit leaves out item_id and ID.
        if (mTaskItem != null) {
            item.setText(mTaskItem.getItem());
            address_level.setText(mTaskItem.getAddress_level());
            sin.setText(mTaskItem.getUuid());
        }

        final String[] mItems = getResources().getStringArray(R.array.languages);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Picking, for example, the third entry writes its text into et_tv and sets reason
                // to 2, the zero-based position that is sent to the server.
                et_tv.setText(mItems[pos]);
                reason = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        et_tv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch event that reaches the field opens the spinner; returning false lets
                // the EditText handle the event as usual.
                spinner.performClick();
                return false;

            }
        });
    }

    public void onClick(View v) {
        // Taps rejected by Utils.isFastDoubleClick do nothing. The spinner button and the
        // et_password id both open the spinner, and btn_login submits.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_spinner:
                    spinner.performClick();
                    break;
                case R.id.et_password:
                    spinner.performClick();
                    break;
                case R.id.btn_login:
                    submit();
                    break;

            }
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void submit() {
        // The initializer reads the activity's mTaskItem; appending "" turns the ids into strings.
        RequestParams params = new RequestParams.Builder().setTag(mTag).setParser(new GsonParser<>(commenResponse.class)).setUrl("http://fire.example/firesecurity/api/firesecurity.php?act=beacon_error").setParams(new HashMap<String, String>() {{
            if (mTaskItem != null) {
                put("item_id", mTaskItem.getItem_id() + "");
                put("ID", mTaskItem.getId() + "");
            }
            // reason is always sent, so a report without an item still carries the chosen index.
            put("reason", String.valueOf(reason));
        }}).build();
        mRequestManager.post(params, new OnResponseListener<commenResponse>() {
            @Override
            public void onSuccess(commenResponse response) {
                if (response.getMsgId() == 0) {
                    ToastUtil.show("提交成功");
                    // On success the same TaskItem is forwarded to Found2Activity under "name" and
                    // this form closes. A non-zero msgId keeps the form open and shows the server
                    // message.
                    Intent intent = new Intent(getActivity(), Found2Activity.class);
                    intent.putExtra("name", mTaskItem);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show("" + response.getMessage());

                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Unlike the non-zero msgId path, a failed request both logs the error and shows a
                // generic failure toast.
                SNLoger.d("fail::" + errCode + "{" + message + "}");
                ToastUtil.show("提交失败");
            }
        });
    }
}
