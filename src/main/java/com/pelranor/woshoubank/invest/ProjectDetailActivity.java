/*
 * Shows a fixed web page for one project, with the "id" extra, such as the loan id sent by
 * OriginalActivity, added as the id query value. The page's title is placed in the title bar. The
 * BaseActivity page hooks do nothing here, and the back image simply closes the activity.
 */
package com.pelranor.woshoubank.invest;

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

public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.webView)
	private PelraNorWebView webView;

	@ViewInject(R.id.title)
	private TextView txtTitle;

	private String url;

	@ViewInject(R.id.back)
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wvcharge);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		// The id is joined as text, so a missing extra becomes "id=null".
		url = "https://h5.app-host.example/h5/pinfo.html?id=" + id;
		PelraNorUrl.wv2jsUrl(webView);

		// 加载网页访问地址
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClientImpl());
		// 加载网页访问地址
		webView.loadUrl(url);
		// Each title the page reports replaces the title bar text.
		webView.setWebChromeClient(wvcc);
		back.setOnClickListener(this);
	}

	public WebChromeClient wvcc = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			txtTitle.setText(title);
		}

	};

	/**
	 * Requests from the page for web or native actions are ignored here.
	 */
	@Override
	public void operationForWeb() {
		
	}

	@Override
	public void operationForNative() {
	
	}

	@Override
	public void onClick(View v) {
		finish();
	}
	
}
