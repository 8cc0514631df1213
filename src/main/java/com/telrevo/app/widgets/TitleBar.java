/*
 * Compound title bar that inflates a left, centre and right TextView into itself and passes their
 * clicks to a single OnTitleBarClickListener. The XML constructor reads icons and texts from the
 * TitleBar styleable and gives each part to setTitleBarSubView. That method sets the text, places
 * the icon on the left or right edge, and makes this view the click listener. onClick maps the
 * clicked id to OnLeft, OnTitle or OnRight. Only the two-argument constructor inflates the
 * children, and the setters depend on the TextViews it assigns.
 */
package com.telrevo.app.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrevo.app.R;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.utils.StringUtils;

/**
 * 自定义标题
 * 
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

	/**
	 * May stay null; clicks are then only logged.
	 */
	private OnTitleBarClickListener mOnTitleBarClickListener;
	TextView tv_title, tv_left, tv_right;
	private int mLeftIcon, mRightIcon;
	private String mLeftText, mRightText, mTitleText;

	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 拿到xml中声明的属性，具体对应为什么下标一定要在values文件下打开标签做核实
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar);
		mLeftIcon = a.getResourceId(R.styleable.TitleBar_leftIcon, 0);
		mRightIcon = a.getResourceId(R.styleable.TitleBar_rightIcon, 0);
		mLeftText = a.getString(R.styleable.TitleBar_leftText);
		mRightText = a.getString(R.styleable.TitleBar_rightText);
		mTitleText = a.getString(R.styleable.TitleBar_titleText);

		// Runs after every attribute is stored, because initViews reads the fields.
		initViews(context);
		a.recycle();

	}

	public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置标题
	 * 
	 * @param resId
	 *            资源id
	 */
	public void setTitle(int resId) {
		tv_title.setText(resId);
	}

	/**
	 * Makes the right part visible, stops any animation on it, then reapplies the stored right
	 * text with the new icon. With resId 0 the icon branch is skipped, so the previous drawable
	 * stays; if the stored text is also empty, nothing else changes either.
	 */
	public void setmRightIcon(int resId) {
		tv_right.setVisibility(VISIBLE);
		tv_right.clearAnimation();
		setTitleBarSubView(tv_right, resId, mRightText, false);

	}


	/**
	 * 设置标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * Updates both the shown left text and the stored copy that getmLeftText returns.
	 */
	public void setLeftText(String title) {
		tv_left.setText(title);
		mLeftText = title;
	}

	public String getmLeftText() {
		return mLeftText;
	}

	/**
	 * Changes only the stored value; the left TextView keeps its current text.
	 */
	public void setmLeftText(String mLeftText) {
		this.mLeftText = mLeftText;
	}

	/**
	 * 设置标题栏按钮点击监听事件
	 * 
	 * @param listener
	 *            点击监听事件
	 */
	public void setOnTitleBarClickListener(
			OnTitleBarClickListener listener) {
		mOnTitleBarClickListener = listener;
	}

	/**
	 * 初始化标题栏界面
	 * 
	 * @param context
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void initViews(Context context) {

		View titleView = LayoutInflater.from(context).inflate(
				R.layout.layout_title_bar, this);
		tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		tv_left = (TextView) titleView.findViewById(R.id.tv_left);
		tv_right = (TextView) titleView.findViewById(R.id.tv_right);

		setTitleBarSubView(tv_title, 0, mTitleText, false);
		// Only the left part is passed isLeft true, so its icon goes before the text while the
		// right icon goes after it.
		setTitleBarSubView(tv_left, mLeftIcon, mLeftText, true);
		setTitleBarSubView(tv_right, mRightIcon, mRightText, false);
	}

	/**
	 * 设置标题子View
	 * 
	 * @param tv
	 *            相应的子View
	 * @param icon
	 *            左右两侧图标
	 * @param text
	 *            图表指定的文字
	 * @param isLeft
	 *            是否为左侧的子View
	 * 
	 */
	void setTitleBarSubView(TextView tv, int icon, String text, boolean isLeft) {
		// A part with neither text nor icon is left untouched and gets no listener; for example, a
		// bar with only titleText set makes just the title clickable.
		if (tv != null && (!StringUtils.isEmpty(text) || icon > 0)) {
			// When only an icon is given, text is null here, which clears any text from the
			// layout.
			tv.setText(text);
			if(icon > 0){
				if (isLeft) {
					// The arguments are the left, top, right and bottom drawables; the drawable's
					// own size sets its bounds.
					tv.setCompoundDrawablesWithIntrinsicBounds(icon , 0, 0, 0 );
				} else {
					tv.setCompoundDrawablesWithIntrinsicBounds(0 , 0, icon, 0 );
				}
				// The gap between icon and text is 10 pixels, not density-scaled units.
				tv.setCompoundDrawablePadding(10);
			}
			tv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only parts that got this listener in setTitleBarSubView reach here, so each case matches
		// one of the three inflated ids.
		switch (v.getId()) {
		case R.id.tv_left:
			if (mOnTitleBarClickListener != null) {
				mOnTitleBarClickListener.OnLeft(v);
			} else {
				SNLoger.i("mOnTitleBarClickListener is nnll");
			}
			break;
		case R.id.tv_title:
			if (mOnTitleBarClickListener != null) {
				mOnTitleBarClickListener.OnTitle(v);
			} else {
				SNLoger.i("mOnTitleBarClickListener is nnll");
			}
			break;
		case R.id.tv_right:
			if (mOnTitleBarClickListener != null) {
				mOnTitleBarClickListener.OnRight(v);
			} else {
				SNLoger.i("mOnTitleBarClickListener is nnll");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 标题事件监听接口，提供左中右三个部分的点击监听方法
	 */
	public interface OnTitleBarClickListener {
		/**
		 * 左边按钮点击监听方法
		 * 
		 * @param temp
		 *            点击的临时参数（其他用途）
		 */
		void OnLeft(View temp);

		/**
		 * 中间按钮点击监听方法
		 * 
		 * @param temp
		 *            点击的临时参数（其他用途）
		 */
		void OnTitle(View temp);

		/**
		 * 右边按钮点击监听方法
		 * 
		 * @param temp
		 *            点击的临时参数（其他用途）
		 */
		void OnRight(View temp);
	}

}
