package com.telrevo.app.model;

/**
 * 会话信息
 */
public class Session {
}
