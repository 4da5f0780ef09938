/*
 * Shows the forgotten-password web page inside the app and sends the result back to the screen
 * that started it. The page's title replaces the header text as it loads. When operationForNative
 * finds "pagename" equal to "home" in the inherited pagemap, it returns RESULT_OK with "isToIndex"
 * true, which LoginActivity reads to close itself too. The back button just finishes, so the
 * caller then receives no result data.
 */
package com.pelranor.woshoubank.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.activity.BaseActivity;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.view.PelraNorWebView;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back)
	public ImageView back;
	private String url;
	@ViewInject(R.id.webView)
	public PelraNorWebView webView;
	@ViewInject(R.id.title)
	public TextView txtTitle;
	/**
	 * Copies each title the page reports into the header TextView.
	 */
	public WebChromeClient wvcc = new WebChromeClient() {
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			txtTitle.setText(title);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wvcharge);
		// Must run before the listeners are set and the web view is used, because the injected
		// fields are null until then.
		ViewUtils.inject(this);
		back.setOnClickListener(this);
		url = "https://wx.lender.example/h5/backpass.html";
		// Applied to the web view before the page is loaded.
		PelraNorUrl.wv2jsUrl(webView);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClientImpl());
		webView.setWebChromeClient(wvcc);
	}
	@Override
	public void operationForWeb() {
		
	}
	@Override
	public void operationForNative() {
		// Checked for null first because the map may hold no "pagename" entry.
		if (pagemap.get("pagename")!=null) {
			if (pagemap.get("pagename").equals("home")) {
				// 用来记录 关闭无痛忘密页面并回到首页的情况
				Intent intent = getIntent();
				// The launching intent is reused as the result data, so the caller's own extras
				// come back along with "isToIndex".
				intent.putExtra("isToIndex", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The back image is the only view using this listener, so any click closes the page with
		// no result set.
		finish();
	}

}
