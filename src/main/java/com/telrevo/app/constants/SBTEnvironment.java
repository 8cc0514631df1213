/*
 * Builds the app's storage folder paths under external storage, and names its certificate file,
 * cover image file and cache database.
 */
package com.telrevo.app.constants;

import android.os.Environment;

import java.io.File;

public final class SBTEnvironment {

    // 应用目录
    public static final String APP_FOLDER_NAME = "zhongjinhy";
    /**
     * Evaluated once when the class loads. Each folder path is built on this one and ends with a
     * separator, so a file name can be appended directly.
     */
    public static final String APP_CACHE_FOLDER_PATH = Environment.getExternalStorageDirectory() + File.separator + APP_FOLDER_NAME + File.separator;
    /**
     * 应用下载目录
     */
    public static final String APP_FILE_DOWNLOAD_FOLDER_NAME = "download";
    public static final String DOWNLOAD_FILE_PATH = APP_CACHE_FOLDER_PATH + APP_FILE_DOWNLOAD_FOLDER_NAME + File.separator;
    public static final String APP_LOG_FOLDER_PATH = APP_CACHE_FOLDER_PATH + "log" + File.separator;


    public static final String CERT_NAME = "cer.cer";
    public static final String COVER_FILE_NAME = "cover.jpg";
    public static final String APP_CACHE_DB_NAME = "zhongjinhy_asyouborrow";

    public static final boolean SSL_DIS_ENABLE = false;

}
