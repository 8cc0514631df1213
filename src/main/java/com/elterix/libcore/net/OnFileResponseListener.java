package com.elterix.libcore.net;

/**
 * 文件下载管理监听器
 */

public interface OnFileResponseListener extends OnResponseListener<String> {
    /**
     * 下载文件进度回调函数
     */
    void onProgress(long current, long total);
}
