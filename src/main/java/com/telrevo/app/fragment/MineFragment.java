/*
 * Profile screen: shows the stored user's name and offers password change and logout. setData
 * fills the name only when a user record can be deserialized from preferences. Logout overwrites
 * that record, opens the login screen and finishes the host activity.
 */
package com.telrevo.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.activity.ChangePasswordActivity;
import com.telrevo.app.activity.LoginActivity;
import com.telrevo.app.model.User;
import com.telrevo.app.tools.Utils;
import com.elterix.libcore.base.BaseFragment;
import com.elterix.libcore.utils.ActivityHelper;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.PreferenceUtils;
import com.elterix.libcore.viewinject.ViewInject;

public class MineFragment extends BaseFragment {
    @ViewInject(R.id.change_password)
    private TextView change_password;
    @ViewInject(R.id.Login_out)
    private TextView Login_out;
    @ViewInject(R.id.nickname)
    private TextView name;
    private User user;

    @Override
    public int getContentViewId() {
        return R.layout.activity_mine;
    }

    @Override
    public View[] addOnClickEvent() {
        return new View[]{Login_out, change_password};
    }

    @Override
    public void setData() {
        // Reads the same "user" JSON from preferences that the other fragments use; when it yields
        // null the name view keeps its layout text.
        user = JsonUtil.deSerializeString(PreferenceUtils.readStringValue(getActivity(), "user"),User.class);
        if (user != null)
            initData();

    }

    @Override
    public void setViewActions() {

    }

    private void initData() {
        name.setText(user.getName());
    }

    @Override
    public void onClick(View v) {
       // Fast repeated taps are ignored, so logout or the password screen cannot start twice from
       // one double tap.
       if(Utils.isFastDoubleClick()) {
            return;
        }
        else {
            switch (v.getId()) {
                case R.id.change_password:
                   ActivityHelper.startActivity(getActivity(), ChangePasswordActivity.class);
                    break;
                case R.id.Login_out:
                    // Overwriting the stored record with an empty string is what logs the user
                    // out, because the fragments here read the user only from this key.
                    PreferenceUtils.saveStringValue(getActivity(), "user", "");
                   ActivityHelper.startActivity(getActivity(), LoginActivity.class);
                  // Finishing the host activity after starting LoginActivity removes the logged-in
                  // screen from the back stack.
                  getActivity().finish();
                    break;
            }
        }
    }
}
