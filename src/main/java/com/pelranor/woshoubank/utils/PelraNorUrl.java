/*
 * Picks the server base address, letting the woshoubank.server system property replace the
 * built-in host, and prepares a PelraNorWebView's settings for H5 pages.
 */
package com.pelranor.woshoubank.utils;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

import com.pelranor.woshoubank.view.PelraNorWebView;

/**
 * 服务器地址和 WebView 与 H5 交互的设置
 */
public class PelraNorUrl {

	/** 设置后替换服务器地址，例如 http://127.0.0.1:8765 */
	private static final String SERVER_PROPERTY = "woshoubank.server";

	/**
	 * Returns the system property "woshoubank.server" when it is set, else the given host.
	 */
	public static String host(String given) {
		String server = System.getProperty(SERVER_PROPERTY);
		// An empty property counts as unset, so the given host is used.
		if (server != null && server.length() > 0) {
			return server;
		}
		return given;
	}

	/**
	 * 开启 JavaScript，H5 才能发出 websdk/native 指令并接收 javascript: 回调。Call before loadUrl.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void wv2jsUrl(PelraNorWebView webView) {
		WebSettings webSettings = webView.getSettings();
		// Without JavaScript, H5 pages cannot issue websdk or native instructions or receive
		// javascript: callbacks.
		webSettings.setJavaScriptEnabled(true);
		// DOM storage is enabled alongside JavaScript so pages can use local storage.
		webSettings.setDomStorageEnabled(true);
	}
}
