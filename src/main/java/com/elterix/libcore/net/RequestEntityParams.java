/*
 * Request parameters that carry an entity object alongside the URL, parser and tag inherited from
 * RequestParams.
 */
package com.elterix.libcore.net;

import com.elterix.libcore.net.parser.IResponseParser;

import java.util.HashMap;

/**
 * 包含实体对象的请求参数
 * R: 请求返回对象类型
 * E: 请求入参实体类型
 */

public class RequestEntityParams<R, E> extends RequestParams<R> {
    private E entityParams;

    public E getEntityParams() {
        return entityParams;
    }

    public void setEntityParams(E entityParams) {
        this.entityParams = entityParams;
    }

    public RequestEntityParams(String requestTag, String url, HashMap<String, String> httpParams, IResponseParser parser) {
        super(requestTag, url, httpParams, parser);
    }

    public RequestEntityParams(String requestTag, String url, E params, IResponseParser parser) {
        // Passes null form parameters to the parent, so the request data lives only in
        // entityParams.
        super(requestTag, url, null, parser);
        // A null entity is stored as given; nothing here checks it.
        setEntityParams(params);
    }
}
