/*
 * Builds a multipart form POST carrying string fields and files, and reports upload progress to a
 * Handler. Each file part is a CountingRequestBody that streams its file in chunks and calls one
 * shared listener per chunk. The listener adds each chunk to count and posts a PROGRESS message
 * with {count, total}. buildRequest resets count and sets total before the request exists, so each
 * build starts progress from zero.
 */
package com.elterix.libcore.net.requestor;

import android.os.Handler;
import android.text.TextUtils;

import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.ResultCallback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 
 * @description 文件上传request
 * 
 */
public final class FileUploadRequestor extends AbsRequestor {
    public FileWrapper[] mFiles; // 文件上传
    /** 当前上传的大小 */
    long count;
    /** 上传内容总大小 */
    long total;
    /**
     * One listener instance is given to every file part, so count sums the bytes of all files
     * rather than restarting per file.
     */
    OnProgressListener mOnProgressListener;
    private Handler mHandler;
    /**
     * The listener is created before mHandler is assigned; this works because it reads mHandler
     * only when a chunk is written, after construction has finished.
     */
    public FileUploadRequestor(String url, Map params, FileWrapper[] files, Object tag, Handler vHandler) {
        super(url, params, tag);
        this.setmFiles(files);
        this.setOnProgressListener();
        this.mHandler = vHandler;
    }

    public FileUploadRequestor(String url, FileWrapper[] files, Object tag, Handler vHandler) {
        this(url, null, files, tag, vHandler);
    }

    /**
     * Progress is summed over all file parts. count grows by each written chunk and is reset in
     * buildRequest, and each chunk posts a PROGRESS message with {count, total}.
     */
    void setOnProgressListener() {
        mOnProgressListener = new OnProgressListener() {
            @Override
            public void onTransferred(long num) {
                count += num;
                // 发送上传进度消息
                mHandler.sendMessage(mHandler.obtainMessage(ResultCallback.PROGRESS, new long[]{count,total}));
            }
        };
    }

    public FileWrapper[] getFiles() {
        return mFiles;
    }

    public void setmFiles(FileWrapper[] files) {
        this.mFiles = files;
    }

    @Override
    public Request buildRequest() {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (getParams() != null) {
            // The cast requires a HashMap. Entries with a null or empty key are skipped, and each
            // other entry becomes a plain text part with no content type.
            HashMap<String, String> mapParams = (HashMap<String, String>) getParams();
            Iterator<Map.Entry<String, String>> iterator = mapParams.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> item = iterator.next();
                if (!TextUtils.isEmpty(item.getKey())) {
                    builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + item.getKey() + "\""),
                            RequestBody.create(null, item.getValue()));
                }
            }
        }

        if (getFiles() != null) {
            int files_count = mFiles.length;
            for (int i = 0; i < files_count; i++) {
                // Each wrapper yields one part named by its key, and the filename attribute
                // carries the full path as given, not only its last segment.
                FileWrapper fileItem = mFiles[i];
                String filePath = fileItem.getFile();
                File file = new File(filePath);
                // The content type is guessed from the path's extension through getMimeType.
                RequestBody fileBody = new CountingRequestBody(MediaType.parse(getMimeType(filePath)), file,
                        mOnProgressListener);
                builder.addPart(Headers.of("Content-Disposition",
                        "form-data; name=\"" + fileItem.getKey() + "\"; filename=\"" + filePath + "\""), fileBody);
            }
        }

        RequestBody requestBody = builder.build();

        // Reset here so that a request built again counts its progress from zero.
        this.count = 0;
        // 上传内容总大小
        try {
            // This length covers the multipart boundaries and part headers as well, so count,
            // which adds only file bytes, finishes below total.
            this.total = requestBody.contentLength();
        } catch (IOException e) {
            // On failure total keeps its previous value, which is 0 on the first build.
            SNLoger.d("read upload files size error!!!");
            e.printStackTrace();
        }
        return new Request.Builder().url(this.getUrl()).post(requestBody).tag(getTag()).build();
    }

    /**
     * Uses the JDK's file-name table to look up a type by extension; an unknown one, such as
     * "a.xyz", falls back to application/octet-stream.
     */
    String getMimeType(String url) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(url);
        if (type == null)
            type = "application/octet-stream";
        return type;
    }

    public interface OnProgressListener {
        void onTransferred(long num);
    }

    /**
     * Inner class whose declared length is the file's size at the time it is asked, so the
     * multipart length is known before any bytes are sent.
     */
    public class CountingRequestBody extends RequestBody {
        private static final int SEGMENT_SIZE = 2048;

        private File file;
        private MediaType contentType;
        private OnProgressListener mOnProgressListener;

        public CountingRequestBody(MediaType contentType, File file, OnProgressListener onProgressListener) {
            this.contentType = contentType;
            this.file = file;
            this.mOnProgressListener = onProgressListener;
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public long contentLength() throws IOException {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = null;
            try {
                source = Okio.source(file);
                long read;

                // Each read moves up to 2048 bytes from the file into the sink's buffer, and flush
                // pushes them on before the listener hears the count actually read; a 5000-byte
                // file reports 2048, 2048, then 904.
                while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                    sink.flush();
                    if (this.mOnProgressListener != null)
                        this.mOnProgressListener.onTransferred(read);
                }
            } finally {
                // Closes the file even when a write fails; the IOException still propagates to the
                // caller.
                Util.closeQuietly(source);
            }
        }
    }
}
