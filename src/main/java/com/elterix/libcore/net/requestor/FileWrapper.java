/*
 * Pairs the form field name for an upload with the path of the file to send; both are fixed at
 * construction.
 */
package com.elterix.libcore.net.requestor;

/**
 * 上传文件: 表单字段名与文件路径
 */
public class FileWrapper {
	private String key;
	private String file;

	public FileWrapper(String key, String file) {
		this.key = key;
		this.file = file;
	}

	public String getKey() {
		return key;
	}

	public String getFile() {
		return file;
	}
}
