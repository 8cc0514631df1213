/*
 * Plain serializable record of one check item with no logic of its own. It groups the item's ids
 * and type, its state and error text, its place, and the uuid/sin/code triple with a note, an
 * error text and a company id. Each private field has a matching getter and setter. A list of
 * these is carried in EquipInfoResponse's info field.
 */
package com.telrevo.app.model;

import java.io.Serializable;

public class EquipInfo implements Serializable, Cloneable{
	/**
	 * Fixed serialization id: changing it stops instances serialized earlier from being read back.
	 * OfflineInfo uses the same number.
	 */
	private static final long serialVersionUID = 19088744L;
	private String id;// 检查项ID
	private String item_id; // 检查ID
	private String item; // 检查项
	private String item_type;// 检查项类型
	/**
	 * As an int this starts at 0, so a new instance reads as waiting until a state is set.
	 */
	private int item_state;// #0 等待检查 , #1 按时检查, #2 超时检查
	private String item_error;
	private String address;
	private String address_level;// 地点
	private String time;
	private String isdel;
	
	/**
	 * These three start as null here, unlike the empty-string defaults in TaskItem and
	 * InstallInfo.
	 */
	private String uuid;
	private String sin;// major
	private String code;// minor
	private String beizhu;
	private String beacon_error;
	private String company_id;// 单位ID
	/**
	 * Kept as a String despite the int note, so the result codes are compared as text, such as "0"
	 * or "1", and an unset value is null.
	 */
	private String error_type;// 检查结果 int #0 正常,#1 异常
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public int getItem_state() {
		return item_state;
	}

	public void setItem_state(int item_state) {
		this.item_state = item_state;
	}

	public String getItem_error() {
		return item_error;
	}

	public void setItem_error(String item_error) {
		this.item_error = item_error;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsdel() {
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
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

	public String getBeizhu() {
		return beizhu;
	}

	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}

	public String getBeacon_error() {
		return beacon_error;
	}

	public void setBeacon_error(String beacon_error) {
		this.beacon_error = beacon_error;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getError_type() {
		return error_type;
	}

	public void setError_type(String error_type) {
		this.error_type = error_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
