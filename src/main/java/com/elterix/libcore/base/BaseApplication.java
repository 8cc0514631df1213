/*
 * Keeps a static reference to the running application so code without a Context can reach one;
 * onCreate stores the instance the system creates.
 */
package com.elterix.libcore.base;

import android.app.Application;
import android.content.Context;

/**
 * app全局上下文Context获取
 * 
 */
public class BaseApplication extends Application
{
	/**
	 * 全局上下文信息
	 */
	private static BaseApplication mApplication;
	
	private static String mLock = "Lock";

	/**
	 * 
	 * 返回单context实例必须定义的静态方法
	 * 
	 * @return
	 */
	public static BaseApplication getInstance()
	{
		if (mApplication == null)
		{
			synchronized (mLock)
			{
				if (mApplication == null)
					mApplication = new BaseApplication();
			}
		}
		return mApplication;
	}

	/**
	 * 
	 * 获取全局的上下文
	 * 
	 * @return
	 */
	public static Context getContext()
	{
		// Throws NullPointerException if called before onCreate has set mApplication.
		return mApplication.getBaseContext();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mApplication = this;
	}

}
