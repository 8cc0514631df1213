/*
 * Application entry point that, once the base application has started, records the screen density,
 * points the logger at the app log folder and registers a bundled HTTPS certificate with the
 * shared request manager. It then initialises the screen-size helpers and Fresco image loading.
 */
package com.telrevo.app;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.telrevo.app.constants.SBTEnvironment;
import com.elterix.libcore.base.BaseApplication;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.RequestManager;
import com.elterix.libcore.utils.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;

public final class WalletApplication extends BaseApplication {

    /**
     * Display density copied once in init; it is static so any class can read it, but it stays 0
     * until onCreate has run.
     */
    public static float density;         // 屏幕密度比

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * 初始化
     */
    void init() {

        density = getResources().getDisplayMetrics().density;
        // 设置日志路径
        SNLoger.setLogFilePath(SBTEnvironment.APP_LOG_FOLDER_PATH);

        setHttpCert();
        ScreenUtils.init(getContext());//屏幕DP
        Fresco.initialize(getContext());//网络图片加载
    }


    /**
     * 证书的设置
     */
    void setHttpCert() {
        RequestManager requestManager = RequestManager.getInstance();
        // Starts empty so that, if opening the asset throws, the length check below fails and
        // setCertificates is never called.
        InputStream[] certs = new InputStream[0];
        try {
            certs = new InputStream[]{
                    getAssets().open(SBTEnvironment.CERT_NAME)
            };
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (certs.length > 0) {
            requestManager.setCertificates(certs);
        }
    }
}
