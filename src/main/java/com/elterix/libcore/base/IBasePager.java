package com.elterix.libcore.base;

import android.view.View;

/**
 * 页面通用接口，包括模型层，视图层等，对应业务设计原则中的单一原则(每个模块各自负责)
 * 
 */
public interface IBasePager
{
	/**
	 * 
	 * 初始化布局文件ID，各自具体依赖其子类活动ID
	 * 
	 * @return
	 */
	public int getContentViewId();

	/**
	 * 处理页面无关逻辑性数据的方法,如果有数据，可在该方法中初始化
	 */
	public void setData();

	/**
	 * 处理页面相关的监听，添加点击监听事件
	 */
	public void setViewActions();
	
	/**
	 * 添加点击事件,加注解
	 */
	public View[] addOnClickEvent();
}
