/*
 * Lists the user's tasks of one kind (request type "3") fetched from the all_check action, and
 * opens the task list screen for a tapped entry. setData reads the stored user, binds a
 * TaskAdapter to the list and makes the first request. onResume requests again, so coming back to
 * this screen reloads the data. Each successful, non-empty reply is handed to the adapter through
 * uplist.
 */
package com.telrevo.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrevo.app.R;
import com.telrevo.app.activity.TasklistActivity;
import com.telrevo.app.adapter.TaskAdapter;
import com.telrevo.app.model.TaskInfo;
import com.telrevo.app.model.TaskInfoResponse;
import com.telrevo.app.model.User;
import com.telrevo.app.tools.ToastUtil;
import com.elterix.libcore.base.BaseFragment;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestManager;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.PreferenceUtils;
import com.elterix.libcore.viewinject.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InspectionFragment extends BaseFragment {

    /**
     * Starts empty so the adapter has a list before any reply; onSuccess later points this field
     * at the list from the server.
     */
    private List<TaskInfo> dataList = new ArrayList<TaskInfo>();
    @ViewInject(R.id.BookmarksListActivity_List)
    private ListView mList;
    private TaskAdapter mAdapter;
    private RequestManager mRequestManager;
    private User user;
    @Override
    public void onClick(View v) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_list;
    }

    @Override
    public View[] addOnClickEvent() {
        return new View[0];
    }

    @Override
    public void setData() {
        user = JsonUtil.deSerializeString(PreferenceUtils.readStringValue(getActivity(), "user"), User.class);
        // The adapter is bound before the first request, so a reply that arrives straight away
        // already has an adapter to update.
        mAdapter = new TaskAdapter(getActivity(), dataList);
        mList.setAdapter(mAdapter);
        mRequestManager = RequestManager.getInstance();
        getdata();
    }

    @Override
    public void setViewActions() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                Intent intent = new Intent(getActivity(),TasklistActivity.class);
               // The row position is looked up in the adapter rather than in dataList, so the name
               // matches what the list shows; it reaches TasklistActivity as the "name" extra.
               intent.putExtra("name",mAdapter.getItem(position).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends a new request; when setData runs just before the first resume, the
        // screen sends two requests on its first showing.
        getdata();

    }

    private void getdata() {
        RequestParams params = new RequestParams.Builder()
                .setTag(mTag)
                .setParser(new GsonParser<TaskInfoResponse>(TaskInfoResponse.class))
                .setUrl("http://inspection.example/firesecurity/api/firesecurity.php?act=all_check")
                .setParams(new HashMap<String, String>() {
                    {
                        put("staff", user.getName());
                        // This type value is the only difference in the request body from
                        // InstallationFragment, which sends "2".
                        put("type", "3");
                    }
                }).build();

        mRequestManager.post(params, new OnResponseListener<TaskInfoResponse>() {

            @Override
            public void onSuccess(TaskInfoResponse response) {
                if (response.getMsgId() == 0) {
                    dataList = response.getInfo();
                    // A null or empty list skips uplist, so the rows from the last non-empty reply
                    // stay on screen.
                    if (dataList != null && dataList.size() > 0) {
                        SNLoger.d(dataList.size() + "");

                        mAdapter.uplist(dataList);

                    }

                } else {
                    // Appending "" turns a null message into the text "null" rather than passing
                    // null to the toast.
                    ToastUtil.show(response.getMessage() + "");
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                SNLoger.d("fail::" + errCode + "{" + message + "}");
            }
        });
    }

}
