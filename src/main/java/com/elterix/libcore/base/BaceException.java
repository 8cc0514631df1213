package com.elterix.libcore.base;

import java.io.IOException;

/**
 * 根网络请求得异常类
 * 
 */
public class BaceException extends IOException
{

	/**
	 * Extends IOException, so network failures pass through methods that declare IOException.
	 */
	public BaceException()
	{
		super();
	}

	/**
	 * @param s
	 */
	public BaceException(String s)
	{
		super(s);
	}

	/**
	 * @param cause
	 */
	public BaceException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public BaceException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
