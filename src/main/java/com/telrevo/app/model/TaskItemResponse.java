/*
 * Adds an info list of TaskItem records, reached through getInfo and setInfo, to the inherited
 * reply fields.
 */
package com.telrevo.app.model;

import java.util.List;

public class TaskItemResponse extends BaseResponse {
	public List<TaskItem> info;

	public List<TaskItem> getInfo() {
		return info;
	}

	public void setInfo(List<TaskItem> info) {
		this.info = info;
	}

}
