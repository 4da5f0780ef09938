/*
 * Shows the user-info web page inside a fragment and turns requests from that page into native
 * screens, then reports the results back to the page. initData loads the page with the cached
 * token as a query parameter. operationForWeb and operationForNative read the inherited actionmap
 * and pagemap and start activities, each tagged with a request code. onActivityResult matches
 * those codes and then either switches MainActivity to its first fragment or calls the page's
 * JavaScript callback with the JSON from getJson. canGoBack and goBack let the host pass back
 * presses into the web history.
 */
package com.pelranor.woshoubank.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.activity.BaseActivity;
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.tochargetxwv.WVChargetxActivity;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.view.PelraNorWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoFragment2 extends BaseFragment{
	private final String LOGIN = "login";
	private final String BINDBANK = "bindbank";
	private final String HOME = "home";
	private final String EXIT = "exit";
	private final String WEBVIEW = "webview";
	/**
	 * onActivityResult switches on these request codes, so each must stay unique. BINDBANKRCODE is
	 * public so other classes can use the same value.
	 */
	private final int LOGINRCODE = 22;
	private final int CHARGETXRCODE = 44;
	public final static int BINDBANKRCODE = 33;
	private String url;
	@ViewInject(R.id.webView)
	private PelraNorWebView webView;
	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.my_info2, null);
		ViewUtils.inject(this,view);
		return view;
	}
	@Override
	public void initData() {
		url="https://wx.app.example/h5/userinfo.html" ;
		// Runs before loadUrl, so whatever PelraNorUrl sets on the view is already in place when
		// the page starts loading.
		PelraNorUrl.wv2jsUrl(webView);
		// The token is appended as a plain query string, so a cached token abc gives
		// url?token=abc.
		webView.loadUrl(url+"?token="+SystemCache.getInstance().get("token"));

		webView.setWebViewClient(new WebViewClientImpl());
	}
	@Override
	public void operationForWeb() {

		// The Intents below need the activity as their context, so nothing is done while the
		// fragment is detached.
		if (getActivity()==null) {
			return;
		}
		if (LOGIN.equals(actionmap.get("action"))) {
			// When a lock pattern is set, the user verifies it instead of logging in. That path
			// uses startActivity, so no LOGINRCODE result comes back here, unlike the
			// LoginActivity path.
			boolean isSet=SystemCache.getInstance().getBoolean("isSet", false);
			if (isSet) {
				Intent intent=new Intent(getActivity(),VerifyLockPatternActivity.class);
				intent.putExtra("Touserinfo", true);
				startActivity(intent);
			}else {
		     	Intent intent=new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(intent, LOGINRCODE);
			}

		}
		// The action checks are separate ifs, but action holds one value, so at most one branch
		// runs.
		if (BINDBANK.equals(actionmap.get("action"))) {
			Intent intent=new Intent(getActivity(),BindCardInitActivity.class);
			intent.putExtra("fromUser", true);
			startActivityForResult(intent, BINDBANKRCODE);
		}
	}
	@Override
	public void operationForNative() {
		// Checking for null before calling equals avoids a NullPointerException when the page sent
		// no pagename.
		if (pagemap.get("pagename")!=null&&pagemap.get("pagename").equals(HOME)) {
			MainActivity mainActivity=(MainActivity)getActivity();
		   mainActivity.swtichFragment(0);
		}
		if (pagemap.get("pagename")!=null&&pagemap.get("pagename").equals(WEBVIEW) && pagemap.get("url") != null) {
			Intent intent=new Intent(getActivity(),WVChargetxActivity.class);
			// The substring "activity" anywhere in the url sets isFromFound, so a url like
			// .../activity/a.html gives true.
			if (pagemap.get("url").contains("activity")) {
				intent.putExtra("isFromFound",true);
			}else{
				intent.putExtra("isFromFound",false);
			}
			intent.putExtra("url", pagemap.get("url"));
			startActivityForResult(intent,CHARGETXRCODE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOGINRCODE:
			// On RESULT_OK the fragment switches only when the login screen returned isToIndex
			// true. Otherwise it stays on this page.
			if (resultCode==Activity.RESULT_OK ) {
				if (data!=null) {
					boolean isToIndex=data.getBooleanExtra("isToIndex", false);
					if (isToIndex) {
						((MainActivity)getActivity()).swtichFragment(0);
					}
				}
			}else{
				// On any other result, a login status of 0 (also the default when nothing is
				// stored) sends the user to the first fragment. Any other status reports the login
				// JSON to the page.
				int loginStatus = SystemCache.getInstance().getInt(Contant.LOGINSTATUS, 0);
				if (loginStatus==0) {
					((MainActivity)getActivity()).swtichFragment(0);
				}else{
					String loginJson = getJson();
					// The callback name is checked before it is spliced into a javascript: URL.
					// The JSON is passed inside single quotes as one string argument.
					if (BaseActivity.isCallbackName(actionmap.get("callback")))
						webView.loadUrl("javascript:"+actionmap.get("callback")+"('"+loginJson+"')");
				}
			}
			break;
		case CHARGETXRCODE:
			// Without data there is nothing to read, and returning here ends the method just as
			// break would.
			if (data==null) {
				return;
			}else{
				boolean isToIndex=data.getBooleanExtra("isToIndex", false);
				if (isToIndex) {
					((MainActivity)getActivity()).swtichFragment(0);
				}
			}
			break;
		case BINDBANKRCODE:
			if(data==null){
				return;
			}else{
				// The page is told about the new card only when the binding screen returned
				// isBinded true.
				boolean isBinded=data.getBooleanExtra("isBinded", false);
				if(isBinded){
					String bindJson = getJson();
					if (BaseActivity.isCallbackName(actionmap.get("callback")))
						webView.loadUrl("javascript:"+actionmap.get("callback")+"('"+bindJson+"')");
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 传json
	 * @return 返回json
	 * 
	 */
	public String getJson() {

		// Builds {"success":status,"data":{"token":token}}, so status 1 and token abc give
		// {"success":1,"data":{"token":"abc"}}. With org.json, putting a null token leaves data as
		// {}. null is returned only when a JSONException is caught.
		try {
			String token = SystemCache.getInstance().get(Contant.TOKEN);
			int loginStatus = SystemCache.getInstance().getInt(Contant.LOGINSTATUS, 0);
			JSONObject jReq = new JSONObject();
			jReq.put("success",loginStatus);
			JSONObject Jdata = new JSONObject();
			Jdata.put("token", token);
			jReq.put("data", Jdata);
			String jsonString=jReq.toString();
			return jsonString;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	public boolean canGoBack() {
		// Also returns false before the view has been injected, so the host then handles back
		// itself.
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
