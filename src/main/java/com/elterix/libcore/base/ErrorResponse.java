/*
 * Plain data holder pairing a numeric message id with its text; the public fields and the getters
 * and setters expose the same two values.
 */
package com.elterix.libcore.base;

public class ErrorResponse{
    public int MsgId;
    public String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getMsgId() {
        return MsgId;
    }

    public void setMsgId(int msgId) {
        MsgId = msgId;
    }

}
