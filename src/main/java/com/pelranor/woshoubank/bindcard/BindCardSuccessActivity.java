/*
 * Shows the card-binding success page in a web view and turns the page's bridge actions into
 * native steps. onCreate hides the header back arrow, loads a fixed page, and installs a client
 * for links plus a chrome client that copies each page title into the header. When a bridge link
 * fills the inherited actionmap, operationForWeb runs one of two actions. "notify" hands the
 * cached token to a page callback, then returns isBinded=true to the caller. "toInvest" goes back
 * to MainActivity.
 */
package com.pelranor.woshoubank.bindcard;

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
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.view.PelraNorWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BindCardSuccessActivity
 * @Description: 银行卡绑定成功界面
 */
public class BindCardSuccessActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    private PelraNorWebView webView;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView txtTitle;
    private String url;

    private boolean isBinded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card_success);
        ViewUtils.inject(this);
        // With the header arrow hidden, the page actions handled in operationForWeb are the
        // on-screen way out of this screen.
        back.setVisibility(View.GONE);
        url = "https://h5.example/h5/bindbankSuccess.html";
        // Called before the first loadUrl so that whatever it sets on the view applies to the
        // initial page.
        PelraNorUrl.wv2jsUrl(webView);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClientImpl());
        webView.setWebChromeClient(wvcc);
    }

    /**
     * @Title: finishForResult
     * @Description: 返回
     */
    private void finishForResult() {
        // The launching Intent is reused as result data, so the caller gets back its own extras
        // along with isBinded.
        Intent data = getIntent();
        data.putExtra("isBinded", isBinded);
        // 设置结果，并进行传送
        this.setResult(33, data);
        this.finish();
    }

    public WebChromeClient wvcc = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            txtTitle.setText(title);
        }

    };

    @Override
    public void operationForWeb() {

        if ("notify".equals(actionmap.get("action"))) {
            String callback = actionmap.get("callback");
            // Only a JavaScript identifier or dotted path such as "app.onBind" is accepted, so the
            // name can be placed before "(" in a javascript: URL. A value like "a();b" is
            // rejected, and then no callback runs, though binding still completes.
            if (callback != null
                    && callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
                webView.loadUrl("javascript:" + callback + "("
                        + JSONObject.quote(getJson()) + ")");
            }
            // The flag is set after the callback load is queued and before finishForResult reads
            // it, so the caller always sees true on this path.
            isBinded = true;
            finishForResult();
        }
        if ("toInvest".equals(actionmap.get("action"))) {
            Intent intent = new Intent(this, MainActivity.class);
            // 设置其中的一种启动模式
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // 缓存首页索引
            SystemCache.getInstance().putInt("index", 0);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void operationForNative() {

    }

    /**
     * @Title: getJson
     * @Description: 生成回调给页面的token数据
     */
    public String getJson() {
        // Builds for example {"success":1,"data":{"token":"abc"}}. With a null token, org.json's
        // put drops the key and data becomes {}. Returns null only if a JSONException is thrown.
        String jsonString = null;
        try {
            String token = SystemCache.getInstance().get(Contant.TOKEN);
            JSONObject jReq = new JSONObject();
            jReq.put("success", 1);

            JSONObject Jdata = new JSONObject();
            Jdata.put("token", token);

            jReq.put("data", Jdata);

            jsonString = jReq.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
