/*
 * Base for web-hosting screens that turns bridge links clicked in a page into native work.
 * WebViewClientImpl catches links whose path ends in /websdk or /native, splits their query into
 * actionmap or pagemap, and then calls the subclass's operationForWeb or operationForNative, which
 * read those maps. splitParam and showShare let a subclass turn a JSON share request into the
 * share dialog through the title, desc, link and imgUrl fields.
 */
package com.pelranor.woshoubank.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelranor.woshoubank.view.PelraNorWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseActivity extends Activity{
	public String title;// 分享标题
	public String desc;//描述
	public final String HOME="home";
	public final String WEBVIEW="webview";
	public final String LOGIN="login";
	public final String BINDBANK="bindbank";
	public final String NOTIFY="notify";
	public final String RECHARGE="recharge";
	public String link;//分享链接
	public String imgUrl;// 图片链接
	public String websdk;// websdk链接
	/**
	 * Holds query pairs from /websdk links. It is never cleared, so a key from an earlier link
	 * stays until a later link sets it again.
	 */
	public Map<String,String> actionmap=new HashMap<String,String>();
	public Map<String,String> pagemap=new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
	/**
	 * 分解woshoubank action
	 * @param url
	 */
	private void spiltPelranorURL(String url) {
		// Only the text between the first and second '?' counts as the query. For
		// "x/websdk?action=share&param=%7B%7D" the map gets action=share and param=%7B%7D, still
		// URL-encoded. With no '?' the single empty pair stores key "" with value "".
		String[] steps = url.split("\\?");
		final String params = steps.length > 1 ? steps[1] : "";
		final String[] paramPairs = params.split("&");
		for(String paramPair : paramPairs){
			// The limit of 2 keeps any later '=' inside the value, so "a=b=c" gives key a and
			// value "b=c".
			final String[] pair = paramPair.split("=", 2);
			final String key   = pair[0];
			final String value = pair.length > 1 ? pair[1] : "";

			actionmap.put(key, value);
		}
		operationForWeb();
	}


	/**
	 * 分解title desc等定制参数
	 * @param jsonObject
	 */
	public void splitParam(JSONObject jsonObject) {
		// Only keys present in the object overwrite their fields, so a field missing from this
		// request keeps its value from an earlier one.
		if (jsonObject != null) {
			try {
				if (jsonObject.has("title"))
					this.title = jsonObject.getString("title");
				if (jsonObject.has("desc"))
					this.desc = jsonObject.getString("desc");
				if (jsonObject.has("link"))
					this.link = jsonObject.getString("link");
				if (jsonObject.has("imgUrl"))
					this.imgUrl = jsonObject.getString("imgUrl");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 分解native url
	 * @param url
	 */
	private void spiltNativeUrl(String url) {
		// Unlike actionmap, this map starts empty for each /native link, so operationForNative
		// sees only this link's pairs.
		pagemap.clear();
		String[] steps = url.split("\\?");
		final String params = steps.length > 1 ? steps[1] : "";
		final String[] paramPairs = params.split("&");
		for(String paramPair : paramPairs){
			final String[] pair = paramPair.split("=", 2);
			final String key   = pair[0];
			final String value = pair.length > 1 ? pair[1] : "";

			pagemap.put(key, value);
		}
		operationForNative();
	}
	/**
	 * Whether a page's callback is a dotted identifier, such as "app.onBind" and unlike "f(1)", and
	 * so may be spliced into a javascript: URL.
	 */
	public static boolean isCallbackName(String name) {
		// Each dot-separated part must start with a letter, '_' or '$'. So "$cb" and "a.b" pass,
		// while "a.1b", "" and null fail.
		return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}

	/**
	 * 处理woshoubank指令
	 */
	public abstract void operationForWeb() ;
	
	/**
	 * 处理native指令
	 */
	public abstract void operationForNative() ;
	/**
	 * 自定义webviewclient，简化url切换判断
	 *
	 */
	public class WebViewClientImpl extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Bridge URLs count only on a host of a page that the app itself loaded into this view.
			String path = ((PelraNorWebView) view).isOwnHost(url) ? Uri.parse(url).getPath() : null;
			if (path != null && path.endsWith("/websdk")){
				// Returning true stops the web view from loading the bridge link itself.
				spiltPelranorURL(url);
				return true;
			} else if(path != null && path.endsWith("/native")){
				spiltNativeUrl(url);
				return true;
			} else{
				return super.shouldOverrideUrlLoading(view, url);
			}

		}
	}
	
	
	/**
	 * 分享功能
	 * 
	 * @param title
	 *            分享标题
	 * @param url
	 * @param content
	 * @param imgUrl
	 * 
	 */
	public void showShare(String title, String url, String content, String imgUrl) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setDialogMode();
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(title);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl(imgUrl);

         oks.setUrl(url);
		// 启动分享GUI
		oks.show(this);
	}
}
