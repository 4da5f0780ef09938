package com.pelranor.woshoubank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * App WebView used by every H5 screen (inflated from layouts). JavaScript is turned on
 * by PelraNorUrl.wv2jsUrl before the first loadUrl.
 */
public class PelraNorWebView extends WebView {

	public PelraNorWebView(Context context) {
		super(context);
	}

	public PelraNorWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
