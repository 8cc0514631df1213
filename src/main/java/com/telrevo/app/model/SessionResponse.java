/*
 * Adds a single Session object to the inherited reply fields.
 */
package com.telrevo.app.model;

public class SessionResponse extends BaseResponse {
	public Session session;

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

}
