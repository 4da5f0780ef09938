/*
 * Shows a web page inside the app and turns the page's action and page requests into native
 * screens and stored session state. onCreate decodes the launch url, loads it and installs the
 * chrome and view clients. operationForWeb and operationForNative read the inherited actionmap and
 * pagemap and start login, lock-pattern, card-binding, loan-detail, share and home screens. Login
 * and binding screens report back through onActivityResult, which either calls the page's
 * JavaScript callback with getJson output or asks LoginRedirectRequestHandler for a redirect.
 * onResponse turns that redirect reply into the next URL to load. The isActivity flag set by the
 * login action decides which of those two paths runs after login.
 */
package com.pelranor.woshoubank.tochargetxwv;

import android.annotation.SuppressLint;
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
import com.pelranor.woshoubank.activity.BaseActivity;
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.invest.LoanDetailActivity;
import com.pelranor.woshoubank.invest.ProDetailActivity;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.LoginRedirectRequestHandler;
import com.pelranor.woshoubank.response.data.LoginRedirectResponse;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.utils.PelraNorUtils;
import com.pelranor.woshoubank.view.PelraNorWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WVChargetxActivity extends BaseActivity implements View.OnClickListener, ResponseHandler<LoginRedirectResponse> {

    @ViewInject(R.id.webView)
    public PelraNorWebView webView;

    @ViewInject(R.id.title)
    public TextView txtTitle;

    @ViewInject(R.id.back)
    public ImageView back;

    private String url;

    private LoginRedirectRequestHandler loginRedirectRequestHandler;

    private final String SHARE = "share";

    private String isActivity = "0";//0代表登录界面是从非活动界面进入的，1代表从活动界面进入的
    /**
     * Request code used for both the lock-pattern screen and the login screen, so onActivityResult
     * handles either return in the same case.
     */
    private final int LOGINRCODE = 22;

    /**
     * When true, the title bar gets a fixed color and the app name, and both back paths finish the
     * activity instead of walking back through web history.
     */
    private boolean isFromFound = false;
    /**
     * Passed on unchanged to LoginActivity when the page asks for a login.
     */
    private boolean ifRegister = false;
    /**
     * Read from the same-named extra; like isFromFound, it makes the back key and back button
     * close the activity at once.
     */
    private boolean isActicity = false;
    @ViewInject(R.id.titles)
    private RelativeLayout titles;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wvcharge);
        ViewUtils.inject(this);
        back.setOnClickListener(this);
        Intent i = getIntent();
        url = i.getStringExtra("url");
        loginRedirectRequestHandler = new LoginRedirectRequestHandler(this, this);
        //是否是从发现页面跳进来的
        isFromFound = i.getBooleanExtra("isFromFound", false);
        ifRegister = i.getBooleanExtra("ifRegister", false);
        isActicity = getIntent().getBooleanExtra("isActicity", false);
        try {
            // Decoded before PelraNorUtils.ifAddToken gets it, so a percent-encoded address from
            // the intent is worked on in plain form; the catch branch cannot run because UTF-8 is
            // always supported.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PelraNorUrl.wv2jsUrl(webView);
        // The value returned here is both loaded and kept in url, so later code sees the same
        // address.
        url = PelraNorUtils.ifAddToken(url);
        webView.loadUrl(url);
        //如果是从发现页面跳转过来的
        if (isFromFound) {
            titles.setBackgroundColor(Color.parseColor("#DB3535"));
            txtTitle.setText(R.string.app_name);
        } else {
            webView.setWebChromeClient(wvcc);
        }
        //直接使用BaseActivity的WebViewClient
        webView.setWebViewClient(new WebViewClientImpl());
    }

    /**
     * A field initializer runs before onCreate, so wvcc is already set when onCreate passes it to
     * the web view; it copies each received page title into the title bar.
     */
    public WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            txtTitle.setText(title);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true after goBack consumes the key; in the finish cases control falls through
        // to super.onKeyDown with the key still unconsumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //如果是从发现页面跳转过来的
                if (isFromFound || isActicity) {
                    finish();
                } else {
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


    /**
     * Only the back image is given this listener, and its logic matches the back key, so both
     * exits behave the same.
     */
    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.back:
                //如果是从发现页面跳转过来的
                if (isFromFound || isActicity) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void operationForWeb() {
        // The action checks are separate ifs rather than else-ifs, but all of them compare the one
        // "action" value, so at most one block matches per call.
        if ("userinfo".equals(actionmap.get("action"))) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // index 2 is written to SystemCache before MainActivity is started;
            // FLAG_ACTIVITY_CLEAR_TOP drops any screens stacked above an existing MainActivity.
            SystemCache.getInstance().putInt("index", 2);
            startActivity(i);
            finish();
        }
        if ("exit".equals(actionmap.get("action"))) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Logging out removes the token, sets login status to 0, resets index to 0 and clears
            // the lock-pattern flag, so the next login goes to LoginActivity rather than the
            // pattern screen.
            SystemCache.getInstance().put("token", null);
            SystemCache.getInstance().putInt(Contant.LOGINSTATUS, 0);
            SystemCache.getInstance().putInt("index", 0);
            SystemCache.getInstance().putBoolean("isSet", false);
            startActivity(i);
            finish();
        }
        if ("bindbank".equals(actionmap.get("action"))) {
            Intent i = new Intent(this, BindCardInitActivity.class);
            // 33 is the request code matched by the binding case in onActivityResult.
            startActivityForResult(i, 33);
        }
        if ("login".equals(actionmap.get("action"))) {
            // Only the exact string "1" marks the request as coming from an activity page; a
            // missing or other value gives "0", which onActivityResult uses to choose callback
            // versus redirect.
            if (actionmap.get("isActivity") != null && actionmap.get("isActivity").equals("1")) {
                isActivity = "1";
            } else {
                isActivity = "0";
            }
            boolean isSet = SystemCache.getInstance().getBoolean("isSet", false);
            //如果设置过手势密码-->>跳转到验证手势密码界面
            if (isSet) {
                Intent intent = new Intent(this, VerifyLockPatternActivity.class);
                startActivityForResult(intent, LOGINRCODE);
            }
            //否则-->>跳转到登录注册界面
            else {
                Intent i = new Intent(this, LoginActivity.class);
                i.putExtra("ifRegister", ifRegister);
                startActivityForResult(i, LOGINRCODE);
            }
        }
        if ("savetoken".equals(actionmap.get("action"))) {
            try {
                // The "param" value is URL-encoded JSON; the token is stored only when the key
                // exists, and any decode or parse error is caught and logged, leaving the old
                // token.
                JSONObject jsonObject = new JSONObject(URLDecoder.decode(actionmap.get("param"), "utf-8"));
                if (jsonObject.has("token")) {
                    SystemCache.getInstance().put("token",
                            jsonObject.getString("token"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (actionmap.get("action") != null && actionmap.get("action").equals("toLoanDetail")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(URLDecoder.decode(actionmap.get("param"), "utf-8"));
                if (jsonObject == null) {
                    return;
                }
                Intent intent = new Intent(this, LoanDetailActivity.class);
                // Without a loanId key nothing is started and this activity stays open.
                if (jsonObject.has("loanId")) {
                    String loanId = jsonObject.getString("loanId");
                    intent.putExtra("loanId", loanId);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (actionmap.get("action") != null && actionmap.get("action").equals("share") && actionmap.get("param") != null) {
            JSONObject jsonObject = null;
            try {
                try {
                    jsonObject = new JSONObject(URLDecoder.decode(actionmap.get("param"), "utf-8"));
                    splitParam(jsonObject);
                    // splitParam receives the parsed object, and the inherited title, link, desc
                    // and imgUrl fields are then passed to showShare.
                    showShare(title, link, desc, imgUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void operationForNative() {
        //跳转首页
        if (pagemap.get("pagename") != null && pagemap.get("pagename").equals("home")) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SystemCache.getInstance().putInt("index", 0);
            startActivity(i);
            finish();
        }
        //跳转webview
        if (pagemap.get("pagename") != null && pagemap.get("pagename").equals("webview") && pagemap.get("url") != null) {
            Intent i = new Intent(this, ProDetailActivity.class);
            i.putExtra("url", pagemap.get("url"));
            // Any address containing "proxy.html" opens ProDetailActivity with isFromUser true;
            // all others get false.
            if (pagemap.get("url").contains("proxy.html")) {
                i.putExtra("isFromUser", true);
            } else {
                i.putExtra("isFromUser", false);
            }
            startActivity(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        switch (requestCode) {
            //登录界面返回后
            case LOGINRCODE:
                // On RESULT_OK only an isToIndex extra set to true acts, opening MainActivity at
                // index 1; otherwise the page stays as it is.
                if (resultCode == RESULT_OK) {
                    if (i != null) {
                        boolean isToIndex = i.getBooleanExtra("isToIndex", false);
                        if (isToIndex) {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            SystemCache.getInstance().putInt("index", 1);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    // Any other result code is checked against the stored login status: 0 means no
                    // login happened, so the user is sent to MainActivity at index 1; otherwise
                    // the isActivity flag picks the follow-up.
                    int loginStatus = SystemCache.getInstance().getInt(Contant.LOGINSTATUS, 0);
                    if (loginStatus == 0) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SystemCache.getInstance().putInt("index", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        //如果是从非活动界面登陆界面进入的——登陆直接返回给h5
                        if (isActivity.equals("0")) {
                            // The JSON is wrapped in single quotes inside a javascript: URL; for a
                            // callback named onLogin the page runs
                            // onLogin('{"success":1,"data":{"token":...}}'), and nothing is sent
                            // unless isCallbackName accepts the name.
                            String loginJson = getJson();
                            if (isCallbackName(actionmap.get("callback")))
                                webView.loadUrl("javascript:" + actionmap.get("callback") + "('" + loginJson + "')");
                        }
                        //如果是从活动界面登陆界面进入的——登陆成功后再调用后台的登陆重定向接口
                        if (isActivity.equals("1")) {
                            // The reply arrives asynchronously in onResponse, which builds and
                            // loads the redirect URL.
                            loginRedirectRequestHandler.loginRedirect(actionmap.get("pageName"));
                        }
                    }
                }
                break;
            //跳转绑卡绑定成功后
            case 33://绑卡
                // A missing result intent or isBinded false leaves the page untouched; only a
                // confirmed binding calls the page callback.
                if (i != null) {
                    boolean isBinded = i.getBooleanExtra("isBinded", false);
                    if (isBinded) {
                        String bindJson = getJson();
                        if (isCallbackName(actionmap.get("callback")))
                            webView.loadUrl("javascript:" + actionmap.get("callback") + "('" + bindJson + "')");
                    }
                }
                break;
        }
    }

    /**
     * Builds {"success": loginStatus, "data": {"token": token}} from SystemCache, with status 0
     * when unset; Android's JSONObject.put drops a null token, giving "data":{}, and a
     * JSONException makes the method return null.
     */
    public String getJson() {
        String json = null;
        try {
            String token = SystemCache.getInstance().get(Contant.TOKEN);
            int loginStatus = SystemCache.getInstance().getInt(Contant.LOGINSTATUS, 0);
            JSONObject Jreq = new JSONObject();
            Jreq.put("success", loginStatus);
            JSONObject Jdata = new JSONObject();
            Jdata.put("token", token);
            Jreq.put("data", Jdata);

            json = Jreq.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onResponse(int taskID,
                           ResponseData<LoginRedirectResponse> responseData) {
        // Unsuccessful replies are ignored and the current page stays. For a success, the parts
        // are appended in a fixed order: requestApi, then ?merchantKey=, &key=, &sign=, &data= and
        // &token= with the cached token. The resulting URL replaces url and is loaded.
        if (responseData.isSuccessful()) {
            LoginRedirectResponse loginRedirectResponse = responseData.getData();
            url = loginRedirectResponse.getRequestApi();
            url += "?merchantKey="
                    + loginRedirectResponse.getMerchantKey();
            url += "&key=" + loginRedirectResponse.getKey();
            url += "&sign=" + loginRedirectResponse.getSign();
            url += "&data=" + loginRedirectResponse.getData();
            url += "&token=" + SystemCache.getInstance().get("token");
            webView.loadUrl(url);
        }
    }
}
