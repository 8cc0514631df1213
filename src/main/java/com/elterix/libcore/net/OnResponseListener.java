/*
 * Receives either the parsed result of a request or an error code with a message.
 */
package com.elterix.libcore.net;

/**
 * 请求结果监听器, 回调在主线程
 */
public interface OnResponseListener<T> {
    void onSuccess(T response);

    void onFailure(int errCode, String message);
}
