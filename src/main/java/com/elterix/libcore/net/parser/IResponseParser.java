package com.elterix.libcore.net.parser;

import com.squareup.okhttp.Response;

/**
 * 
 * @description response parser interface
 * 
 * @param <T> instance of T
 */
public interface IResponseParser<T> {
	/**
	 * parser
	 */
	T parse(Response response);

}
