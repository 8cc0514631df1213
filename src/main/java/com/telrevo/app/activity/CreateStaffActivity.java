/*
 * Form for creating a staff member: the user types a name and phone, picks a role with radio
 * buttons, and submits. The role choice is held in type, which onClick updates and submit reads
 * when it builds the create_staff request. When msgId is 0 the screen closes.
 */
package com.telrevo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telrevo.app.R;
import com.telrevo.app.adapter.InspectionAdapter;
import com.telrevo.app.model.TaskItemResponse;
import com.telrevo.app.model.User;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.telrevo.app.widgets.TitleBar;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CreateStaffActivity extends ExtendActivity implements TitleBar.OnTitleBarClickListener {

    /**
     * Role code sent as "type". It defaults to "1", the radio_btn_super code, so submitting
     * without tapping a radio button sends that role.
     */
    private String type="1";
    private EditText name, telephone;
    private InspectionAdapter mAdapter;
    private User user;
    private TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_staff);
        name = (EditText) findViewById(R.id.et_account);
        telephone = (EditText) findViewById(R.id.telephone);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnTitleBarClickListener(this);
        // Rebuilds the logged-in user from the JSON stored under the "user" preference.
        user = JsonUtil.deSerializeString(PreferenceUtils.readStringValue(getActivity(), "user"), User.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onClick(View v) {
        // Taps for which Utils.isFastDoubleClick returns true are dropped entirely, so they
        // neither change the role nor submit.
        if (!Utils.isFastDoubleClick()) {
            // Each radio button maps to a fixed code: super to 1, admin to 2, inspection to 3, ii
            // to 4. btn_login submits with whatever code is current.
            switch (v.getId()) {
                case R.id.radio_btn_super:
                    type="1";
                    break;
                case R.id.radio_btn_admin:
                    type="2";
                    break;
                case R.id.radio_btn_inspection:
                    type="3";
                    break;
                case R.id.radio_btn_ii:
                    type="4";
                    break;
                case R.id.btn_login:
                    submit();
                    break;

            }
        }
    }

    private void submit() {
        // Name and phone are sent exactly as typed, even when empty, and "no" is always sent as
        // "3".
        RequestParams params = new RequestParams.Builder().setTag(mTag).setParser(new GsonParser<>(TaskItemResponse.class)).setUrl("http://fire.example/firesecurity/api/firesecurity.php?act=create_staff").setParams(new HashMap<String, String>() {{
            put("name", name.getText().toString());
            put("phone", telephone.getText().toString());
            put("type", type);
            put("no", "3");
        }}).build();
        mRequestManager.post(params, new OnResponseListener<TaskItemResponse>() {
            @Override
            public void onSuccess(TaskItemResponse response) {
                // A msgId of 0 means the staff member was created, so a toast shows and the screen
                // closes. Otherwise the server message is shown; the empty-string prefix turns a
                // null message into the text "null" instead of passing null to the toast.
                if (response.getMsgId() == 0) {
                    ToastUtil.show("提交成功");
                    finish();
                } else {
                    ToastUtil.show("" + response.getMessage());

                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Failures are only logged, and the form stays open.
                SNLoger.d("fail::" + errCode + "{" + message + "}");
            }
        });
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
