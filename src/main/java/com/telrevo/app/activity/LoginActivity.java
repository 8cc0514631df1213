/*
 * Handles sign-in. If a user is already saved in preferences, it goes straight to the next screen
 * and finishes: PoiKeywordSearchActivity when the user type is "0", HomeActivity otherwise.
 * Otherwise the login button checks that both fields are filled, shows a progress dialog and posts
 * the credentials. On msgId 0 it saves the returned user, with the entered login name added, as
 * JSON under "user", the same key HomeActivity reads back. The forget link opens
 * ChangePasswordActivity.
 */
package com.telrevo.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telrevo.app.R;
import com.telrevo.app.model.User;
import com.telrevo.app.model.UserResponse;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.ActivityHelper;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.PreferenceUtils;
import com.elterix.libcore.utils.StringUtils;

import java.util.HashMap;

public class LoginActivity extends ExtendActivity implements View.OnClickListener {
	EditText accountEt;
	EditText passwordEt;
	Dialog dialog;
	private TextView forget;
	private User user;
	public String userInfo;
	private Button login_bt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		accountEt = (EditText) findViewById(R.id.et_account);
		passwordEt = (EditText) findViewById(R.id.et_password);
		forget=(TextView)findViewById(R.id.forget);
		// A stored "user" entry counts as being logged in; login success below writes it.
		user = JsonUtil.deSerializeString(
				PreferenceUtils.readStringValue(getActivity(), "user"),
				User.class);
		if (user != null) {
			if ("0".equals(user.getType())) {
				ActivityHelper
				.startActivity(this, PoiKeywordSearchActivity.class);
			} else {
				ActivityHelper.startActivity(this, HomeActivity.class);
			}
			// finish() removes this screen, so pressing back from the next screen does not return
			// to login.
			finish();
		}

		Button btnLogin = (Button) findViewById(R.id.btn_login);
		forget.setOnClickListener(this);

		btnLogin.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (accountEt.getText().toString().length() != 0
						&& passwordEt.getText().toString().length() != 0) {
					// The dialog is cancelable, and both response callbacks dismiss it.
					dialog = ProgressDialog.show(LoginActivity.this, null,
							"正在登陆中 …", true,true);
					login();
				} else {
					Toast.makeText(LoginActivity.this, "账号或密码不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void login() {
		final String loginName = accountEt.getText().toString();
		final String password = passwordEt.getText().toString();
		if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(password)) {
			ToastUtil.show("请输入账号密码");
		}
		// mTag and mRequestManager are inherited from ExtendActivity; the parsed reply is a
		// UserResponse.
		RequestParams params = new RequestParams.Builder()
				.setTag(mTag)
				.setParser(new GsonParser<>(UserResponse.class))
				.setUrl("http://api.inspection.example/firesecurity/api/firesecurity.php?act=login")
				.setParams(new HashMap<String, String>() {
					{
						put("username", loginName);
						put("password", password);
						
					}
				}).build();

		mRequestManager.post(params, new OnResponseListener<UserResponse>() {

			@Override
			public void onSuccess(UserResponse response) {
				dialog.dismiss();

				// msgId 0 means success. For any other code the server message is shown, and "" +
				// turns a null message into the text "null".
				if (response.getMsgId() == 0) {
					ToastUtil.show("登录成功");
					user = response.getInfo();
					// The entered login name is kept on the saved user alongside the server's user
					// info.
					user.setLoginName(loginName);
					PreferenceUtils.saveStringValue(getActivity(), "user",
							JsonUtil.serializeObject(user));
					SNLoger.e(PreferenceUtils.readStringValue(getActivity(),
							"user"));
					Intent it;
					// The same type rule as at startup picks the screen opened after login.
					if ("0".equals(user.getType())) {
						it = new Intent(LoginActivity.this,
								PoiKeywordSearchActivity.class);
					} else {
						it = new Intent(LoginActivity.this, HomeActivity.class);
					}
					startActivity(it);
					finish();
				} else {
					ToastUtil.show("" + response.getMessage());
				}
			}

			@Override
			public void onFailure(int errCode, String message) {
				dialog.dismiss();
				SNLoger.d("fail::" + errCode + "{" + message + "}");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored; only the forget link has an action here.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.forget:
				ActivityHelper
				.startActivity(this, ChangePasswordActivity.class);
				break;
			default:
				break;
			}
		}
		
	}
}
