/*
 * Lists install tasks for the name passed in the intent extra "name". A POST with that name and
 * type "2" returns a TaskItemResponse, and its items are pushed into the adapter bound to the
 * list. The request runs from onCreate and again from onResume, which follows onCreate and every
 * return to the foreground, so the list refreshes each time the screen reappears. Item taps do
 * nothing, and the title bar's left button closes the screen.
 */
package com.telrevo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrevo.app.R;
import com.telrevo.app.adapter.TaskAddAdapter;
import com.telrevo.app.model.TaskItem;
import com.telrevo.app.model.TaskItemResponse;
import com.telrevo.app.model.User;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.widgets.TitleBar;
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

@SuppressWarnings("deprecation")
public class TaskaddActivity extends ExtendActivity implements TitleBar.OnTitleBarClickListener {
    private final String mPageName = "UndoneActivity";

    private ListView mList;

    private TaskAddAdapter mAdapter;

    private TitleBar titleBar;
    /**
     * Starts empty and is handed to the adapter at construction; a successful response replaces
     * this reference with the server's list.
     */
    private List<TaskItem> dataList = new ArrayList<TaskItem>();
    private String name;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasklist);
        name = getIntent().getStringExtra("name");
        user = JsonUtil.deSerializeString(
                PreferenceUtils.readStringValue(getActivity(), "user"), User.class);
        mList = (ListView) findViewById(R.id.BookmarksListActivity_List);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        mAdapter = new TaskAddAdapter(getActivity(), dataList, 0);
        mList.setAdapter(mAdapter);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle("安装任务");
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position,
                    long id) {
            }
        });
        getdata();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        getdata();
    }

    private void getdata() {
        RequestParams params = new RequestParams.Builder().setTag(mTag)
                .setParser(new GsonParser<TaskItemResponse>(TaskItemResponse.class))
                .setUrl("http://api.inspection.example/firesecurity/api/firesecurity.php?act=item_check")
                .setParams(new HashMap<String, String>() {
                    {
                        put("name", name);
                        put("type", "2");
                    }
                }).build();
        mRequestManager.post(params, new OnResponseListener<TaskItemResponse>() {
            @Override
            public void onSuccess(TaskItemResponse response) {
                // A msgId of 0 marks success. Any other value shows the server message as a toast,
                // and a null message becomes the text "null" through the string concatenation.
                if (response.getMsgId() == 0) {
                    dataList = response.getInfo();
                    // An empty or missing list leaves the adapter showing its previous rows.
                    if (dataList != null && dataList.size() > 0) {
                        SNLoger.d(dataList.size() + "");
                        mAdapter.uplist(dataList);
                    }
                } else {
                    ToastUtil.show(response.getMessage() + "");
                }

            }

            @Override
            public void onFailure(int errCode, String message) {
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
