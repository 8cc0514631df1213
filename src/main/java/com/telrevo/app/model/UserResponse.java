/*
 * Adds a single User object named info to the inherited reply fields.
 */
package com.telrevo.app.model;

public class UserResponse extends BaseResponse {
	public User info;

	public User getInfo() {
		return info;
	}

	public void setInfo(User info) {
		this.info = info;
	}
}
