// Stand-in for xUtils 2 HttpUtils: sends a form request on a worker thread and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {

	private static final int TIMEOUT_MILLIS = 15000;

	/**
	 * Sends params as an application/x-www-form-urlencoded UTF-8 body. Exactly one of
	 * callBack.onSuccess (status below 300, body decoded as UTF-8) and callBack.onFailure (any
	 * other status, or an I/O error) is then called on the main thread.
	 */
	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Each request starts its own new thread, while xUtils 2 runs requests on a shared thread
		// pool. This stub also never calls the callback's progress hooks before the result.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Runnable result;
				try {
					final String body = post(method, url, params);
					result = new Runnable() {

						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					};
				} catch (final Exception e) {
					final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
					result = new Runnable() {

						@Override
						public void run() {
							callBack.onFailure(new HttpException(msg, e), msg);
						}
					};
				}
				mainHandler.post(result);
			}
		}, "HttpUtils").start();
		return new HttpHandler<T>();
	}

	/**
	 * Returns the body of a response with status below 300; throws IOException otherwise.
	 */
	private static String post(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException {
		StringBuilder form = new StringBuilder();
		for (String[] param : params.getBodyParams()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
			if (param[1] != null) {
				form.append(URLEncoder.encode(param[1], "UTF-8"));
			}
		}
		byte[] data = form.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}

			int status = connection.getResponseCode();
			if (status >= 300) {
				String reason = connection.getResponseMessage();
				throw new IOException(reason != null && reason.length() > 0 ? reason : "HTTP " + status);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				return new String(bytes.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
