/*
 * Maps one local table row to an object and back. toContentValues builds the values to write from
 * six fields, and parserCursor fills all seven fields from a cursor row by column position.
 * PROJECTION_ALL gives the column order that parserCursor expects. The _id key is read back from
 * the cursor but never put into the written values.
 */
package com.telrevo.app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;

public class InstallInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 305419913L;

	/**
	 * Order matters: index 0 is _id and index 6 is user_id, matching the positions read in
	 * parserCursor. Reordering this array without changing parserCursor puts values into the wrong
	 * fields.
	 */
	public static String[] PROJECTION_ALL = { "_id", "item_id", "check_id", "uuid", "sin", "code", "user_id" };

	/**
	 * Set only by parserCursor or set_id. Both constructors leave it at 0.
	 */
	private long _id;
	private String item_id;// 异常检查项ID
	/**
	 * These fields start as "", but item_id starts as null, so a no-arg instance writes a null
	 * item_id.
	 */
	private String check_id = "";// 检查ID
	private String uuid = "";// 外键ID
	private String sin = "";// major
	private String code = "";// minor
	private String user_id = "";// 用户ID

	public InstallInfo() {
	}

	public InstallInfo(String item_id, String check_id, String uuid, String sin, String code, String user_id) {
		this.item_id = item_id;
		this.check_id = check_id;
		this.uuid = uuid;
		this.sin = sin;
		this.code = code;
		this.user_id = user_id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getCheck_id() {
		return check_id;
	}

	public long get_id() {
		return _id;
	}

	public void setCheck_id(String check_id) {
		this.check_id = check_id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSin() {
		return sin;
	}

	public void setSin(String sin) {
		this.sin = sin;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Puts six columns and leaves out _id, so the row key is never overwritten from this object.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("item_id", item_id);
		values.put("check_id", check_id);
		values.put("uuid", uuid);
		values.put("sin", sin);
		values.put("code", code);
		values.put("user_id", user_id);
		return values;
	}

	/**
	 * Reads by fixed index, so the cursor must be on a row and hold PROJECTION_ALL's columns in
	 * that order. For example, c.getString(3) becomes uuid and c.getLong(0) becomes _id.
	 */
	public void parserCursor(Context ctx, Cursor c) {

		_id = c.getLong(0);
		item_id = c.getString(1);
		check_id = c.getString(2);
		uuid = c.getString(3);
		sin = c.getString(4);
		code = c.getString(5);
		user_id = c.getString(6);
	}

	@Override
	public String toString() {
		return "InstallInfo [_id=" + _id + ", item_id=" + item_id + ", check_id=" + check_id + ", uuid=" + uuid
				+ ", sin=" + sin + ", code=" + code + ", user_id=" + user_id + "]";
	}

}
