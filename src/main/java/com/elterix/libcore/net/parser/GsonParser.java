/*
 * Reads the whole response body as a string, logs it, maps it with Gson onto the class given at
 * construction, then logs the result serialized back to JSON.
 */
package com.elterix.libcore.net.parser;

import com.google.gson.Gson;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.utils.JsonUtil;
import com.squareup.okhttp.Response;

import java.io.IOException;

@SuppressWarnings("rawtypes")
public final class GsonParser<T> implements IResponseParser<T> {

	private Class<T> mClass = null;

	public GsonParser(Class<T> clazz) {
		if (clazz == null)
			throw new IllegalArgumentException("Class can't be null");

		this.mClass = clazz;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T parse(Response response) {
		T t = null;

		try {
			Gson gson = new Gson();
			String str = response.body().string();
			SNLoger.i("response data" + ":" + str);
			t = gson.fromJson(str, this.mClass);
			SNLoger.i("response data" + "--->" + JsonUtil.serializeObject(t));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null when reading the body threw IOException, since that is only printed; other
		// exceptions, such as a Gson parse error, reach the caller.
		return t;
	}

}
