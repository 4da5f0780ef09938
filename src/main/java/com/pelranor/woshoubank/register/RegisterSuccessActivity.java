/*
 * Shows the registration-success web page and links it to native screens. When the start page
 * finishes loading, the cached token and login status are passed as JSON to a JavaScript function
 * on the page. Actions raised by the page reach operationForWeb through the inherited actionmap,
 * which either opens card binding for a result or returns to the main screen. When card binding
 * reports success, the same JSON is sent to the callback the page named.
 */
package com.pelranor.woshoubank.register;

import android.content.Intent;
import android.os.Bundle;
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
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.view.PelraNorWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSuccessActivity extends BaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.title)
	private TextView txtTitle;

	@ViewInject(R.id.webView)
	private PelraNorWebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		ViewUtils.inject(this);
		// The header back button is hidden, so this screen offers no back action in its header.
		back.setVisibility(View.GONE);
		url = "https://wx.sampleapp.example/h5/registSuccess.html";
		PelraNorUrl.wv2jsUrl(webView);
		webView.loadUrl(url);
		// The page is handed the registration token and status once it has loaded.
		webView.setWebViewClient(new WebViewClientImpl() {
			@Override
			public void onPageFinished(WebView view, String page) {
				// Only an exact match with the start URL triggers the call, so later navigations,
				// or the same page with a different query or fragment, are skipped.
				if (url.equals(page)) {
					String registerJson = getRegisterJson();
					// If building the JSON throws, getRegisterJson returns null and string
					// concatenation passes the text null to the page.
					webView.loadUrl("javascript:registSuccess('" + registerJson + "')");
				}
			}
		});
		webView.setWebChromeClient(wvcc);
	}

	public WebChromeClient wvcc = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			txtTitle.setText(title);
		}
	};

	/**
	 * Builds {"success": loginStatus, "data": {"token": token}} from SystemCache, with status
	 * defaulting to 0 when unset. For example, after a successful login LOGINSTATUS is 1, so
	 * success is 1. If the token is null, org.json's put drops the key and data is an empty
	 * object.
	 */
	private String getRegisterJson() {
		String ret = null;
		try {
			String token = SystemCache.getInstance().get(Contant.TOKEN);
			int status = SystemCache
					.getInstance().getInt(Contant.LOGINSTATUS, 0);
			JSONObject jReq = new JSONObject();
			jReq.put("success", status);

			JSONObject Jdata = new JSONObject();
			Jdata.put("token", token);
			jReq.put("data", Jdata);
			ret = jReq.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void operationForWeb() {
		// Both checks are separate ifs on the same action value, so at most one of them matches a
		// given action.
		if ("bindbank".equals(actionmap.get("action"))) {
			final Intent intent = new Intent(RegisterSuccessActivity.this,
					BindCardInitActivity.class);
			// Request code 33 ties this launch to the matching case in onActivityResult.
			startActivityForResult(intent, 33);
		}

		if ("toInvest".equals(actionmap.get("action"))) {
			final Intent intent = new Intent(RegisterSuccessActivity.this, MainActivity.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			 // Index 0 is cached before MainActivity is started with CLEAR_TOP, and this screen
			 // then finishes so it is not left on the stack.
			 SystemCache.getInstance().putInt("index", 0);
			 startActivity(intent);
			 finish();
		}
	}

	/**
	 * Left empty, so this screen reacts only to actions raised by the web page.
	 */
	@Override
	public void operationForNative() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 33:
			// A null intent, as when the binding screen closes without setting a result, leaves
			// the page untouched.
			if(data != null){
            boolean isBinded = data.getBooleanExtra("isBinded", false);
            if(isBinded){
            	String json = getJson();
				// The callback name comes from the same actionmap as the bindbank action, and it
				// is used only when isCallbackName accepts it.
				if (isCallbackName(actionmap.get("callback")))
					webView.loadUrl("javascript:"+actionmap.get("callback")+"('" + json + "')");
            }
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gives the same JSON as getRegisterJson, rebuilt from the cache at call time, so it reflects
	 * any token or status change made during binding.
	 */
	public String getJson() {
		String ret = null;
		try {
			String token = SystemCache.getInstance().get(Contant.TOKEN);
			int status = SystemCache
					.getInstance().getInt(Contant.LOGINSTATUS, 0);
			JSONObject jReq = new JSONObject();
			jReq.put("success", status);

			JSONObject Jdata = new JSONObject();
			Jdata.put("token", token);
			jReq.put("data", Jdata);
			ret = jReq.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
