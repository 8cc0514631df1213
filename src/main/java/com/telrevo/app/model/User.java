/*
 * Logged-in user record. The id, name and type are read-only, while loginName can only be set and
 * has no getter.
 */
package com.telrevo.app.model;

/**
 * 登录用户, type "0" 为监督人员
 */
public class User {
	private String id;
	private String name;
	private String type;
	private String loginName;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
