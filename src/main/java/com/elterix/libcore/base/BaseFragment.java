/*
 * Abstract fragment base that mirrors the activity base but caches its inflated root in
 * mContainerView. The first onCreateView inflates it and runs injection, setViewActions, click
 * binding and setData, and later calls reuse that root. It registers with EventBus in onCreateView
 * behind an isRegistered check, and onDestroy cancels this fragment's requests and unregisters.
 */
package com.elterix.libcore.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elterix.libcore.eventbus.MessageEvent;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.RequestManager;
import com.elterix.libcore.utils.ViewHelper;
import com.elterix.libcore.viewinject.ViewInjectUtils;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment implements IBasePager,
		View.OnClickListener {
	public String mTag = getClass().getSimpleName();
	protected Activity mActivity;
	protected View mContainerView;
	/**
	 * Overwritten on every onCreateView call, so it holds the latest saved state.
	 */
	protected Bundle savedInstanceState;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mActivity stays null until the fragment is attached.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
		// Only the first call inflates and runs the setup hooks; a recreated view gets the cached
		// root back, and setData does not run again.
		if (mContainerView == null) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			mContainerView = inflater.inflate(getContentViewId(), container,
					false);
			initSubViews(mContainerView);
			setOnclickEvent();
			setData();
		}
		// A cached root can still be attached to its old container; detaching it first avoids
		// adding a view that already has a parent.
		ViewGroup parent = (ViewGroup) mContainerView.getParent();
		if (parent != null) {
			parent.removeView(mContainerView);

		}
		/* 通知绑定类，视图重建时不重复注册 */
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return mContainerView;
	}

	private void setOnclickEvent() {
		View[] viewArrays = addOnClickEvent();
		if (viewArrays != null && viewArrays.length > 0) {
			ViewHelper.addOnClickListener(this, viewArrays);
		}
	}

	protected void initSubViews(View containerView) {
		if (containerView != null) {
			ViewInjectUtils.injectFragmentViews(this, containerView);
			setViewActions();
		} else {
			SNLoger.e("this fragment's container view is null");
		}
	}

	public void onEvent(MessageEvent event) {

	}

	protected void postEvent(int message, Bundle... args) {
		EventBus.getDefault()
				.post(args.length > 0 ? new MessageEvent(message, args[0])
						: new MessageEvent(message));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 去掉了这个Fragment的请求
		RequestManager.getInstance().cancle(this);
		EventBus.getDefault().unregister(this);
	}
}
