/*
 * Adds a company list of Assessment records, reached through getInfo and setInfo, to the inherited
 * reply fields.
 */
package com.telrevo.app.model;

import java.util.List;

public class AssessmentResponse extends BaseResponse {
	public List<Assessment> company;

	public List<Assessment> getInfo() {
		return company;
	}

	public void setInfo(List<Assessment> company) {
		this.company = company;
	}
}
