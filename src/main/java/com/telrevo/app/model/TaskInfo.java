/*
 * Read-only task record. Progress comes from comparing sums with number, for example sums 3 with
 * number 10 leaves 7 to do.
 */
package com.telrevo.app.model;

/**
 * 任务: sums已完成数, number总数
 */
public class TaskInfo {
	private String name;
	private String a_name;
	private String address_level;
	private String check_time;
	private int sums;
	private int number;

	public String getName() {
		return name;
	}

	public String getA_name() {
		return a_name;
	}

	public String getAddress_level() {
		return address_level;
	}

	public String getCheck_time() {
		return check_time;
	}

	public int getSums() {
		return sums;
	}

	public int getNumber() {
		return number;
	}
}
