/*
 * Shows the user-info web page with JavaScript enabled and exposes an androidjs object that the
 * page can call to get the stored token and status, or to open login, card binding or the main
 * screen. initView inflates the layout and keeps the activity and SharedPreferences that the
 * bridge methods read, so it must run before initData and before any page call. The back image
 * steps back through the web history. Any activity result makes the page receive a notify call.
 */
package com.pelranor.woshoubank.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.view.PelraNorWebView;

public class MyInfoFragment3 extends BaseFragment implements View.OnClickListener{
	private Activity activity;
	private SharedPreferences sharedPreferences;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.webView)
	private PelraNorWebView webView;
	private String url;
	private WebSettings webSettings;
	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.my_info2, null);
		ViewUtils.inject(this,view);
		// Kept in fields because the bridge methods run later, when page script calls them.
		// toBindBank and toIndex use this stored activity.
		activity = getActivity();
		sharedPreferences = getActivity().getSharedPreferences(Contant.SP_NAME, getActivity().MODE_PRIVATE);
		back.setOnClickListener(MyInfoFragment3.this);
		return view;
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		url="https://wx.app.example/h5/userinfo.html" ;
		webView.loadUrl("javascript:window.WSBridge={platform:'Android'}");
		webView.loadUrl(url);
		// Page script reaches these methods under the name androidjs, so renaming it breaks the
		// page. Only methods annotated with @JavascriptInterface are visible to the page.
		webView.addJavascriptInterface(new JavaScripdtObject(), "androidjs");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, whatever the request or result code.
		webView.loadUrl("javascript:MOBILE.notify('xxxxx')");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// When there is no history, pressing back does nothing.
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;

		default:
			break;		
		}
	}
	@Override
	public void operationForWeb() {
	}
	@Override
	public void operationForNative() {
	}
	private class WebViewClientImpl extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			boolean is = true;
			System.out.println("获取到的url"+url);
			if(url.startsWith("native")){
				String[] Url = url.split("//");
				System.out.println("url.split()"+Url[1]);
			}else{
				is = super.shouldOverrideUrlLoading(view, url);  
			}
			return is;  
		}  
	}
	public class JavaScripdtObject {
		@JavascriptInterface
		public String getToken(){
			// Returns null when no token has been stored.
			String token = sharedPreferences.getString(Contant.TOKEN, null);
			System.out.println("getToken():::");
			if(token ==null){
				token = null;
			}
			return token;                          
		}
		@JavascriptInterface
		public void toLogin(){
			System.out.println(" toLogin():::");
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			// The request code is 22, but this fragment's onActivityResult ignores the code.
			startActivityForResult(intent, 22);
		}
		@JavascriptInterface
		public void toBindBank(){
			Intent intent = new Intent(activity, BindCardInitActivity.class);
			System.out.println(" toBindBank():::");
			startActivity(intent);
		}
		@JavascriptInterface
		public int getStatus(){
			// Returns -1 when no status has been stored.
			int status = sharedPreferences.getInt(Contant.STATUS, -1);
			System.out.println("getStatus():::"+status);
			if(status==-1){
				status = -1;
			}
			return status;
		}
		@JavascriptInterface
		public void toIndex(){
			Intent intent = new Intent(activity,MainActivity.class);
			System.out.println(" toIndex():::");
			startActivity(intent);
		}
		@JavascriptInterface
		public boolean isAndroid(){
			System.out.println("isAndroid==================================");
			return true;
		}
	}
	public boolean canGoBack() {
		if (webView!=null && webView.canGoBack()) {
			return true;
		}else{
			return false;
		}
	}
	public void goBack() {
		if (webView!=null) {
			webView.goBack();
		}
	}
}
