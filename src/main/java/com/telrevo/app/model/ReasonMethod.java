/*
 * Pairs a check-item type with its list of fault reasons.
 */
package com.telrevo.app.model;

import java.util.List;

/**
 * 检查项类型与其故障原因
 */
public class ReasonMethod {
	private String type;
	private List<String> yy;

	public String getType() {
		return type;
	}

	public List<String> getYy() {
		return yy;
	}
}
