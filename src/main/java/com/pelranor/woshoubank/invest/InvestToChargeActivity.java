/*
 * Loads the recharge page in a web view with the cached token. When the page asks to open a
 * "webview" page, it starts ProDetailActivity with the requested URL. The back arrow closes the
 * screen at once and does not step back through web history.
 */
package com.pelranor.woshoubank.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.activity.BaseActivity;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.view.PelraNorWebView;

public class InvestToChargeActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.webView)
    private PelraNorWebView webView;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tocharge);
        ViewUtils.inject(this);
        title.setText(R.string.app_name);
        back.setOnClickListener(this);
        PelraNorUrl.wv2jsUrl(webView);
        url = "https://wx.sample-bank.example/h5/recharge.html?re=pdetail.html&token="+SystemCache.getInstance().get("token");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClientImpl());
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow has this listener, and it always finishes the activity, even when
        // the web view has pages to go back to.
        finish();
    }

    @Override
    public void operationForWeb() {

    }

    @Override
    public void operationForNative() {
        // The null checks run before equals so a missing "pagename" cannot throw. Any request
        // whose pagename is not exactly "webview", or that has no "url", is ignored.
        if(pagemap.get("pagename")!=null&&pagemap.get("pagename").equals("webview") && pagemap.get("url") != null){
            Intent intent = new Intent(this,ProDetailActivity.class);
            intent.putExtra("url",pagemap.get("url"));
            startActivity(intent);
        }
    }
}
