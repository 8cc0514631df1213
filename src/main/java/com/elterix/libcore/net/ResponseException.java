/*
 * Checked exception that carries a numeric error code along with its message; getErrCode() reads
 * the code back.
 */
package com.elterix.libcore.net;

/**
 * 请求失败信息: 错误码与描述
 */
public class ResponseException extends Exception {
    private final int errCode;

    public ResponseException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
