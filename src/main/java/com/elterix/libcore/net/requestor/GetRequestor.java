/*
 * Builds a GET request by setting fixed headers from the static fields, then the URL with its
 * query string, then the tag. The static fields are shared by every instance, so values set once
 * apply to all later requests.
 */
package com.elterix.libcore.net.requestor;

import android.net.Uri;
import android.text.TextUtils;

import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.utils.StringUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * @description Get请求Request构造类
 * 
 */
public final class GetRequestor extends AbsRequestor {
	/**
	 * Sent as the "scale" header through String.valueOf, so the default 2 goes out as "2.0".
	 */
	public static float density = 2;
	public static String device = "";
	public static String version = "";
	public static String appversion2 = "";
	public static String guid = "";
	public static String mobile = "";

	public GetRequestor(RequestParams params) {
		super(params);
	}

	public GetRequestor(String url, Object tag) {
		super(url, null, tag);
	}

	@SuppressWarnings("rawtypes")
	public GetRequestor(String url, Map params, Object tag) {
		super(url, params, tag);
	}

	@Override
	public Request buildRequest() {
		Request request = null;
		Request.Builder builder = new Request.Builder();
		builder.header("scale", String.valueOf(density));
		builder.header("device", device);
		builder.header("version", version);
		builder.header("appversion2", appversion2);
		builder.header("guid", guid);
		
		// The mobile header is always present; when StringUtils.isEmpty reports it empty, "0" is
		// sent instead.
		if(!StringUtils.isEmpty(mobile)) {
			builder.header("mobile", mobile);
		} else {
			builder.header("mobile", "0");
		}

		// Although headers were already set, a blank URL throws here before any request is built.
		if (TextUtils.isEmpty(getUrl())) {
			throw new IllegalArgumentException("request url can't be empty or null!");
		}

		StringBuilder sb = new StringBuilder();
		sb.append(getUrl());

		// Params are appended as key=value joined by "&", in HashMap order, with keys and values
		// URL-encoded. For {a=1, b=2} the result is url?a=1&b=2, order not fixed. An empty map still
		// appends a bare "?".
		if (getParams() != null) {
			sb.append("?");

			@SuppressWarnings("unchecked")
			HashMap<String, String> mapParams = (HashMap<String, String>) getParams();
			Iterator<Map.Entry<String, String>> iterator = mapParams.entrySet().iterator();
			int len = mapParams.size();
			int i = 1;
			while (iterator.hasNext()) {
				Map.Entry<String, String> item = iterator.next();
				sb.append(Uri.encode(item.getKey()) + "=" + Uri.encode(item.getValue()));
				// i counts the entries read so far, so "&" falls between entries and never after
				// the last one.
				if (i < len)
					sb.append("&");
				i++;
			}
		}
		builder.url(sb.toString());

		if (getTag() != null)
			builder.tag(getTag());

		request = builder.build();

		return request;
	}
}
