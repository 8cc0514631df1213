/*
 * BaseResponse that also carries a list of TaskInfo in the public field info.
 */
package com.telrevo.app.model;

import java.util.List;

public class TaskInfoResponse extends BaseResponse {
	public List<TaskInfo> info;

	public List<TaskInfo> getInfo() {
		return info;
	}
}
