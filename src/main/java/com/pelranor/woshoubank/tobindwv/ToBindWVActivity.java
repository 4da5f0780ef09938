/*
 * Hosts a card-binding web page in a PelraNorWebView and reacts to actions the page sends.
 * onCreate loads the page with the cached token in its query string and installs the web clients;
 * wvcc copies each page title into txtTitle. The overridden operationForWeb and operationForNative
 * read actionmap and pagemap to open login, answer a notify call, jump to a MainActivity tab or
 * open ProDetailActivity. finishForResult ends the screen either by clearing back to MainActivity
 * or by returning result code 33 with an isBinded extra, depending on fromRegist.
 */
package com.pelranor.woshoubank.tobindwv;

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
import com.pelranor.woshoubank.invest.ProDetailActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.view.PelraNorWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ToBindWVActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.title)
	public TextView txtTitle;
	@ViewInject(R.id.webView)
	public PelraNorWebView webView;
	public WebChromeClient wvcc = new WebChromeClient() {
		/** 获得网页的标题 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			txtTitle.setText(title);
		}
	};
	@ViewInject(R.id.back)
	public ImageView back;
	private String url;
	/**
	 * Sent back in the isBinded extra; set true only by the notify action and false by the back
	 * button.
	 */
	private boolean isBinded=false;
	/**
	 * Not assigned anywhere in this class, so finishForResult takes the setResult branch.
	 */
	private boolean fromRegist=false;
	/**
	 * Request code for the login screen started by the login action.
	 */
	private final int LOGINRCODE=22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wvcharge);
		ViewUtils.inject(this);
		back.setOnClickListener(this);
		
		
		url = "https://wx.bank.example/h5/bindbank.html?token="+SystemCache.getInstance().get("token");
		PelraNorUrl.wv2jsUrl(webView);
		webView.loadUrl(url);
		
		webView.setWebViewClient( new WebViewClientImpl());
		
		webView.setWebChromeClient(wvcc);


	}

	@Override
	public void operationForWeb() {
		// The three checks are separate ifs compared by exact string, so an action matching none
		// of them does nothing.
		if ("login".equals(actionmap.get("action"))){
			Intent i = new Intent(this, LoginActivity.class);
			startActivityForResult(i, LOGINRCODE);
		}
				
		if("notify".equals(actionmap.get("action"))){
			String callback = actionmap.get("callback");
			// The callback name must pass isCallbackName before it is joined into the javascript:
			// URL, and JSONObject.quote turns the payload into one string literal, so the page
			// receives callback("{\"success\":1,\"data\":{\"token\":...}}").
			if (isCallbackName(callback)) {
				webView.loadUrl("javascript:"+callback+"("+JSONObject.quote(getJson())+")");
			}
			// The screen finishes right after the callback is sent, reporting a successful bind.
			isBinded=true;
			finishForResult();
		}
		
		if("userinfo".equals(actionmap.get("action"))){
			Intent i = new Intent(this,MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Stores tab index 2 in SystemCache before opening MainActivity; CLEAR_TOP closes any
			// activities above an existing MainActivity.
			SystemCache.getInstance().putInt("index",2 );
			startActivity(i);
			finish();
		}
		
	}

	@Override
	public void operationForNative() {
		// pagename is checked for null before equals; a webview page also needs a non-null url or
		// nothing opens.
		if (pagemap.get("pagename")!=null&&pagemap.get("pagename").equals("webview") && pagemap.get("url") != null){
			Intent i = new Intent(this, ProDetailActivity.class);
			i.putExtra("url", pagemap.get("url"));
			startActivity(i);
		}

		if (pagemap.get("pagename")!=null&&pagemap.get("pagename").equals("home")){
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SystemCache.getInstance().putInt("index", 0);
			startActivity(i);
			finish();
		}
	}
	
	public String getJson() {
		// Stays null when a JSONException is caught, so the caller then gets null.
		String json = null;
		try {
			String token = SystemCache.getInstance().get(Contant.TOKEN);
			JSONObject jReq = new JSONObject();
			jReq.put("success", 1);
			JSONObject Jdata = new JSONObject();
			Jdata.put("token", token);
			jReq.put("data", Jdata);
			json = jReq.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}

	@Override
	public void onClick(View v) {
		// The back button always reports the card as not bound.
		isBinded=false;
		finishForResult();
	}

	private void finishForResult(){
		if(fromRegist){
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}else{
			// The launching intent is reused as the result data with isBinded added, and 33 is the
			// result code the caller receives.
			Intent i=getIntent();
			i.putExtra("isBinded", isBinded);
			setResult(33, i);
			finish();
		}
	}
}
