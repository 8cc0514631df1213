/*
 * Sends HTTP requests through a single OkHttp client owned by a lazily created singleton. get and
 * both post overloads first validate the parameters. They then build an OkHttp Request with a
 * GetRequestor or PostRequestor and enqueue it with a ResultCallback that uses the parameters'
 * parser. uploadFiles and downFile instead use ResultCallback's string-parsing and file-writing
 * constructors. Each anonymous callback forwards results to the caller's listener, and a null
 * listener silently drops them. cancle aborts requests by the tag they were built with.
 */
package com.elterix.libcore.net;

import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.requestor.FileUploadRequestor;
import com.elterix.libcore.net.requestor.FileWrapper;
import com.elterix.libcore.net.requestor.GetRequestor;
import com.elterix.libcore.net.requestor.PostRequestor;
import com.elterix.libcore.utils.StringUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * request请求代理类
 */

public final class RequestManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile RequestManager mInstance;
    private static final Object mLock = new Object();
    private OkHttpClient mOkHttpClient;

    /**
     * Package-private, so code outside this package reaches the shared client only through
     * getInstance.
     */
    RequestManager() {
        this.mOkHttpClient = new OkHttpClient();
        // Connect, read and write timeouts are each 30 seconds; a timeout reaches the caller as an
        // IOException failure with code -1.
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        //设置cookie策略
        mOkHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        //设置证书校验
        mOkHttpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Delegates to the platform's default verifier, so hostname checks match those of
                // HttpsURLConnection.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
    }

    public static RequestManager getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a client.
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new RequestManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 为HttpsClient设置证书
     */
    public void setCertificates(InputStream... certificates) {
        // SetHttpCertificate receives the shared client, so the certificates apply to every later
        // request from this manager.
        SetHttpCertificate certUtil = new SetHttpCertificate(mOkHttpClient);
        certUtil.setCertificates(certificates);
    }

    /**
     * GET请求
     */
    public <T> void get(RequestParams params, final OnResponseListener<T> listener) {
        // validateParams either returns true or throws, so invalid parameters raise
        // IllegalArgumentException rather than skipping the request.
        if (validateParams(params)) {
            GetRequestor getRequestor = new GetRequestor(params);
            SNLoger.v("new get request:" + params.toString());
            // The ResultCallback constructor throws if the parameters carry no parser, before
            // anything is enqueued.
            addRequest(getRequestor.buildRequest(), new ResultCallback<T>(params.getParser()) {
                @Override
                public void onResponse(T response) {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(int errCode, String message) {
                    if (listener != null) {
                        listener.onFailure(errCode, message);
                    }
                }
            });
        }
    }

    /**
     * 表单提交
     */
    public <T> void post(RequestParams params, final OnResponseListener<T> listener) {
        if (validateParams(params)) {
            PostRequestor postRequestor = new PostRequestor(params);
            SNLoger.v("new post request:" + params.toString());
            addRequest(postRequestor.buildRequest(), new ResultCallback<T>(params.getParser()) {
                @Override
                public void onResponse(T response) {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(int errCode, String message) {
                    if (listener != null) {
                        listener.onFailure(errCode, message);
                    }
                }
            });
        }
    }

    /**
     * 表单提交
     */
    public <T> void post(RequestEntityParams params, final OnResponseListener<T> listener) {
        // Chosen over the RequestParams overload when the argument's static type is
        // RequestEntityParams; the body is identical, but PostRequestor receives the
        // entity-carrying parameters.
        if (validateParams(params)) {
            PostRequestor postRequestor = new PostRequestor(params);
            SNLoger.v("new post request:" + params.toString());
            addRequest(postRequestor.buildRequest(), new ResultCallback<T>(params.getParser()) {
                @Override
                public void onResponse(T response) {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(int errCode, String message) {
                    if (listener != null) {
                        listener.onFailure(errCode, message);
                    }
                }
            });
        }
    }

    /**
     * 验证参数的完备性
     */
    private boolean validateParams(RequestParams params) {
        if (params == null) {
            // A null params object or an empty URL fails fast here instead of producing a
            // malformed OkHttp request.
            throw new IllegalArgumentException("params can't be empty,at last has a url");
        }

        if (StringUtils.isEmpty(params.getUrl())) {
            throw new IllegalArgumentException("request url can't be empty");
        }
        return true;
    }

    /**
     * 上传文件
     */
    public void uploadFiles(Object requestTag, String url, FileWrapper fileWrapper[], final OnFileResponseListener listener) {
        // Uses the no-argument constructor, so the response body is parsed with StringParser.
        ResultCallback<String> resultCallback = new ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (listener != null) {
                    listener.onFailure(errCode, message);
                }
            }

            @Override
            public void onProgress(long current, long total) {
                if (listener != null) {
                    listener.onProgress(current, total);
                }
            }
        };
        // The requestor receives the callback's main-thread handler, and uploads skip
        // validateParams, so a bad URL fails only when the Request is built.
        Request request = new FileUploadRequestor(url, fileWrapper, requestTag, resultCallback.getHandler()).buildRequest();
        addRequest(request, resultCallback);
    }

    /**
     * 下载文件
     *
     * @param destDir  指定目标目录
     * @param fileName 指定文件名
     */
    public void downFile(Object requestTag, String url, String fileName, String destDir, final OnFileResponseListener listener) {
        SNLoger.i("downFile" + url);
        SNLoger.i("downFile" + fileName);
        SNLoger.i("downFile" + destDir);
        GetRequestor getRequestor = new GetRequestor(url, requestTag);
        // This constructor installs a FileOutputParser that writes the body to destDir/fileName
        // using the callback's handler; the String passed to onSuccess comes from that parser.
        ResultCallback<String> resultCallback = new ResultCallback<String>(fileName, destDir) {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (listener != null) {
                    listener.onFailure(errCode, message);
                }
            }

            @Override
            public void onProgress(long current, long total) {
                if (listener != null) {
                    listener.onProgress(current, total);
                }
            }
        };
        addRequest(getRequestor.buildRequest(), resultCallback);
    }

    /**
     * 取消一个请求
     */
    public void cancle(Object tag) {
        // Only calls created with an equal tag are cancelled; cancelled calls reach the callback
        // as failures rather than disappearing silently.
        mOkHttpClient.cancel(tag);
    }

    /**
     * 添加网络请求
     */
    void addRequest(Request request, ResultCallback resultCallback) {
        SNLoger.v("request url:" + request);
        // Enqueues asynchronously and returns at once; OkHttp invokes the callback on its own
        // thread, and ResultCallback then hops to the main thread.
        mOkHttpClient.newCall(request).enqueue(resultCallback);

    }
}
