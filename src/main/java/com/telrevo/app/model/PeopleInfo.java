/*
 * Read-only person record: name, phone, a time string, and the numeric type whose meanings the
 * class comment lists.
 */
package com.telrevo.app.model;

/**
 * 人员: type 1管理员 2安装员 3巡检员 4巡检安装
 */
public class PeopleInfo {
	private String name;
	private String phone;
	private String time;
	private int type;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getTime() {
		return time;
	}

	public int getType() {
		return type;
	}
}
