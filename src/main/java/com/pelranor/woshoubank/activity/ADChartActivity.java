/*
 * Loads the link passed in the "URL" intent extra into the injected web view, under a fixed
 * app-name title. Both the hardware back key and the back icon step back through the page history
 * first, and leave the activity only when no earlier page remains.
 */
package com.pelranor.woshoubank.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.view.PelraNorWebView;

public class ADChartActivity extends Activity implements View.OnClickListener {
	private String url;// 默认链接
	@ViewInject(R.id.webview)
	private PelraNorWebView webView;// 自定义的webview
	@ViewInject(R.id.title)
	private TextView title;// 标题title
	@ViewInject(R.id.back)
	private ImageView back;// 返回标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adchart);
		// Fills the @ViewInject fields, so it must run after setContentView and before any of
		// those fields is used.
		ViewUtils.inject(this);
		url = getIntent().getStringExtra("URL");
		title.setText(R.string.app_name);
	
		webView.loadUrl(url);
		back.setOnClickListener(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean temp = false;
		switch (keyCode) {
		// Returning true once history steps back keeps the key from also closing the activity.
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				temp = true;
				webView.goBack();
			} else {
				temp = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			temp = super.onKeyDown(keyCode, event);
			break;
		}

		return temp;
	}

	@Override
	public void onClick(View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

}
