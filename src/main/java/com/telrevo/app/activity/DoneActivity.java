/*
 * Lists the tasks the server returns for the logged-in staff member with type 3, and refreshes
 * each time the screen resumes. onCreate loads the stored user and binds a TaskAdapter over
 * dataList. onResume calls getdata, whose response is handed to the adapter, and tapping a row
 * opens TasklistActivity with that task's name.
 */
package com.telrevo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrevo.app.R;
import com.telrevo.app.adapter.TaskAdapter;
import com.telrevo.app.model.TaskInfo;
import com.telrevo.app.model.TaskInfoResponse;
import com.telrevo.app.model.User;
import com.telrevo.app.tools.ToastUtil;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoneActivity extends ExtendActivity {

    private TaskAdapter mAdapter;
    private List<TaskInfo> dataList = new ArrayList<>();
    private ListView mList;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // getdata reads user.getName() on every resume, so the stored "user" preference must
        // deserialize to a User.
        user = JsonUtil.deSerializeString(PreferenceUtils.readStringValue(getActivity(), "user"), User.class);
        mList = (ListView) findViewById(R.id.BookmarksListActivity_List);
        mAdapter = new TaskAdapter(getActivity(), dataList);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // Only the task name is passed on, under the key "name"; the rest of the TaskInfo
                // stays here.
                Intent intent = new Intent(getActivity(), TasklistActivity.class);
                intent.putExtra("name", mAdapter.getItem(position).getName());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Fetching here rather than in onCreate reloads the list each time the user comes back
        // from TasklistActivity or another screen.
        getdata();
    }

    private void getdata() {
        RequestParams params = new RequestParams.Builder().setTag(mTag).setParser(new GsonParser<>(TaskInfoResponse.class)).setUrl("http://fire.example/firesecurity/api/firesecurity.php?act=mission_check").setParams(new HashMap<String, String>() {{
            put("staff", user.getName());
            put("type", "3");
        }}).build();
        mRequestManager.post(params, new OnResponseListener<TaskInfoResponse>() {
            @Override
            public void onSuccess(TaskInfoResponse response) {
                if (response.getMsgId() == 0) {
                    // dataList is replaced by the server list, which may be null. The adapter is
                    // updated only when that list holds at least one task, so an empty reply
                    // leaves the previous rows on screen.
                    dataList = response.getInfo();
                    if (dataList != null && dataList.size() > 0) {
                        SNLoger.d("" + dataList.size());
                        mAdapter.uplist(dataList);
                    }
                } else {
                    ToastUtil.show("" + response.getMessage());

                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Failures are only logged, and the current rows stay as they were.
                SNLoger.d("fail::" + errCode + "{" + message + "}");
            }
        });
    }
}
