/*
 * BaseResponse extended with string fields for the home and report screens. Every value, including
 * the completion percentage, arrives as a string and is read through getters.
 */
package com.telrevo.app.model;

/**
 * 通用返回: 首页(index)与报表(count)
 */
public class commenResponse extends BaseResponse {
	private String per;// 完成百分比
	private String name;// 任务名称
	private String info;// 故障信息
	private String missiontime;// 任务时间
	private String item;
	private String people;

	public String getPer() {
		return per;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getMissiontime() {
		return missiontime;
	}

	public String getItem() {
		return item;
	}

	public String getPeople() {
		return people;
	}
}
