/*
 * Holds the URL, parameter map and tag that the concrete requestors read through the getters while
 * building a request.
 */
package com.elterix.libcore.net.requestor;

import com.elterix.libcore.net.RequestParams;

import java.util.Map;

/**
 * 
 * @description request构造抽象类
 *
 */
public abstract class AbsRequestor implements IRequestor {

	@SuppressWarnings("rawtypes")
	private Map params; // 请求参数
	private String url; // 请求地址
	private Object tag; // request tag

	@SuppressWarnings("unchecked")
	public AbsRequestor(RequestParams params) {
		this(params.getUrl(), params.getParams(), params.getTag());
		// Runs after the delegated constructor has stored a null tag, so a request without its own
		// tag is tagged by its URL.
		if (params.getTag() == null) {
			this.tag = params.getUrl();
		}
	}

	@SuppressWarnings("rawtypes")
	public AbsRequestor(String url, Map params, Object tag) {
		this.url = url;
		this.tag = tag;
		this.params = params;
	}

	public String getUrl() {
		return this.url;
	}

	public Object getTag() {
		return this.tag;
	}

	@SuppressWarnings("rawtypes")
	public Map getParams() {
		return this.params;
	}
}
