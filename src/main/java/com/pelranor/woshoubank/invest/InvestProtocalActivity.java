/*
 * Shows an investment protocol page in a web view and passes a page-requested login back to that
 * page. onCreate loads the page using the launching intent's "id" extra and the cached token. When
 * the page asks for "login", operationForWeb opens a login screen. onActivityResult then either
 * closes this screen or calls the page's JavaScript callback with the JSON from getJson.
 */
package com.pelranor.woshoubank.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.activity.BaseActivity;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.view.PelraNorWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestProtocalActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.webView)
    private PelraNorWebView webView;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView txtTitle;
    private String url;
    /**
     * Both login screens use this one request code, so onActivityResult handles either outcome in
     * a single case.
     */
    private final int LOGINRCODE = 0x0016;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wvcharge);
        ViewUtils.inject(this);
        // A missing "id" extra comes back from getStringExtra as null and is concatenated as the
        // text "null".
        url = "https://wx.sample-bank.example/h5/protocol.html?id="+getIntent().getStringExtra("id")+"&token="+SystemCache.getInstance().get("token");
        PelraNorUrl.wv2jsUrl(webView);
        webView.setWebViewClient(new WebViewClientImpl());
        webView.loadUrl(url);
        txtTitle.setText(R.string.app_name);
        back.setOnClickListener(this);
    }

    @Override
    public void operationForWeb() {
        // The cached isSet flag picks the route: true opens the lock-pattern check, false (also
        // the default) opens the full login screen.
        if("login".equals(actionmap.get("action"))){
            boolean isSet = SystemCache.getInstance().getBoolean("isSet",false);
            if(isSet){
                Intent intent = new Intent(this,VerifyLockPatternActivity.class);
                startActivityForResult(intent, LOGINRCODE);
            }else{
                Intent intent = new Intent(this,LoginActivity.class);
                startActivityForResult(intent, LOGINRCODE);
            }
        }
    }

    @Override
    public void operationForNative() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode){
            case LOGINRCODE:
                // The result code is ignored and login state is read from the cache; 0, also the
                // default when nothing is stored, closes this screen.
                int loginStatus = SystemCache.getInstance().getInt(Contant.LOGINSTATUS,0);
                if(loginStatus == 0){
                    finish();
                }else{
                    String loginJson = getJson();
                    // The callback name comes from the page, so the JavaScript call is made only
                    // when isCallbackName accepts it; the JSON is placed inside single quotes as
                    // one string argument.
                    if (isCallbackName(actionmap.get("callback")))
                        webView.loadUrl("javascript:"+actionmap.get("callback")+"('"+loginJson+"')");
                }
                break;
        }
    }

    /**
     * With a cached status of 1 this yields {"success":1,"data":{"token":...}}, and it returns
     * null if building the JSON throws.
     */
    public String getJson(){
        String jsonStr = null;
        String token = null;
        try {

            token = SystemCache.getInstance().get(Contant.TOKEN);
            int loginstatus = SystemCache.getInstance().getInt(Contant.LOGINSTATUS,0);
            JSONObject jReq = new JSONObject();
            jReq.put("success",loginstatus);
            JSONObject Jdata = new JSONObject();
            Jdata.put("token", token);
            jReq.put("data",Jdata);
            jsonStr = jReq.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key steps through web history first; on the first page it finishes and
                // still passes the key to the base class.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        }else {
            finish();
        }
    }
}
