/*
 * Carries an integer event code plus an optional Bundle payload; the one-argument constructor
 * leaves the payload null, so receivers must handle a null bundle.
 */
package com.elterix.libcore.eventbus;

import android.os.Bundle;

/**
 * 消息事件
 */

public class MessageEvent {
    private int eventCode = 0;
    private Bundle eventBundle;

    public MessageEvent(int code, Bundle bundle) {
        this.eventCode = code;
        this.eventBundle = bundle;
    }

    public MessageEvent(int code) {
        this(code, null);
    }

    public int getEventCode() {
        return eventCode;
    }

    public Bundle getEventBundle() {
        return eventBundle;
    }
}
