/*
 * Returns a response body as text.
 */
package com.elterix.libcore.net.parser;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 字符串response parser
 */
public final class StringParser implements IResponseParser<String> {

	@Override
	public String parse(Response response) {
		try {
			return response.body().string();
		} catch (IOException e) {
			// parse declares no checked exception, so a read failure is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

}
