/*
 * Callback contract for a request: a parsed result on success, byte progress, or an error code
 * with a message on failure.
 */
package com.elterix.libcore.net;

/**
 * 自定义回调
 */
public interface IResultCallback<T> {
    /**
     * 回调数据类型
     */
    void onResponse(T response);

    /**
     * 下载文件进度回调函数
     */
    void onProgress(long current, long total);

    void onFailure(int errCode, String message);
}
