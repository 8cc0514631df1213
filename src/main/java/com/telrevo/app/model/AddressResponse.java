/*
 * Adds an address list of Assessment records, reached through getInfo and setInfo, to the
 * inherited reply fields.
 */
package com.telrevo.app.model;

import java.util.List;

public class AddressResponse extends BaseResponse {
	public List<Assessment> address;

	public List<Assessment> getInfo() {
		return address;
	}

	public void setInfo(List<Assessment> address) {
		this.address = address;
	}
}
