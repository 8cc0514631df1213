/*
 * Runs the app's main screen as a tab container: bottom radio buttons switch between child
 * activities, and each tab except home is added the first time its button is tapped. onCreate
 * reads the saved user from preferences and sets up the views, the home tab and the click
 * handlers, in that order, then starts a background thread running run(). Every five minutes, when
 * the network is up, that thread calls check() to resend this user's cached offline records. Type
 * "0" records go as form posts through the shared request manager, other records go as multipart
 * image uploads through OkHttp, and cached install records are posted as well. A cached row is
 * deleted only when the server answers with msgId 0, and onDestroy interrupts the thread to end
 * the loop.
 */
package com.telrevo.app.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.telrevo.app.R;
import com.telrevo.app.db.AppCacheDBUtils;
import com.telrevo.app.db.InstallCacheDBUtils;
import com.telrevo.app.model.BaseResponse;
import com.telrevo.app.model.InstallInfo;
import com.telrevo.app.model.OfflineInfo;
import com.telrevo.app.model.User;
import com.telrevo.app.model.commenResponse;
import com.telrevo.app.tools.AppUtils;
import com.telrevo.app.tools.PictureUtil;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestManager;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.net.parser.StringParser;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.PreferenceUtils;
import com.elterix.libcore.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends TabActivity implements View.OnClickListener,
		Runnable {

	/**
	 * Each tag is used both in addTab and in setCurrentTabByTag, so the two uses must match or
	 * switching to that tab finds nothing.
	 */
	private final String TAG_Home = "tag_home";// 首页
	private final String TAG_TASK = "tag_task";// 任务栏
	private final String TAG_Equipment = "tag_equipment";// 设备栏
	private final String TAG_Mine = "tag_mine";// 我的栏

	private RadioButton Home, Task, Mine, equipment; // 底部标签
	private TabHost mHost;

	/**
	 * A null intent doubles as the marker that its tab has not been added yet; onClick creates the
	 * intent and adds the tab together.
	 */
	private Intent homeIntent, taskIntent, mineIntent, equipmentIntent;
	private float density;

	/**
	 * Gray icons mark an unselected tab and white icons the selected one; all of them share the
	 * same square bounds set in initView.
	 */
	private BitmapDrawable home, task, mine_btn;
	private BitmapDrawable home_selected, task_selected, mine_btn_selected;

	/**
	 * Tag attached to every request built with the shared request manager here.
	 */
	private final String mTag = this.getClass().getSimpleName();
	private RequestManager mRequestManager;
	private Thread mThread;
	private User user;

	/**
	 * Fetches the item list with no parameters and stores the raw response text under
	 * "ReasonMethods"; on failure it only logs, so any value stored earlier stays in place.
	 */
	private void htttpget() {
		RequestParams params = new RequestParams.Builder()
		.setTag(mTag)
		.setParser(new StringParser())
		.setUrl("http://api.inspection.example/firesecurity/api/item.json")
		.setParams(new HashMap<String, String>() {
		}).build();
		mRequestManager.get(params, new OnResponseListener<String>() {

			@Override
			public void onSuccess(String response) {
				SNLoger.d(response);
				PreferenceUtils.saveStringValue(HomeActivity.this, "ReasonMethods", response);
			}

			@Override
			public void onFailure(int errCode, String message) {
				SNLoger.d("fail::" + errCode + "{" + message + "}");
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mRequestManager=RequestManager.getInstance();
		// The user is read before the thread starts because check() calls user.getId() on every
		// scan, so it needs a saved user.
		user=JsonUtil.deSerializeString(PreferenceUtils.readStringValue(this, "user"),User.class);
		initView();
		initData();
		initMonitor();
		// The thread is started only after the views and listeners exist; this activity is its
		// Runnable.
		mThread=new Thread(this);//创建线程
		mThread.start();
		htttpget();
	}

	private void initView() {
		mHost = this.getTabHost();
		Home = (RadioButton) findViewById(R.id.home_btn);
		Task = (RadioButton) findViewById(R.id.task_btn);
		equipment = (RadioButton) findViewById(R.id.equipment_btn);
		Mine = (RadioButton) findViewById(R.id.mine_btn);

		density = getResources().getDisplayMetrics().density;
		// Icon size is 22 dp converted to pixels, so a density of 2.0 gives 44 px.
		// setCompoundDrawables draws with each drawable's own bounds, which is why every icon gets
		// setBounds here.
		int wh = (int) (22 * density);

		home = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
				R.drawable.home_gray));
		home.setBounds(0, 0, wh, wh);

		home_selected = new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.home_white));
		home_selected.setBounds(0, 0, wh, wh);

		task = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
				R.drawable.task_gray));
		task.setBounds(0, 0, wh, wh);

		task_selected = new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.task_white));
		task_selected.setBounds(0, 0, wh, wh);

		mine_btn = new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.mine_gray));
		mine_btn.setBounds(0, 0, wh, wh);

		mine_btn_selected = new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.mine_white));
		mine_btn_selected.setBounds(0, 0, wh, wh);
	}

	private void initData() {
		homeIntent = new Intent(this, FirstActivity.class);
		mHost.addTab(mHost.newTabSpec(TAG_Home).setIndicator("首页", null)
				.setContent(homeIntent));
		// The app opens on the home tab with its icon already highlighted.
		mHost.setCurrentTabByTag(TAG_Home);
		Home.setCompoundDrawables(null, home_selected, null, null);
	}

	private void initMonitor() {
		Home.setOnClickListener(this);
		Mine.setOnClickListener(this);
		Task.setOnClickListener(this);
		equipment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps that come too soon after the previous one are ignored entirely, so the icons are
		// not reset either.
		if (!Utils.isFastDoubleClick()) {
			// All icons are reset to gray first, and the branch below then highlights only the
			// chosen one.
			Home.setCompoundDrawables(null, home, null, null);
			Task.setCompoundDrawables(null, task, null, null);
			Mine.setCompoundDrawables(null, mine_btn, null, null);
			switch (v.getId()) {
			case R.id.home_btn:
				Home.setCompoundDrawables(null, home_selected, null, null);
				mHost.setCurrentTabByTag(TAG_Home);
				break;

			case R.id.task_btn:
				// The tab is added only on the first tap. Later taps reuse it, so the same tag is
				// never added twice.
				if (taskIntent == null) {
					taskIntent = new Intent(this, TaskTActivity.class);
					mHost.addTab(mHost.newTabSpec(TAG_TASK)
							.setIndicator("任务列表", null).setContent(taskIntent));
				}
				Task.setCompoundDrawables(null, task_selected, null, null);
				mHost.setCurrentTabByTag(TAG_TASK);
				break;
			case R.id.equipment_btn:
				if (equipmentIntent == null) {
					equipmentIntent = new Intent(this, TaskTActivity.class);
					mHost.addTab(mHost.newTabSpec(TAG_Equipment)
							.setIndicator("设备列表", null)
							.setContent(equipmentIntent));
				}
				Mine.setCompoundDrawables(null, mine_btn_selected, null, null);
				mHost.setCurrentTabByTag(TAG_Equipment);
				break;
			case R.id.mine_btn:
				if (mineIntent == null) {
					mineIntent = new Intent(this, MineActivity.class);
					mHost.addTab(mHost.newTabSpec(TAG_Mine)
							.setIndicator("我的", null)
							.setContent(mineIntent));
				}
				Mine.setCompoundDrawables(null, mine_btn_selected, null, null);
				mHost.setCurrentTabByTag(TAG_Mine);
				break;
			}
		}
	}

	// 第1次按下时间
	private long exitTime = 0;
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Two back presses within 2000 ms exit the app. A press at 10000 ms shows the hint and
			// stores 10000; a second press at 11500 ms (diff 1500) exits, while one at 12500 ms
			// (diff 2500) shows the hint again and stores the new time.
			if(System.currentTimeMillis()-exitTime>2000){
				ToastUtil.show(R.string.exit_app_click_agin);
				exitTime=System.currentTimeMillis();
			}else{
				finish();
				AppUtils.exitApp();
			}
		}else {
			// Keys other than back go to the default handling; a back press is always consumed by
			// returning true.
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The interrupt wakes the thread from its sleep in run(), which then returns. If check()
		// is running at that moment, the interrupt flag stays set and the next sleep throws at
		// once.
		mThread.interrupt();
		super.onDestroy();
	}
	/**
	 * 上传图片
	 */
	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

	/**
	 * A separate OkHttp client is used only for multipart uploads; the other requests go through
	 * mRequestManager.
	 */
	private final OkHttpClient client = new OkHttpClient();



	/**
	 * Compresses the record's image into a file on external storage named after the record id, so
	 * id 7 gives "compressPic7.png". The file at the path returned by compressImage is attached as
	 * the "image" part, followed by the text fields.
	 */
	private void uploadImg(final OfflineInfo appInfo){
		MultipartBuilder builder = new MultipartBuilder()
		.type(MultipartBuilder.FORM);

		File f = new File(appInfo.getImage());
		if (f != null) {

			String targetPath = Environment.getExternalStorageDirectory() + "/" + "compressPic" + appInfo.get_id() + ".png";
			String compressImage = PictureUtil.compressImage(appInfo.getImage(), targetPath, 30);
			File compressedPic = new File(compressImage);

			builder.addFormDataPart("image", compressedPic.getName(), RequestBody.create(MEDIA_TYPE_PNG, compressedPic));
			SNLoger.d("image->",appInfo.getImage());
		} else {
			SNLoger.d("image->没有发现图片");
		}
		builder.addFormDataPart("item_id", appInfo.getItem_id());
		builder.addFormDataPart("item_type",appInfo.getWhy());
		builder.addFormDataPart("check_id", appInfo.getCheck_id()+"");
		builder.addFormDataPart("type", appInfo.getType());
		SNLoger.d("check_id->"+appInfo.getCheck_id());
		SNLoger.d("type->"+appInfo.getType());
		SNLoger.d("item_type->"+appInfo.getWhy());
		SNLoger.d("item_id->"+appInfo.getItem_id());

		RequestBody requestBody = builder.build();
		Request request = new Request.Builder()
		.url("http://api.inspection.example/firesecurity/api/firesecurity.php?act=post_item")
		.post(requestBody)
		.build();

		// enqueue runs the call asynchronously, and OkHttp calls back on its worker thread rather
		// than the main thread.
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				// If reading the body fails, result stays null and the empty check returns early,
				// so the row stays cached and is retried on the next scan.
				String result = null;
				try {
					result = response.body().string();
					SNLoger.d("response data:" + result);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (StringUtils.isEmpty(result))
					return;
				BaseResponse mBaseResponse = com.telrevo.app.tools.JsonUtil.getInstance().deSerializeString(result, BaseResponse.class);
				if (null != mBaseResponse) {
					SNLoger.d("response data--->" + JsonUtil.serializeObject(mBaseResponse));
					// Only msgId 0 removes the cached row, found by its local id; any other code
					// leaves it for the next scan.
					if (mBaseResponse.getMsgId()!=0){

					}else{
						AppCacheDBUtils.deleteApp(HomeActivity.this, appInfo.get_id());
					}
				}

			}

			@Override
			public void onFailure(Request request, IOException e) {
				SNLoger.d("上传失败0:" + "e.getLocalizedMessage() = " + e.getLocalizedMessage());
			}

		});

	}


	/**
	 * Sends a record without an image to the same endpoint as plain form fields, and removes the
	 * cached row when msgId is 0.
	 */
	private void htttppost(final OfflineInfo appInfo){
		RequestParams params = new RequestParams.Builder()
		.setTag(mTag)
		.setParser(new GsonParser<>(commenResponse.class))
		.setUrl("http://api.inspection.example/firesecurity/api/firesecurity.php?act=post_item")
		.setParams(new HashMap<String, String>() {
			{
				put("item_id", appInfo.getItem_id());
				put("check_id", appInfo.getCheck_id());
				put("type", appInfo.getType());
				put("item_type", appInfo.getWhy());
			}
		}).build();

		mRequestManager.post(params, new OnResponseListener<commenResponse>() {

			@Override
			public void onSuccess(commenResponse response) {
				if (response.getMsgId() == 0) {
				   AppCacheDBUtils.deleteApp(HomeActivity.this, appInfo.get_id());
				} else {

				}
			}

			@Override
			public void onFailure(int errCode, String message) {

				SNLoger.d("fail::" + errCode + "{" + message + "}");
			}
		});
	}



	@Override
	public void run() {
		// The first check runs as soon as the thread starts, then one every 1000*60*5 = 300000 ms.
		// The loop ends only when sleep is interrupted.
		while (true){
			if(Utils.isNetworkAvailable(this)){
				check();
			}
			try {
				Thread.sleep(1000*60*5);//每五分钟扫描一次
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Called from the background thread; it only queues requests, and each cached row is removed
	 * later by its own response callback.
	 */
	public void check(){
		List<OfflineInfo> obtainAppList = AppCacheDBUtils.obtainAppList(HomeActivity.this, user.getId());
		if (obtainAppList.size()>0){
			SNLoger.d("共"+obtainAppList.size()+"条离线数据");
			for (int i=0;i<obtainAppList.size();i++){
				// A type of "0" means a record without an image; any other type takes the image
				// upload path.
				if (obtainAppList.get(i).getType().equals("0")) {
					htttppost(obtainAppList.get(i));
				}else{
					uploadImg(obtainAppList.get(i));
				}
			}
		}
		// Install records are posted with parameters built by MipcaActivityCapture.installParams
		// and deleted when the server returns msgId 0.
		for (final InstallInfo installInfo : InstallCacheDBUtils.obtainAppList(HomeActivity.this, user.getId())) {
			mRequestManager.post(MipcaActivityCapture.installParams(mTag, installInfo), new OnResponseListener<BaseResponse>() {
				@Override
				public void onSuccess(BaseResponse response) {
					if (response.getMsgId() == 0) {
						InstallCacheDBUtils.deleteApp(HomeActivity.this, installInfo.get_id());
					}
				}

				@Override
				public void onFailure(int errCode, String message) {
					SNLoger.d("fail::" + errCode + "{" + message + "}");
				}
			});
		}
	}
}
