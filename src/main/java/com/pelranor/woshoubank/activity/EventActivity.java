/*
 * Runs the logged-in event page: it builds a signed link from a LoginRedirectResponse plus the
 * cached token, loads it, and reacts to bridge links from the page. A login request opens the
 * pattern or password screen. Its result either sends the user to MainActivity, calls the page's
 * JavaScript callback with the login state, or asks LoginRedirectRequestHandler for a fresh signed
 * link that onResponse loads. Share requests open the share dialog, and a native home request
 * returns to MainActivity.
 */
package com.pelranor.woshoubank.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.LoginRedirectRequestHandler;
import com.pelranor.woshoubank.response.data.LoginRedirectResponse;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.view.PelraNorWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EventActivity extends BaseActivity implements View.OnClickListener,ResponseHandler<LoginRedirectResponse> {
	private String url;// 默认链接
	private LoginRedirectResponse loginRedirectResponse;
	private LoginRedirectRequestHandler loginRedirectRequestHandler;
	@ViewInject(R.id.webview)
	private PelraNorWebView webView;// 自定义的webview
	@ViewInject(R.id.title)
	public TextView txtTitle;// 标题title
	@ViewInject(R.id.back)
	public ImageView back;// 返回标识
	@ViewInject(R.id.titles)
	private RelativeLayout titles;// 标题栏的背景
	/**
	 * Set from the last login request: "1" means a fresh redirect link is fetched after login, and
	 * "0" means the page's callback gets the login JSON.
	 */
	private String isActivity="0";
	private final int LOGINRCODE=22;//登录请求码
	private boolean ifRegister=false;//登录界面注册标识
	private boolean IsProxy=false;//标识代理券
	private boolean isActicity=false;//标识是否从其他活动页面过来，是直接退出
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adchart);
		ViewUtils.inject(this);
		ifRegister=getIntent().getBooleanExtra("ifRegister",false);
		back.setOnClickListener(this);
		// The extra must be present, since its fields are read at once; their values are appended
		// in this order as given.
		loginRedirectResponse = (LoginRedirectResponse) getIntent().getSerializableExtra("loginRedirectResponse");
		url = loginRedirectResponse.getRequestApi();
		url += "?merchantKey=" + loginRedirectResponse.getMerchantKey();
		url += "&key=" + loginRedirectResponse.getKey();
		url += "&sign=" + loginRedirectResponse.getSign();
		url += "&data=" + loginRedirectResponse.getData();
		url += "&token=" + SystemCache.getInstance().get("token");
		PelraNorUrl.wv2jsUrl(webView);
		loginRedirectRequestHandler=new LoginRedirectRequestHandler(this, this);
		IsProxy=getIntent().getBooleanExtra("IsProxy",false);
		isActicity=getIntent().getBooleanExtra("isActicity",false);
		// Proxy pages keep a red title bar with the app name; other pages take their title from
		// the loaded page through wvcc.
		if(IsProxy){
			titles.setBackgroundColor(Color.parseColor("#DB3535"));
			txtTitle.setText(R.string.app_name);
		}else{
			webView.setWebChromeClient(wvcc);
		}
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClientImpl());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Coming from another event page, the back key closes this screen at once; the call
			// still reaches super.onKeyDown below.
			if(isActicity){
				finish();
			}else{
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
			}
			break;

		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		if(isActicity){
			finish();
		}else{
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
		}
	}
	/**
	 * 处理woshoubank指令
	 */
	@Override
	public void operationForWeb() {
		// For action=login, the isActivity query value picks what onActivityResult does once the
		// user returns.
		if(LOGIN.equals(actionmap.get("action"))){
			if (actionmap.get("isActivity")!= null && actionmap.get("isActivity").equals("1")) {
				isActivity="1";
			}else{
				isActivity="0";
			}
			 boolean isSet= SystemCache.getInstance().getBoolean("isSet", false);
			 // With a lock pattern saved, the pattern check replaces the password login, and both
			 // report back under LOGINRCODE.
			 if(isSet){
			   	Intent intent=new Intent(this,VerifyLockPatternActivity.class);
			   	this.startActivityForResult(intent, LOGINRCODE);
			   }else{
					Intent intent=new Intent(this,LoginActivity.class);
					intent.putExtra("ifRegister",ifRegister);
					startActivityForResult(intent, LOGINRCODE);	
			  } 
		
			
		}
		if(actionmap.get("action")!=null && actionmap.get("action").equals("share") && actionmap.get("param")!=null){
		try {
			try {
				// The param value arrives URL-encoded, so it is decoded as UTF-8 before parsing;
				// desc becomes the shared text.
				JSONObject jsonObject=new JSONObject(URLDecoder.decode(actionmap.get("param"), "utf-8"));
				splitParam(jsonObject);
				EventActivity.this.showShare(title, link, desc,imgUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}  
		
	}
	
	/**
	 * 处理native指令
	 */
	@Override
	public void operationForNative() {
		// pagename=home goes back to MainActivity over cleared activities with cached index 0;
		// other page names do nothing.
		if(pagemap.get("pagename")!=null && pagemap.get("pagename").equals(HOME)){
		Intent intent=new Intent(this,MainActivity.class);			   	
	   	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   	SystemCache.getInstance().putInt("index", 0);
		this.startActivity(intent);
		finish();
		}	
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOGINRCODE:
			// RESULT_OK acts only when the result carries isToIndex=true, and then MainActivity
			// opens with cached index 1.
			if (resultCode == Activity.RESULT_OK) {
		     if(data!=null){
		     boolean isToIndex=data.getBooleanExtra("isToIndex", false);
		     if(isToIndex){
		    	 Intent intent=new Intent(this,MainActivity.class);			   	
		    	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	 SystemCache.getInstance().putInt("index", 1);
		    	 this.startActivity(intent);
		    	 finish();
		     }
			}
		     break;
			}else{
				// 未登录则返回首页
				int loginStatus = SystemCache.getInstance().getInt(
				                	    Contant.LOGINSTATUS, 0);
				// Otherwise, a cached login status of 0 means the user is still logged out, and
				// MainActivity opens with index 1.
				if(loginStatus==0){
					Intent intent=new Intent(this,MainActivity.class);			   	
			    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	SystemCache.getInstance().putInt("index", 1);
					this.startActivity(intent);
					finish();
				}else{
				if(isActivity.equals("0")){
					String loginJson=getJson();
					// The callback name is checked before it is spliced in. For
					// callback=app.onLogin, status 1 and token t, the page runs a call such as
					// app.onLogin('{"success":1,"data":{"token":"t"}}').
					if (isCallbackName(actionmap.get("callback")))
						webView.loadUrl("javascript:"+actionmap.get("callback")+"('"+loginJson+"')");
				}
				if(isActivity.equals("1")){
					if(IsProxy){
					// The new link comes back through onResponse, which reloads the view.
					loginRedirectRequestHandler.loginRedirect("proxy");	
					}else{
					loginRedirectRequestHandler.loginRedirect("edetail");
					}
				}
				}
			}
		default:
			break;
		}
	}
		/**
		 * Builds the login-state JSON from the cached token and status, and returns null if
		 * building fails.
		 */
		public String getJson(){
			String jsonresult=null;
			try{
				String token=SystemCache.getInstance().get(Contant.TOKEN);
		    	int loginStatus = SystemCache.getInstance().getInt(
		        	    Contant.LOGINSTATUS, 0);
		    	JSONObject jReq=new JSONObject();
				jReq.put("success", loginStatus);
				JSONObject Jdata=new JSONObject();
				Jdata.put("token", token);
				jReq.put("data", Jdata);
				jsonresult=jReq.toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
			return jsonresult;
		}
	/**
	 * Created along with the activity but used only after onCreate attaches it, by which time
	 * txtTitle is injected.
	 */
	public WebChromeClient wvcc=new WebChromeClient(){
		@Override
		public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);	
		txtTitle.setText(title);
		}	
	};
	@Override
	public void onResponse(int taskID, ResponseData<LoginRedirectResponse> responseData) {
		// On failure the current page stays loaded.
		if (responseData.isSuccessful()) {
			LoginRedirectResponse loginRedirectResponse=responseData.getData();
			url = loginRedirectResponse.getRequestApi();
			url += "?merchantKey=" + loginRedirectResponse.getMerchantKey();
			url += "&key=" + loginRedirectResponse.getKey();
			url += "&sign=" + loginRedirectResponse.getSign();
			url += "&data=" + loginRedirectResponse.getData();
			url += "&token=" + SystemCache.getInstance().get("token");
			webView.loadUrl(url);
	    }
	}
}
