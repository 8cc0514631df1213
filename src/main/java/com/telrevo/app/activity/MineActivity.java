/*
 * Shows the signed-in user's name from the JSON stored under the "user" preference and offers
 * password change and logout. The stored user is read once in onCreate. Logout overwrites the
 * stored value with an empty string, opens the login screen and finishes the parent activity that
 * hosts this one.
 */
package com.telrevo.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.model.User;
import com.telrevo.app.tools.Utils;
import com.elterix.libcore.utils.ActivityHelper;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.PreferenceUtils;

public class MineActivity extends ExtendActivity {
    private float density;
    private TextView name;
    private User user;
    private ImageView Icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        name = (TextView) findViewById(R.id.nickname);
        Icon = (ImageView) findViewById(R.id.wifiInfoImage);
        density = getResources().getDisplayMetrics().density;
        user = JsonUtil.deSerializeString(
                PreferenceUtils.readStringValue(getActivity(), "user"), User.class);
        // If the stored JSON yields no user, the name view keeps its layout text.
        if (user != null) {
            initData();
        }

    }

    private void initData() {
        name.setText(user.getName());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as unhandled without reaching the default handling, so this embedded
        // screen does not finish itself on back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.change_password:
                    ActivityHelper.startActivity(this, ChangePasswordActivity.class);
                    break;
                case R.id.Login_out:
                    PreferenceUtils.saveStringValue(getActivity(), "user", "");
                    ActivityHelper.startActivity(this, LoginActivity.class);
                    // getParent is the activity this one is embedded in; finishing it closes the
                    // hosting screen behind the login screen.
                    getParent().finish();
                    break;

                default:
                    break;
            }
        }
    }

}
