/*
 * Screen where a user changes a password by entering the account, the phone number used when the
 * account was created, and the new password. The button calls submit. submit checks all three
 * fields and posts them as a form to the change-password URL through the request manager inherited
 * from the base activity. The reply is parsed as a BaseResponse: msgId 0 closes the screen, and
 * any other value shows the server's message.
 */
package com.telrevo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrevo.app.R;
import com.telrevo.app.data.HttpUrl;
import com.telrevo.app.model.BaseResponse;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.widgets.TitleBar;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.StringUtils;

import java.util.HashMap;

/**
 * 修改密码: 账号 + 创建账号时的手机号 + 新密码
 */
public class ChangePasswordActivity extends ExtendActivity implements TitleBar.OnTitleBarClickListener {
    private EditText et_account, et_phone, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        et_account = (EditText) findViewById(R.id.et_account);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        ((TitleBar) findViewById(R.id.titleBar)).setOnTitleBarClickListener(this);
        ((Button) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String username = et_account.getText().toString();
        final String phone = et_phone.getText().toString();
        final String password = et_password.getText().toString();
        // Stops if any field is empty. Whitespace-only input passes, because isEmpty checks only
        // for null or zero length.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(phone) || StringUtils.isEmpty(password)) {
            ToastUtil.show("账号、手机号和新密码不能为空！");
            return;
        }
        // The double-brace form creates an anonymous HashMap subclass whose initializer puts the
        // three fields under the keys the server reads.
        RequestParams params = new RequestParams.Builder().setTag(mTag).setParser(new GsonParser<>(BaseResponse.class)).setUrl(HttpUrl.URL_chg_psw).setParams(new HashMap<String, String>() {{
            put("username", username);
            put("phone", phone);
            put("password", password);
        }}).build();
        mRequestManager.post(params, new OnResponseListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // msgId 0 counts as success here: the screen toasts and closes. Other codes leave
                // the screen open with the input kept.
                if (response.getMsgId() == 0) {
                    ToastUtil.show("修改成功");
                    finish();
                } else {
                    // Prefixing an empty string turns a null message into the text "null".
                    ToastUtil.show("" + response.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Request failures are only logged. The user sees no message, and the form stays
                // filled for another try.
                SNLoger.d("fail::" + errCode + "{" + message + "}");
            }
        });
    }

    @Override
    public void OnLeft(View v) {
        // The left title-bar button closes the screen; the title and right buttons do nothing.
        finish();
    }

    @Override
    public void OnTitle(View v) {
    }

    @Override
    public void OnRight(View v) {
    }
}
