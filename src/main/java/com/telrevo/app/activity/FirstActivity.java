/*
 * Shows the signed-in staff member's inspection progress on the home screen. onCreate reads the
 * cached user from preferences and binds the views. Each onResume, when a user exists, posts a
 * message to the handler, and the handler sends a POST for that staff member. A successful reply
 * fills the progress ring, the percentage text, the fault info and the mission date. It also
 * stores the name that a tap on the progress bar passes to TasklistActivity.
 */
package com.telrevo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.model.User;
import com.telrevo.app.model.commenResponse;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.telrevo.app.widgets.CircleNumberProgress;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.PreferenceUtils;
import com.elterix.libcore.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 首页
 */
public class FirstActivity extends ExtendActivity implements View.OnClickListener {

    CircleNumberProgress progress;
    TextView strprogress, time, fault;
    private String name;
    /**
     * Deserialized once in onCreate from the "user" preference; when nothing usable is stored it
     * stays null and no request is ever sent.
     */
    private User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        progress = (CircleNumberProgress) findViewById(R.id.circle_number_progress);

        strprogress = (TextView) findViewById(R.id.progress);

        fault = (TextView) findViewById(R.id.fault);
        time = (TextView) findViewById(R.id.time);

        user = JsonUtil.deSerializeString(PreferenceUtils.readStringValue(getActivity(), "user"), User.class);

        progress.setProgress(0);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (user != null) {
            // Runs on every resume, so returning from the task list refetches the figures rather
            // than keeping stale ones.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Ignores msg.what: any message triggers a request while a user is present; created without a
     * Looper, so it runs on the thread that built the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (user != null) {
                htttppost();
            }
        }
    };


    private void htttppost() {
        RequestParams params = new RequestParams.Builder()
                .setTag(mTag)
                .setParser(new GsonParser<>(commenResponse.class))
                .setUrl("http://inspection.example/firesecurity/api/firesecurity.php?act=index")
                .setParams(new HashMap<String, String>() {
                    {
                        put("staff", user.getName());
                    }
                })
                .build();
        mRequestManager.post(params, new OnResponseListener<commenResponse>() {
            @Override
            public void onSuccess(commenResponse response) {
                if (response.getMsgId() == 0) {
                    if (!StringUtils.isEmpty(response.getPer())) {
                        // per must be an integer string: "75" sets the ring to 75 and the label to
                        // "75%"; a non-numeric value throws NumberFormatException.
                        progress.setProgress(Integer.parseInt(response.getPer()));

                        strprogress.setText(response.getPer() + "%");
                    }
                    // Stays null until a successful reply, so a tap before that passes a null
                    // extra.
                    name = response.getName();
                    fault.setText(response.getInfo());
                    // Keeps only the text before the first space, e.g. "A B" shows "A"; with no
                    // space the whole value is shown.
                    time.setText(response.getMissiontime().split(" ")[0]);
                } else {
                    ToastUtil.show(response.getMessage());
                }


            }

            @Override
            public void onFailure(int errCode, String message) {
                // Failures are only logged; the views keep their previous values, 0 on first load.
                SNLoger.d("fail::" + errCode + "{" + message + "}");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.progress_bar:
                intent = new Intent(getActivity(), TasklistActivity.class);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听的是手机上的返回键
        // Back is reported unhandled without reaching super.onKeyDown, so the default back
        // handling started there is skipped; other keys take the normal path.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
