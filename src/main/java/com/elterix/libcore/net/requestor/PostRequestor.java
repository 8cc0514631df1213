/*
 * Builds a POST request with the same header names as the GET builder, but reads their values from
 * this class's own static fields, so both classes' fields must be set. The body is JSON when the
 * object was built from RequestEntityParams holding non-null entity params, otherwise a
 * form-encoded body made from params. The URL is checked first, and a blank one throws before
 * anything is built.
 */
package com.elterix.libcore.net.requestor;

import android.text.TextUtils;

import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.RequestEntityParams;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.StringUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * @description Post请求Request构造类
 * 
 */
public final class PostRequestor extends AbsRequestor {
    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Assigned only by the RequestEntityParams constructor; the other two constructors leave it
     * null, which always produces a form body.
     */
    private RequestEntityParams mRequestEntityParams;

    public static float density = 2;
    public static String device = "";
    public static String version = "";
    public static String appversion2 = "";
    public static String guid = "";
    public static String mobile = "";

    @SuppressWarnings("rawtypes")
    public PostRequestor(String url, Map params, Object tag) {
        super(url, params, tag);
    }

    public PostRequestor(RequestParams params) {
        super(params);
    }

    /**
     * The same object supplies URL, params and tag through the RequestParams constructor, and
     * separately the entity for the JSON body.
     */
    public PostRequestor(RequestEntityParams params) {
        super(params);

        this.mRequestEntityParams = params;
    }

    @Override
    public Request buildRequest() {
        Request request;
        
        if (TextUtils.isEmpty(getUrl())) {
            throw new IllegalArgumentException("request url can't be empty or null!");
        }

        RequestBody requestBody;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (getParams() != null) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> mapParams = (HashMap<String, String>) getParams();
            Iterator<Map.Entry<String, String>> iterator = mapParams.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> item = iterator.next();
                // Entries with an empty key or an empty value are dropped; for example {a="1",
                // b=""} gives the form body a=1.
                if (!TextUtils.isEmpty(item.getKey())) {
                    if (!TextUtils.isEmpty(item.getValue()))
                        builder.add(item.getKey(), item.getValue());
                }
            }
        }

        // get post params body
        if (mRequestEntityParams == null || mRequestEntityParams.getEntityParams() == null) {
            requestBody = builder.build();
        } else {
            String entityParams = JsonUtil.serializeObject(mRequestEntityParams.getEntityParams());
            SNLoger.d("request entity params:" + entityParams);
            requestBody = RequestBody.create(JSON, entityParams);
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.header("scale", String.valueOf(this.density));
        requestBuilder.header("device", this.device);
        requestBuilder.header("version", this.version);
        requestBuilder.header("appversion2", this.appversion2);
        requestBuilder.header("guid", this.guid);
        // As with GET, an empty mobile is sent as "0" so the header is always present.
        if(!StringUtils.isEmpty(mobile)) {
			requestBuilder.header("mobile", mobile);
		} else {
			requestBuilder.header("mobile", "0");
		}
        
        
        requestBuilder.url(getUrl()).post(requestBody);

        if (getTag() != null)
            requestBuilder.tag(getTag());

        request = requestBuilder.build();

        return request;
    }
}
