/*
 * Shows the list of people returned by the server. The request is sent once from onCreate with no
 * parameters; msgId 0 fills the list, any other code shows the server message, and a failure is
 * only logged, leaving the list as it was. The title bar's left button closes the screen and its
 * right button opens CreateStaffActivity.
 */
package com.telrevo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrevo.app.R;
import com.telrevo.app.adapter.PeopleInfoAdapter;
import com.telrevo.app.model.PeopleInfo;
import com.telrevo.app.model.PeopleInfoResponse;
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

import java.util.HashMap;
import java.util.List;

public class ManagementActivity extends ExtendActivity implements
		TitleBar.OnTitleBarClickListener {
	private TitleBar titleBar;
	private ListView list_view;
	private User user;
	private PeopleInfoAdapter adapter;
	private List<PeopleInfo> Peoples;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_management);
		list_view = (ListView) findViewById(R.id.list_view);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setOnTitleBarClickListener(this);
		user = JsonUtil.deSerializeString(
				PreferenceUtils.readStringValue(getActivity(), "user"),
				User.class);
		getdata();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onClick(View v) {

	}

	/**
	 * Called only from onCreate, so the list shows the server data from when the screen was
	 * created and does not reload on resume.
	 */
	private void getdata() {
		RequestParams params = new RequestParams.Builder()
				.setTag(mTag)
				.setParser(new GsonParser<>(PeopleInfoResponse.class))
				.setUrl("http://api.inspection.example/firesecurity/api/firesecurity.php?act=people_index")
				.setParams(new HashMap<String, String>() {
					{
					}
				}).build();

		mRequestManager
				.post(params, new OnResponseListener<PeopleInfoResponse>() {

					@Override
					public void onSuccess(PeopleInfoResponse response) {
						if (response.getMsgId() == 0) {
							Peoples = response.getPeople();
							// Each successful response sets a new adapter over the returned list,
							// replacing whatever the list showed before.
							list_view.setAdapter(new PeopleInfoAdapter(
									getActivity(), Peoples));
						} else {
							// "" + turns a null server message into the text "null" before it is
							// shown.
							ToastUtil.show(""
									+ response.getMessage());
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
		// Opens staff creation on top of this screen; this screen stays open beneath it.
		Intent intent = new Intent(getActivity(), CreateStaffActivity.class);
		startActivity(intent);
	}
}
