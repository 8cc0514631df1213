/*
 * Compound view that inflates a two-RadioButton layout into itself and shows one checked flag on
 * both buttons. The XML constructor reads the top icon, text and checked state from the TableBar
 * styleable and then builds the children in initViews. The top button gets only the icon and the
 * bottom one only the text. The other constructors do not inflate, so top and bottom remain unset
 * for them.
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
import android.widget.RadioButton;

import com.telrevo.app.R;
import com.elterix.libcore.utils.StringUtils;

/**
 * 自定义表格bar
 * 
 */
public class TableBar extends LinearLayout 
{

	RadioButton top, bottom;
	private int mTopIcon, mBottomIcon;
	private String mText;

	/**
	 * Changed only through setIscheck or the XML attribute; a tap on a button changes the button's
	 * own state but not this field.
	 */
	private boolean ischeck;
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
		top.setChecked(ischeck);
		bottom.setChecked(ischeck);
	}
	public boolean isIscheck() {
		return ischeck;
	}


	public TableBar(Context context)
	{
		super(context);
	}

	public TableBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 拿到xml中声明的属性，具体对应为什么下标一定要在values文件下打开标签做核实
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TableBar);
		// A default of 0 means no icon.
		mTopIcon = a.getResourceId(R.styleable.TableBar_barTopIcon, 0);
		mBottomIcon = a.getResourceId(R.styleable.TableBar_bottomIcon, 0);
		mText = a.getString(R.styleable.TableBar_buttonText);
		ischeck = a.getBoolean(R.styleable.TableBar_isChecked, false);

		// The fields must be filled first, because initViews reads them rather than the
		// TypedArray.
		initViews(context);
		a.recycle();
	}

	public TableBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置标题
	 *
	 * @param resId
	 *            资源id
	 */
	public void setTitle(int resId)
	{
		bottom.setText(resId);
	}

	/**
	 * 设置标题
	 *
	 * @param title
	 *            标题
	 */
	public void setTitle(String title)
	{
		bottom.setText(title);
	}

	/**
	 * 初始化标题栏界面
	 *
	 * @param context
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void initViews(Context context)
	{

		View titleView = LayoutInflater.from(context).inflate(R.layout.layout_table_bar, this);
		bottom = (RadioButton) titleView.findViewById(R.id.bottom);
		top = (RadioButton) titleView.findViewById(R.id.top);
		setTableBarSubView(top, mTopIcon, null);
		// Passing icon 0 leaves the bottom button's background alone, and passing null text to the
		// top keeps its layout text.
		setTableBarSubView(bottom, 0, mText);
		// With false, nothing is called, so each button keeps the checked state from the layout.
		if (ischeck) {
			top.setChecked(ischeck);
			bottom.setChecked(ischeck);
		}
	}

	/**
	 * 设置标题子View
	 *
	 * @param rbtn
	 *            相应的子View
	 * @param icon
	 *            背景图标
	 * @param text
	 *            图表指定的文字
	 *
	 */
	void setTableBarSubView(RadioButton rbtn, int icon, String text)
	{
		if (rbtn != null)
		{
			// Null or empty text keeps whatever text the layout set.
			if (!StringUtils.isEmpty(text))
			{
				rbtn.setText(text);
			}
			// Ids of 0 or below are skipped, so an absent attribute changes nothing.
			if (icon > 0)
			{
				rbtn.setBackgroundResource(icon);
			}
		}
	}

}
