/*
 * Shows a web page whose address arrives URL-encoded in the "url" extra, and answers requests the
 * page raises through the BaseActivity hooks, which read actionmap and pagemap. A "login" action
 * opens LoginActivity for a result, and onActivityResult then either closes the page or passes
 * login JSON to the page's named callback. A "share" action decodes its JSON param and shows the
 * share panel, and a "home" page request returns to MainActivity. The title bar shows either the
 * app name on a fixed colour or the page's own title.
 */
package com.pelranor.woshoubank.invest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.pelranor.woshoubank.activity.BaseActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.utils.PelraNorUtils;
import com.pelranor.woshoubank.view.PelraNorWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.webView)
	private PelraNorWebView webView;

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.title)
	private TextView txtTitle;

	@ViewInject(R.id.titles)
	private RelativeLayout titles;

	/**
	 * Request code used to start LoginActivity and matched in onActivityResult.
	 */
	private final int LOGINRCODE = 22;

	/**
	 * When true, the title bar keeps the app name and page titles are ignored.
	 */
	private boolean isFromUser = false;

	private final String SHARE = "share";

	// 根据intent传进来的url 访问对应的网页地址
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wvcharge);
		ViewUtils.inject(this);
		back.setOnClickListener(this);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// 判断是否从用户页面跳转
		isFromUser = intent.getBooleanExtra("isFromUser", false);
		// url是经过URL编码的
		try {
			// If decoding fails, the still-encoded address is kept and loaded.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = PelraNorUtils.ifAddToken(url);

		PelraNorUrl.wv2jsUrl(webView);

		// 加载网页访问地址
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClientImpl());
		// No chrome client is set in the from-user case, so onReceivedTitle never fires and the
		// app name stays.
		if (isFromUser) {
			// 修改标题栏颜色
			titles.setBackgroundColor(Color.parseColor("#DB3535"));
			// 修改标题为应用名
			txtTitle.setText(R.string.app_name);
		} else {
			// 根据网页标题设置title
			webView.setWebChromeClient(wvcc);
		}
	}

	/**
	 * 专门设置titile的监听
	 */
	public WebChromeClient wvcc = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			txtTitle.setText(title);
		}

	};

	@Override
	public void operationForWeb() {
		// 检测到需要用户的跳转登录
		if ("login".equals(actionmap.get("action"))) {
			Intent intent = new Intent(this, LoginActivity.class);
			// 成功login之后返回这里进行获取数据
			startActivityForResult(intent, LOGINRCODE);
		}
		// The action is checked for null before equals, and a share needs a param. That param is
		// URL-encoded JSON, and a decode or parse failure is only printed, so no panel is shown.
		if ((actionmap.get("action") != null)
				&& actionmap.get("action").equals(SHARE) && actionmap.get("param") != null) {
			try {
				JSONObject jsonObject = new JSONObject(
						URLDecoder.decode(actionmap.get("param"),"utf-8"));
				// 将分享需要的参数保存出来
				splitParam(jsonObject);

				// 显示分享面板
				showShare(title, link, desc, imgUrl);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void operationForNative() {
		// 检测到需要模拟返回首页的事件
		if ((pagemap.get("pagename") != null)
				&& pagemap.get("pagename").equals("home")) {
			// CLEAR_TOP returns to an existing MainActivity and removes the activities above it.
			// The cached index is reset to 0 first, and this page then closes.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 将index的状态恢复为0
			SystemCache.getInstance().putInt("index", 0);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Leaving by the back image always resets the cached login status to 0.
		SystemCache.getInstance().putInt(Contant.LOGINSTATUS, 0);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOGINRCODE:
			// A status of 0 means login did not succeed, so the page closes. Any other status
			// passes getJson's output to the callback named in actionmap as one single-quoted
			// string, but only if isCallbackName accepts that name.
			int loginStatus = SystemCache.getInstance().getInt(
					Contant.LOGINSTATUS, 0);
			System.out.println("lo");
			// 用户没有登录成功，直接将界面返回
			if (loginStatus == 0) {
				finish();
			} else {
				// 获取用户登录成功之后网页需要的token 和认证状态信息
				String loginJson = getJson();
				// 将信息传递给js的回调函数 得到接下来的数据
				if (isCallbackName(actionmap.get("callback")))
					webView.loadUrl("javascript:" + actionmap.get("callback") + "('"
							+ loginJson + "')");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds {"success": status, "data": {"token": token}} from SystemCache. For example, status 1
	 * and token "t" give {"success":1,"data":{"token":"t"}}. It returns null only when JSON
	 * building throws.
	 */
	public String getJson() {
		try {
			// 使用token
			String token = SystemCache.getInstance()
					.get(Contant.TOKEN);
			// 登录认证状态
			int loginStatus = SystemCache.getInstance().getInt(
					Contant.LOGINSTATUS, 0);
			JSONObject jReq = new JSONObject();
			jReq.put("success", loginStatus);
			JSONObject Jdata = new JSONObject();
			Jdata.put("token", token);
			jReq.put("data", Jdata);
			return jReq.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
