/*
 * Adds a people list of PeopleInfo records, reached through getPeople and setPeople, to the
 * inherited reply fields.
 */
package com.telrevo.app.model;

import java.util.List;

public class PeopleInfoResponse extends BaseResponse {
	public List<PeopleInfo> people;

	public List<PeopleInfo> getPeople() {
		return people;
	}

	public void setPeople(List<PeopleInfo> people) {
		this.people = people;
	}
}
