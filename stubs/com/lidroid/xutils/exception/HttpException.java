// Stand-in for xUtils 2 HttpException: why a request failed (HTTP status or I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * Unlike xUtils 2's HttpException, this one has no exception code.
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
