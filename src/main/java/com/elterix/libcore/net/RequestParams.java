/*
 * Bundles what one request needs: a tag, a URL, form fields as a string map, and the parser that
 * turns the response into an R. Instances are made directly or through the nested Builder. Each
 * Builder setter returns the builder, so calls chain before build(). No field is checked, so
 * anything left unset reaches the request as null.
 */
package com.elterix.libcore.net;

import com.elterix.libcore.net.parser.IResponseParser;

import java.util.HashMap;

/**
 * 请求参数: tag, url, 表单参数与返回解析器
 * R: 请求返回对象类型
 */
public class RequestParams<R> {
    private String tag;
    private String url;
    private HashMap<String, String> params;
    private IResponseParser<R> parser;

    /**
     * The map and parser are stored by reference, so later changes the caller makes to the map
     * show through getParams().
     */
    public RequestParams(String requestTag, String url, HashMap<String, String> httpParams, IResponseParser parser) {
        this.tag = requestTag;
        this.url = url;
        this.params = httpParams;
        this.parser = parser;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public IResponseParser<R> getParser() {
        return parser;
    }

    @Override
    public String toString() {
        // The parser is left out, so only tag, URL and form fields appear in the text.
        return "RequestParams{tag=" + tag + ", url=" + url + ", params=" + params + "}";
    }

    public static class Builder {
        private String tag;
        private String url;
        private HashMap<String, String> params;
        private IResponseParser parser;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(HashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setParser(IResponseParser parser) {
            this.parser = parser;
            return this;
        }

        /**
         * Builds from whatever has been set so far. Calling it twice gives two objects that share
         * the same map and parser.
         */
        public RequestParams build() {
            return new RequestParams(tag, url, params, parser);
        }
    }
}
