/*
 * WebView that records the host of every http or https URL passed to its own loadUrl, so isOwnHost
 * can later tell whether a link stays on one of those hosts.
 */
package com.pelranor.woshoubank.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

/**
 * App WebView used by every H5 screen (inflated from layouts). JavaScript is turned on
 * by PelraNorUrl.wv2jsUrl before the first loadUrl.
 */
public class PelraNorWebView extends WebView {

	/** Hosts of the pages that the app itself loaded here. */
	private final Set<String> ownHosts = new HashSet<String>();

	public PelraNorWebView(Context context) {
		super(context);
	}

	public PelraNorWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void loadUrl(String url) {
		// Only links starting with "http" are recorded, so javascript: or file: loads add no host.
		if (url != null && url.startsWith("http")) {
			ownHosts.add(Uri.parse(url).getHost());
		}
		super.loadUrl(url);
	}

	/** Whether the URL is on a host of a page that the app itself loaded here. */
	public boolean isOwnHost(String url) {
		// Compares hosts only, not scheme, port or path, so any page on a recorded host counts.
		// Hosts are kept for the view's lifetime and never removed.
		return ownHosts.contains(Uri.parse(url).getHost());
	}
}
