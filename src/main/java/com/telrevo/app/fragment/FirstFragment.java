/*
 * Shows a home panel for the user record stored in preferences, fetches that user's counts from
 * the remote count action, and links to the task list and management screens. setData deserializes
 * the user, resets the progress ring and sends one Handler message; the handler then runs the
 * POST. A successful response fills the fault and time text views and stores a name that the
 * task-list tap later passes on. Both tappable areas are returned from addOnClickEvent and routed
 * through onClick.
 */
package com.telrevo.app.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrevo.app.R;
import com.telrevo.app.activity.ManagementActivity;
import com.telrevo.app.activity.TasklistActivity;
import com.telrevo.app.model.User;
import com.telrevo.app.model.commenResponse;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.telrevo.app.widgets.CircleNumberProgress;
import com.elterix.libcore.base.BaseFragment;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestManager;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.PreferenceUtils;
import com.elterix.libcore.viewinject.ViewInject;

import java.util.HashMap;

public class FirstFragment extends BaseFragment {

    @ViewInject(R.id.progress_bar)
    RelativeLayout progress_bar;
    @ViewInject(R.id.manage)
    LinearLayout manage;

    @ViewInject(R.id.circle_number_progress)
    CircleNumberProgress progress;
    @ViewInject(R.id.progress)
    TextView strprogress;
    @ViewInject(R.id.fault)
    TextView fault;
    @ViewInject(R.id.time)
    TextView time;


    private User user;
    protected RequestManager mRequestManager;
    /**
     * Each message handled here triggers one count request; it is skipped when no user could be
     * read, since the request body needs the user's name.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (user != null)
            htttppost();

        }
    };

    /**
     * Name from the last successful count response; it stays null until such a response arrives,
     * so a tap on the progress area before then starts TasklistActivity with a null "name" extra.
     */
    private String name;

    @Override
    public void onClick(View v) {
        // Taps that Utils reports as coming too soon after the previous one are dropped, so a
        // quick double tap cannot open the same screen twice.
        if(Utils.isFastDoubleClick()) {
            return;
        }
        else {
            Intent intent;
            switch (v.getId()) {
                case R.id.progress_bar:
                    intent = new Intent(getActivity(), TasklistActivity.class);
                    intent.putExtra("name",name);
                    startActivity(intent);
                    break;

                case R.id.manage:
                    intent = new Intent(getActivity(), ManagementActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_first;
    }

    @Override
    public View[] addOnClickEvent() {
        return new View[]{progress_bar,manage};
    }

    @Override
    public void setData() {
        // The user is stored as JSON under the key "user"; if nothing deserializes, user stays
        // null and no request is sent.
        user = JsonUtil.deSerializeString(PreferenceUtils.readStringValue(getActivity(), "user"),User.class);

        // The ring starts at 0; nothing in this class moves it afterwards.
        progress.setProgress(0);
        mRequestManager = RequestManager.getInstance();
        if (user != null)
        handler.sendEmptyMessage(0);
    }

    @Override
    public void setViewActions() {

    }


    /**
     * Sends staff = the user's name and has Gson parse the reply into commenResponse; mTag is
     * attached as the request's tag.
     */
    private void htttppost() {
        RequestParams params = new RequestParams.Builder()
                .setTag(mTag)
                .setParser(new GsonParser<commenResponse>(commenResponse.class))
                .setUrl("http://inspection.example/firesecurity/api/firesecurity.php?act=count")
                .setParams(new HashMap<String, String>() {
                    {
                        put("staff", user.getName());
                    }
                }).build();

        mRequestManager.post(params, new OnResponseListener<commenResponse>() {

            @Override
            public void onSuccess(commenResponse response) {
                // A msgId of 0 is the only success case; any other value shows the server message
                // as a toast and leaves name and both text views as they were.
                if (response.getMsgId() == 0) {
                    name = response.getName();
                    fault.setText(response.getItem());
                    time.setText(response.getPeople());



                } else {
                    ToastUtil.show(response.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Failures are only logged, so the views keep whatever text they already had.
                SNLoger.d("fail::" + errCode + "{" + message + "}");
            }
        });
    }

}
