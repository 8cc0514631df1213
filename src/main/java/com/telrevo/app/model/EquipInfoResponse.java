/*
 * Adds an info list of EquipInfo records, reached through getInfo and setInfo, to the inherited
 * reply fields.
 */
package com.telrevo.app.model;

import java.util.List;

public class EquipInfoResponse extends BaseResponse {
	public List<EquipInfo> info;

	public List<EquipInfo> getInfo() {
		return info;
	}

	public void setInfo(List<EquipInfo> info) {
		this.info = info;
	}
}
