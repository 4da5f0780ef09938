/*
 * Shows an agreement page in a web view, with a header that takes the page's title and a back
 * button that closes the screen. onCreate inflates the layout and lets ViewUtils fill the
 * @ViewInject fields. It then loads the page and wires up the title client and the click listener.
 */
package com.pelranor.woshoubank.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.view.PelraNorWebView;

public class RegisterProActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.back)
	private ImageView back;
	
	@ViewInject(R.id.title)
	private TextView TxtTitle;

	@ViewInject(R.id.webView)
	private PelraNorWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wvcharge);
		// Injection must run after setContentView because the annotated views are looked up in the
		// inflated layout, so every field stays null before this call.
		ViewUtils.inject(this);
		webView.loadUrl("https://wx.sampleapp.example/h5/agreement.html");
		webView.setWebChromeClient(wvcc);
		back.setOnClickListener(this);
	}

	// Shows the loaded page's title in the header
	private WebChromeClient wvcc = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			TxtTitle.setText(title);
		}
	};

	@Override
	public void onClick(View v) {
		finish();
	}

}
