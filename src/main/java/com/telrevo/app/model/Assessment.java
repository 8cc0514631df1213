/*
 * Serializable record of a company under assessment. It has only getters, so its values come from
 * deserialization or reflection.
 */
package com.telrevo.app.model;

import java.io.Serializable;

/**
 * 考核企业
 */
public class Assessment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String company;// 企业名称
	private String name;// 联系人
	private String phone;
	private String num;
	private String firesafe_level;// 消防安全等级

	public String getId() {
		return id;
	}

	public String getCompany() {
		return company;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getNum() {
		return num;
	}

	public String getFiresafe_level() {
		return firesafe_level;
	}
}
