/*
 * Gives each app event a distinct integer code, numbered 1 through 4, so event senders and
 * receivers can compare them.
 */
package com.telrevo.app.constants;

public final class EventCode {
    public static final int EVENT_TEST = 1;
    public static final int FRESH_CARDLIST = 2;
    public static final int TOAST_CONSUME = 3;
    public static final int CARD_OPERATION_SUCCESS = 4;
}
