/*
 * Maps one local table row that holds an abnormal check result (type, image and voice text) to an
 * object and back. toContentValues writes six fields, and parserCursor fills all seven by column
 * position. PROJECTION_ALL fixes that column order. The _id key comes only from the cursor or
 * set_id.
 */
package com.telrevo.app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;

public class OfflineInfo implements Serializable, Cloneable {
	/**
	 * Same serialization id as EquipInfo. Changing it stops instances serialized earlier from
	 * being read back.
	 */
	private static final long serialVersionUID = 19088744L;
	/**
	 * The positions must match parserCursor: 0 is _id, 3 is type, 4 is image and 5 is why.
	 * Reordering one without the other mixes up fields.
	 */
	public static String[] PROJECTION_ALL = { "_id", "item_id", "check_id", "type", "image", "why", "user_id" };

	private long _id;
	private String item_id;// 异常检查项ID
	private String check_id = "";// 检查ID
	/**
	 * Held as text, so the type codes are the strings "1" and "2". It defaults to "" when left
	 * unset.
	 */
	private String type = "";// 异常类型#1 自定义语音,#2 系统语音
	private String image = "";// 图片信息
	private String why = "";// 语音信息
	private String user_id = "";// 用户ID

	public OfflineInfo() {
	}

	public OfflineInfo(String item_id, String check_id, String type, String image, String why, String user_id) {
		this.item_id = item_id;
		this.check_id = check_id;
		this.type = type;
		this.image = image;
		this.why = why;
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

	public void setCheck_id(String check_id) {
		this.check_id = check_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getWhy() {
		return why;
	}

	public void setWhy(String why) {
		this.why = why;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	/**
	 * Leaves _id out, so the row key is not written. item_id can be null here because it has no
	 * default.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("item_id", item_id);
		values.put("check_id", check_id);
		values.put("type", type);
		values.put("image", image);
		values.put("why", why);
		values.put("user_id", user_id);
		return values;
	}

	/**
	 * Reads by fixed index, so the cursor must be on a row queried with PROJECTION_ALL's order.
	 * For example, column 4 becomes image and column 5 becomes why.
	 */
	public void parserCursor(Context ctx, Cursor c) {
		_id = c.getLong(0);
		item_id = c.getString(1);
		check_id = c.getString(2);
		type = c.getString(3);
		image = c.getString(4);
		why = c.getString(5);
		user_id = c.getString(6);
	}

	@Override
	public String toString() {
		return "AppInfo [_id=" + _id + ", item_id=" + item_id + ", check_id=" + check_id + ", type=" + type + ", image="
				+ image + ", why=" + why + ", user_id=" + user_id + "]";
	}

}
