/*
 * Shows one company's assessment details passed in the launching Intent and lets the user post a
 * remark about it to the server. onCreate reads the serialized Assessment under the key "Details"
 * before initView, which fills the text views and wires the title bar and submit button. The
 * button copies the entered text into remark, and submit checks it and posts the request, closing
 * the screen when msgId is 0.
 */
package com.telrevo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.model.Assessment;
import com.telrevo.app.model.commenResponse;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.widgets.TitleBar;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.StringUtils;

import java.util.HashMap;

public class CompanyDetails extends ExtendActivity implements TitleBar.OnTitleBarClickListener {

    private static final int REQUEST_CODE_REG = 0x01;
    private Assessment mAssessment;
    private TitleBar titleBar;
    private EditText et_account;
    private Button login_bt;
    private TextView tv_star, phone, name, number;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        // getExtras() is used directly, so the launching Intent must carry an extras bundle; the
        // Assessment itself may be absent, and initView checks for that.
        mAssessment = (Assessment) getIntent().getExtras().getSerializable("Details");
        initView();
    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        number = (TextView) findViewById(R.id.number);
        tv_star = (TextView) findViewById(R.id.tv_star);
        tv_star = (TextView) findViewById(R.id.tv_star);
        login_bt = (Button) findViewById(R.id.btn_login);
        et_account = (EditText) findViewById(R.id.et_account);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        // Without an Assessment the fields keep their layout text and the title is not set, but
        // the listeners below are still attached.
        if (mAssessment != null) {
            name.setText(mAssessment.getName());
            phone.setText(mAssessment.getPhone());
            number.setText(mAssessment.getNum());
            tv_star.setText(mAssessment.getFiresafe_level());
            titleBar.setTitle(mAssessment.getCompany());
        }
        titleBar.setOnTitleBarClickListener(this);
        login_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remark = et_account.getText().toString();
                submit();
            }
        });
    }


    private void submit() {
        // remark holds the text captured at the moment of the click; when it is empty a toast asks
        // for a remark and nothing is sent.
        if (StringUtils.isEmpty(remark)) {
            ToastUtil.show("请输入评语！");
            return;
        }

        // The map is filled in an anonymous subclass initialiser; beizhu carries the current text
        // of the input field, and level is always sent as "0".
        RequestParams params = new RequestParams.Builder().setTag(mTag).setParser(new GsonParser<>(commenResponse.class)).setUrl("http://fire.example/firesecurity/api/firesecurity.php?act=company_jiandu").setParams(new HashMap<String, String>() {{
            put("ID", mAssessment.getId());
            put("beizhu", et_account.getText().toString());
            put("level", "0");
        }}).build();
        mRequestManager.post(params, new OnResponseListener<commenResponse>() {
            @Override
            public void onSuccess(commenResponse response) {
                // A msgId of 0 counts as success: a toast confirms and the screen closes. Any
                // other value shows the server's message and leaves the screen open so the user
                // can resubmit.
                if (response.getMsgId() == 0) {
                    ToastUtil.show("备注成功");
                    finish();

                } else {
                    ToastUtil.show(response.getMessage());

                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Failures are only logged; the user sees no toast on this path.
                SNLoger.d("fail::" + errCode + "{" + message + "}");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply for REQUEST_CODE_REG closes this screen; every result is still
        // passed on to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REG:
                    finish();
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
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
