/*
 * Adapts OkHttp's asynchronous Callback to IResultCallback, delivering every outcome on the main
 * thread. OkHttp calls onResponse or onFailure on a worker thread. Successful responses are parsed
 * there by the parser, and the result or a ResponseException is posted to ResultHandler as a
 * SUCCESSFUL or FAILED message. handleMessage then calls the subclass's onResponse, onFailure or
 * onProgress on the main looper. The three constructors choose the parser: one supplied by the
 * caller, a file writer, or a string reader.
 */
package com.elterix.libcore.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elterix.libcore.net.parser.FileOutputParser;
import com.elterix.libcore.net.parser.IResponseParser;
import com.elterix.libcore.net.parser.StringParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 自定义返回结果回调类
 */

public abstract class ResultCallback<T> implements Callback, IResultCallback<T> {
    /**
     * 请求成功
     */
    public static final int SUCCESSFUL = 1;

    /**
     * 请求失败
     */
    public static final int FAILED = 2;

    /**
     * 下载进度
     */
    public static final int PROGRESS = 3;

    /**
     * Created in every constructor; the file-writing parser and the upload requestor post PROGRESS
     * messages through it.
     */
    private ResultHandler mHandler;


    private IResponseParser<T> mParser;

    /**
     * Static, holding its callback strongly: nothing else references the callback once OkHttp is
     * done with the call, so it must stay alive until its queued result is delivered.
     */
    static class ResultHandler<T> extends Handler {
        private final ResultCallback<T> mCallback;

        public ResultHandler(ResultCallback<T> callback) {
            // Binding to the main looper is what makes all subclass callbacks run on the UI
            // thread, whichever thread posted them.
            super(Looper.getMainLooper());
            this.mCallback = callback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESSFUL:
                    T responseData = (T) msg.obj;
                    mCallback.onResponse(responseData);
                    break;
                case FAILED:
                    ResponseException resposeException = (ResponseException) msg.obj;
                    mCallback.onFailure(resposeException.getErrCode(), resposeException.getMessage());
                    break;
                case PROGRESS:
                    // A PROGRESS message must carry a two-element array: current at index 0, total
                    // at index 1.
                    long progresses[] = (long[]) msg.obj;
                    mCallback.onProgress(progresses[0], progresses[1]);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    public ResultCallback(IResponseParser<T> parser) {
        if (parser == null) {
            throw new IllegalArgumentException("Respnose Parser can't be null");
        }
        this.mParser = parser;
        // Created after the null check, so a rejected parser never leaves a handler behind.
        mHandler = new ResultHandler(this);
    }

    public ResultCallback(String fileName, String destFileDir) {
        // Must come before the parser, because FileOutputParser is constructed with this handler.
        mHandler = new ResultHandler(this);
        // Unchecked cast: T must be the parser's result type, which the download path uses as
        // String.
        mParser = (IResponseParser<T>) new FileOutputParser(fileName, destFileDir, mHandler);
    }

    public ResultCallback() {
        mHandler = new ResultHandler(this);
        mParser = (IResponseParser<T>) new StringParser();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 下载文件进度回调函数
     */
    public void onProgress(long current, long total) {

    }

    @Override
    public void onFailure(Request request, IOException e) {
        // Network-level failures have no HTTP status, so they report -1 with the exception message
        // prefixed by "IOException:".
        ResponseException exception = new ResponseException(-1, "IOException:" + e.getMessage());
        mHandler.sendMessage(mHandler.obtainMessage(FAILED, exception));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // Any 2xx status counts as success; every other status goes to the else branch.
        if (response.isSuccessful()) {
            try {
                //响应成功
                T result = mParser.parse(response);
                mHandler.sendMessage(mHandler.obtainMessage(SUCCESSFUL, result));
            } catch (Exception e) {
                //这里捕获的解析产生的异常
                ResponseException exception = new ResponseException(response.code(), e.getMessage());
                mHandler.sendMessage(mHandler.obtainMessage(FAILED, exception));
            }

        } else {
            //响应失败
            ResponseException exception = new ResponseException(response.code(), response.message());
            mHandler.sendMessage(mHandler.obtainMessage(FAILED, exception));
            // The failure branch never reads the body, so it closes it here to release the
            // connection.
            response.body().close();
        }
    }
}
