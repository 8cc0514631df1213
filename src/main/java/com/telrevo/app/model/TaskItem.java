/*
 * Serializable record of one inspection task: where it is (name, GPS address, level, address
 * name), who is assigned, its schedule and deadline, its state and error text, the check item and
 * photo, and the uuid/sin/code triple. It has no logic, only a getter and setter per field. A list
 * of these is carried in TaskItemResponse's info field.
 */
package com.telrevo.app.model;

import java.io.Serializable;

public class TaskItem implements Serializable {
	/**
	 * Local id that starts at 0 until setId is called.
	 */
	private long id;//local
	/**
	 * Every String field starts as "", so its getter returns null only if null was set explicitly.
	 */
	private String name = "";// 点位名称
	private String address = "";// 点位GPS坐标
	private String address_level = "";// 地点
	private String item_id = "";// 检查ID
	/**
	 * Assignment is packed into one string of user ids, not a list, so readers must split it.
	 */
	private String staff = "";// 任务指派（1：用户ID，2：用户ID）
	private String isdel = "";
	/**
	 * A single code string whose meaning depends on its letter, from daily up to specific dates.
	 * It is kept as text and no parsing is done here.
	 */
	private String check_time = "";// #每日 A.每日检查，B.间隔检查（天），C.上个月天数，D.一月天数，E.具体时间（1，2，3...）
	private String time = "";// 提交时间
	/**
	 * start and end are plain strings, so no date format or ordering between them is checked here.
	 */
	private String start = "";// 期限-开始
	private String end = "";// 期限-结束
	/**
	 * As an int this starts at 0, so a new task reads as waiting until a state is set.
	 */
	private int mission_state;// #0 等待检查 , #1 按时检查, #2 超时检查
	private String mission_error = "";// 异常描述
	private String address_name = "";
	private String item = "";// 检查项名字
	private String check_image = "";// 检查项照片
	private String uuid = "";// 外键ID
	private String sin = "";// major
	private String code = "";// minor
	private String item_type = "";// 检查项类型

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_level() {
		return address_level;
	}

	public void setAddress_level(String address_level) {
		this.address_level = address_level;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getStaff() {
		return staff;
	}

	public void setStaff(String staff) {
		this.staff = staff;
	}

	public String getIsdel() {
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public String getCheck_time() {
		return check_time;
	}

	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public int getMission_state() {
		return mission_state;
	}

	public void setMission_state(int mission_state) {
		this.mission_state = mission_state;
	}

	public String getMission_error() {
		return mission_error;
	}

	public void setMission_error(String mission_error) {
		this.mission_error = mission_error;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getCheck_image() {
		return check_image;
	}

	public void setCheck_image(String check_image) {
		this.check_image = check_image;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSin() {
		return sin;
	}

	public void setSin(String sin) {
		this.sin = sin;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public String getAddress_name() {
		return address_name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}
}
