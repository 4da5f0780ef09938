/*
 * Shows a loan's detail page in a WebView and carries out the requests that page makes. onCreate
 * builds the page URL from the loan id extra and loads it, and the chrome client mirrors each page
 * title into the title bar. operationForWeb starts login, card binding or recharge for a result,
 * and onActivityResult then calls the page's JavaScript callback with login status and token from
 * SystemCache. operationForNative opens another web page or returns to the caller with isToIndex
 * set. The back key walks the WebView history before leaving.
 */
package com.pelranor.woshoubank.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.activity.BaseActivity;
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.tochargewv.ToChargeActivity;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.utils.PelraNorUtils;
import com.pelranor.woshoubank.view.PelraNorWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目的 web 页面
 * 
 * @Description: 项目web 详情
 */
public class InvestActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.back)
	public ImageView back;
	@ViewInject(R.id.title)
	public TextView txtTitle;

	private int loginStatus;

	private String url;

	@ViewInject(R.id.webView)
	public PelraNorWebView webView;
	/**
	 * Created in the constructor, before views are injected; it touches txtTitle only when a page
	 * title arrives after loading starts.
	 */
	public WebChromeClient wvcc;
	/**
	 * The three request codes route results in onActivityResult and must stay distinct.
	 */
	public static final int RECHARGERCODE = 44; // 充值
	public static final int BINDBANKRCODE = 33; // 绑卡
	private final int LOGINRCODE = 100;

	public InvestActivity() {
		this.wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				txtTitle.setText(title);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest);
		ViewUtils.inject(this);
		back.setOnClickListener(this);
		Intent intent = getIntent();
		String loanId = intent.getStringExtra(Contant.LOANID);
		// The title extra is read but its value is not used; the bar text comes from the page
		// title instead.
		intent.getStringExtra(Contant.LOAN_TITLE);
		// The loan id is appended raw, so id "12" gives getH5Url's result for "/pdetail.html?id="
		// followed by 12.
		url = PelraNorUtils.getH5Url("/pdetail.html?id=") + loanId;
		initData();
	}

	private void initData() {
		// Configures the WebView through PelraNorUrl before the first load.
		PelraNorUrl.wv2jsUrl(webView);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClientImpl());
		webView.setWebChromeClient(wvcc);
	}

	@Override
	public void operationForWeb() {
		// The checks are separate ifs, but a single action value matches at most one of them.
		if ("login".equals(actionmap.get("action"))) {// 登陆
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LOGINRCODE);
		}
		if ("bindbank".equals(actionmap.get("action"))) {// 绑卡
			Intent intent = new Intent(this, BindCardInitActivity.class);
			startActivityForResult(intent, BINDBANKRCODE);

		}
		if ("recharge".equals(actionmap.get("action"))) {// 充值
			Intent intent = new Intent(this, ToChargeActivity.class);
			startActivityForResult(intent, RECHARGERCODE);
		}

		if ("userinfo".equals(actionmap.get("action"))) {// 用户信息
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Index 2 is put in SystemCache before MainActivity starts; FLAG_ACTIVITY_CLEAR_TOP
			// closes any activities above an existing MainActivity in the task.
			SystemCache.getInstance().putInt("index", 2);// 我的皖收索引
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	public void operationForNative() {
		// A "webview" page opens ProDetailActivity only when a url is also supplied.
		if (pagemap.get("pagename") != null
				&& pagemap.get("pagename").equals("webview") && pagemap.get("url") != null) {
			Intent intent = new Intent(this, ProDetailActivity.class);
			intent.putExtra("url", pagemap.get("url"));
			startActivity(intent);
		}
		if (pagemap.get("pagename") != null
				&& pagemap.get("pagename").equals("home")) {
			// Reuses the launching intent as result data, adding isToIndex so the caller can tell
			// a home request from a plain close.
			Intent intent = getIntent();
			intent.putExtra("isToIndex", true);
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The callback name is read from actionmap when the result arrives, and the JSON is passed
		// to it as a single-quoted string.
		switch (requestCode) {
		case BINDBANKRCODE: {
			// Binding and recharge reply only when data comes back with its flag set; a cancel or
			// a false flag leaves the page uncalled.
			if (data != null) {
				boolean isBinded = data.getBooleanExtra("isBinded", false);
				if (isBinded) {
					String bindJson = getJson();
					if (isCallbackName(actionmap.get("callback")))
						webView.loadUrl("javascript:" + actionmap.get("callback")
								+ "('" + bindJson + "')");
				}
			}
			break;
		}
		case RECHARGERCODE: {
			if (data != null) {
				boolean isCharged = data.getBooleanExtra("isCharged", false);
				if (isCharged) {
					String bindJson = getJson();
					if (isCallbackName(actionmap.get("callback")))
						webView.loadUrl("javascript:" + actionmap.get("callback")
								+ "('" + bindJson + "')");
				}
			}
			break;
		}
		case LOGINRCODE:
			// Login replies whatever the result code, so the page gets the current login status
			// even after a cancel.
			String loginJson = getJson();
			if (isCallbackName(actionmap.get("callback")))
				webView.loadUrl("javascript:" + actionmap.get("callback") + "('"
						+ loginJson + "')");
			break;
		}
	}

	/**
	 * Builds {"success":loginStatus,"data":{"token":token}} from SystemCache, so status 1 and
	 * token "abc" give {"success":1,"data":{"token":"abc"}}. Login status defaults to 0 and is
	 * also stored in the loginStatus field. A null token leaves data empty, since JSONObject.put
	 * with a null value removes the key. Returns null if building fails.
	 */
	public String getJson() {

		String returnStr = null;

		try {
			JSONObject jReq = new JSONObject();

			String token = SystemCache.getInstance().get(Contant.TOKEN);
			loginStatus = SystemCache.getInstance().getInt(Contant.LOGINSTATUS,
					0);
			jReq.put("success", loginStatus);

			JSONObject Jdata = new JSONObject();
			Jdata.put("token", token);

			jReq.put("data", Jdata);

			returnStr = jReq.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnStr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first steps through page history; only when none is left does the default
			// handling run.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
