/*
 * Loads the current user's task list from the server and shows it through a TaskAdapter. onCreate
 * reads the stored user and binds the adapter to an empty list. onResume posts the request each
 * time the screen comes to the front, so the rows refresh after returning from another screen. A
 * successful reply that has rows is swapped into the adapter with uplist, and tapping a row opens
 * TaskaddActivity with that row's name.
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

/**
 * 未完成任务
 */
public class UndoneActivity extends ExtendActivity {
    private final String mPageName = "UndoneActivity";
    private ListView mList;
    private TaskAdapter mAdapter;
    /**
     * Starts empty so the adapter can be built in onCreate before any reply arrives; a later reply
     * replaces this reference.
     */
    private List<TaskInfo> dataList = new ArrayList<TaskInfo>();
    private User user = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // The user is stored as JSON under the "user" preference key, and getdata reads its name;
        // onCreate runs before the first onResume, so the field is set before any request goes
        // out.
        user = JsonUtil.deSerializeString(PreferenceUtils.readStringValue(getActivity(), "user"), User.class);
        // 获取listview
        mList = (ListView) findViewById(R.id.BookmarksListActivity_List);
        // 绑定adapter
        mAdapter = new TaskAdapter(getActivity(), dataList);
        //绑定adapter
        mList.setAdapter(mAdapter);
        // 添加监听
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Clicks read the row from the adapter, so they index the rows on screen.
                        SNLoger.e("OnItemClickListener:" + position + "name:" + JsonUtil.serializeObject(mAdapter.getItem(position)));
                        Intent intent = new Intent(getActivity(), TaskaddActivity.class);
                        intent.putExtra("name", mAdapter.getItem(position).getName());
                        startActivity(intent);

                    }
                }

        );


    }

    /**
     * onResume()
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Loading here rather than in onCreate reloads the list on every return to this screen,
        // including after TaskaddActivity closes.
        getdata();

    }

    private void getdata() {
        String urlShow = "http://inspection.example/firesecurity/api/firesecurity.php?act=mission_check";

        RequestParams params = new RequestParams.Builder().setTag(mTag)
                .setParser(new GsonParser<TaskInfoResponse>(TaskInfoResponse.class))
                .setUrl(urlShow)
                .setParams(new HashMap<String,String>(){
                    {
                        put("staff", user.getName());
                        put("type", "2");
                    }
                })
                .build();
        mRequestManager.post(params, new OnResponseListener<TaskInfoResponse>() {
            @Override
            public void onSuccess(TaskInfoResponse response) {
                // A message id of 0 is the only reply treated as success; any other id shows the
                // server's message as a toast and leaves the list unchanged.
                if (response.getMsgId() == 0) {
                    dataList = response.getInfo();
                    // A null or empty info list leaves the adapter on its previous rows, even
                    // though dataList now holds the new value.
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
                // Failures are only logged, so the list keeps whatever it last showed.
                SNLoger.d("fail::" + errCode + "{" + message + "}");
            }
        });

    }

}
