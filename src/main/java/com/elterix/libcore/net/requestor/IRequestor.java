package com.elterix.libcore.net.requestor;

import com.squareup.okhttp.Request;

/**
 * 
 * @description request构造接口类
 * 
 */
public interface IRequestor {

	/***
	 * 获取Request
	 * 
	 * @return Request
	 */
	Request buildRequest();
}
