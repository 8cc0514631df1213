/*
 * Abstract activity base that, in onCreate, registers with the default EventBus, takes the shared
 * RequestManager, inflates the subclass's layout, and then runs the IBasePager hooks in a fixed
 * order. That order is view injection plus setViewActions, then click binding for the views from
 * addOnClickEvent, then setData. Events sent through postEvent reach onEvent, and onDestroy
 * unregisters and drops the manager reference.
 */
package com.elterix.libcore.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elterix.libcore.eventbus.MessageEvent;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.RequestManager;
import com.elterix.libcore.utils.ViewHelper;
import com.elterix.libcore.viewinject.ViewInjectUtils;

import de.greenrobot.event.EventBus;

/**
 * 封装的activity基类
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements
		IBasePager, View.OnClickListener {
	private Activity mActivity;
	protected RequestManager mRequestManager;
	// 标识,自动获取子类的类名
	public String mTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mTag = getClass().getSimpleName();
		EventBus.getDefault().register(this);// 通知事件绑定类
		mRequestManager = RequestManager.getInstance();// 获取网络请求管理类实例
		View containerView = null;
		// A layout id of 0 or less skips inflation and setContentView, so initSubViews only logs
		// and setViewActions is never called.
		if (getContentViewId() > 0){
			containerView = getLayoutInflater().inflate(getContentViewId(),
					null);
		}
		if (containerView != null) {
			setContentView(containerView);
		}
		initSubViews(containerView);
		setOnclickEvent();
		// setData runs last, so subclasses can use injected views and listeners inside it.
		setData();
	}

	private void setOnclickEvent() {
		View[] viewArrays = addOnClickEvent();//添加点击事件
		if (viewArrays != null && viewArrays.length > 0) {
			ViewHelper.addOnClickListener(getActivity(), viewArrays);//给注解点击绑定监听事件
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	public Context getMContext() {
		return mActivity;
	}

	protected void initSubViews(View containerView) {
		if (containerView != null) {
			ViewInjectUtils.injectViews(this); // 调用方法会反射该Activity，进行View的初始化
			setViewActions();
		} else {
			SNLoger.i("this activity's containerView is null!!");
		}
	}

	/**
	 * EventBus通知事件绑定类,子类实现
	 * 
	 * @param event
	 */
	public void onEvent(MessageEvent event) {

	}

	/**
	 * Send a message
	 * 
	 * @param message
	 * @param args
	 */
	protected void postEvent(int message, Bundle... args) {
		// Only the first Bundle is attached; any further bundles are ignored.
		EventBus.getDefault()
				.post(args.length > 0 ? new MessageEvent(message, args[0])
						: new MessageEvent(message));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		mRequestManager = null;
	}
}
