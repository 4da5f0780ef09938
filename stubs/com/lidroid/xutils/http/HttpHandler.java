// Stand-in for xUtils 2 HttpHandler: the handle HttpUtils.send returns (callers ignore it; it has no members).
package com.lidroid.xutils.http;

/**
 * Unlike xUtils 2, this handle has no cancel method, so a request cannot be stopped once sent.
 */
public class HttpHandler<T> {
}
