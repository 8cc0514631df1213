/*
 * Logs to Android logcat and also appends each message to a text file, prefixed with the class and
 * method that called the logger. Every level method passes its message through buildMessage. That
 * method returns the message unchanged for logcat and hands a decorated copy to writeLog, which
 * runs writeLogtoFile through an AsyncTaskExecute. Nothing is written to the file until
 * setLogFilePath supplies a non-empty directory. Once the file reaches 2048 KB it is deleted, and
 * the next entry starts it again.
 */
package com.elterix.libcore.log;

import android.text.TextUtils;
import android.util.Log;

import com.elterix.libcore.task.AsyncTaskExecute;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志打印输出工具类
 */

public final class SNLoger {

    private final static String mLogFileName = "log.txt";// 日志文件名称
    /**
     * Measured in kilobytes: writeLogtoFile compares it with the file length divided by 1024, so
     * the limit is 2048 KB.
     */
    private final static int mLogFileMaxSize = 2 * 1024;// 设置日志文件大小2M
    private static final String TAG = "SNLog";
    /**
     * Null until setLogFilePath is called; while it is null or empty, writeLogtoFile skips the
     * file entirely, but every log call still schedules a write task.
     */
    private static String mLogFilePath;
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void setLogFilePath(String logPath) {
        mLogFilePath = logPath;
    }

    public static void v(String msg) {
        Log.v(TAG, SNLoger.buildMessage(msg));
    }

    public static void v(String TAG, String msg) {
        Log.v(TAG, SNLoger.buildMessage(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, SNLoger.buildMessage(msg));
    }

    public static void d(String TAG, String msg) {
        Log.d(TAG, SNLoger.buildMessage(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, SNLoger.buildMessage(msg));
    }

    public static void i(String TAG, String msg) {
        Log.i(TAG, SNLoger.buildMessage(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, SNLoger.buildMessage(msg));
    }

    public static void w(String TAG, String msg) {
        Log.w(TAG, SNLoger.buildMessage(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, SNLoger.buildMessage(msg));
    }

    public static void e(String TAG, String msg) {
        Log.e(TAG, SNLoger.buildMessage(msg));
    }

    public static void e(String msg, Throwable thr) {
        Log.e(TAG, SNLoger.buildMessage(msg), thr);
    }

    protected static String buildMessage(String msg) {
        // Index 0 is buildMessage and index 1 is the level method that called it, so index 2 is
        // the code that called the logger. Calling buildMessage any other way shifts this by a
        // frame and records the wrong caller.
        StackTraceElement caller = (new Throwable()).fillInStackTrace().getStackTrace()[2];

        StringBuilder sb = new StringBuilder();
        sb.append(caller.getClassName()).append(".").append(caller.getMethodName())
                .append("(): ").append("\r\n\t").append(msg).append("\r\n");

        // Returns the bare message, so the class and method prefix appears only in the file, never
        // in logcat.
        writeLog(sb.toString());
        return msg;
    }

    /**
     * 写日志到文本中
     */
    private static void writeLog(String log) {

        new AsyncTaskExecute<String, Void>() {
            @Override
            public Void backgroundExecute(String... t) {
                // The single string passed to execute arrives here as t[0].
                writeLogtoFile(t[0]);
                return null;
            }

            @Override
            public void callBack(Void aVoid) {

            }
        }.execute(log);

    }

    /**
     * 输出内容到日志文件当中
     */
    private static void writeLogtoFile(String text) {
        if (!TextUtils.isEmpty(mLogFilePath)) {
            File dir = new File(mLogFilePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File logfile = new File(mLogFilePath, mLogFileName);
            if (logfile.exists()) {
                // Uses integer division plus one. For example, a 2,097,152-byte file gives 2048 +
                // 1 = 2049 > 2048, so it is deleted before this entry is appended.
                if (logfile.length() / 1024L + 1 > mLogFileMaxSize) {
                    logfile.delete();
                }
            }

            // The timestamp is taken when the write task runs, not when the message was logged.
            Date nowtime = new Date();

            StringBuilder writtenMessage = new StringBuilder();

            writtenMessage.append(myLogSdf.format(nowtime));
            writtenMessage.append("\t");
            writtenMessage.append(TAG);
            writtenMessage.append("\t");
            writtenMessage.append(text);

            try {
                synchronized (logfile) {
                    // Opens the file in append mode and closes it after each entry, so entries
                    // accumulate across calls as UTF-8 lines.
                    OutputStreamWriter filerWriter = new OutputStreamWriter(new FileOutputStream(logfile, true), "UTF-8");
                    try {
                        filerWriter.write(writtenMessage.toString());
                        filerWriter.write("\n");
                    } finally {
                        filerWriter.close();
                    }
                }
            } catch (FileNotFoundException e) {

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
