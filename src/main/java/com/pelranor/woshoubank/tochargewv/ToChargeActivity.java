/*
 * Hosts a web recharge page and handles what it asks for natively. onCreate loads the recharge
 * address with the cached token and installs the view and chrome clients. operationForWeb sends
 * login, notify and userinfo actions to other screens. The fromToInvestact extra splits the flow:
 * without it, a notify ends the activity with result code 44 and an isCharged extra. With it, the
 * user details are fetched through UserMessageRequestHandler, and onResponse opens login, card
 * binding or ToInvestActivity, carrying the original investment extras forward.
 */
package com.pelranor.woshoubank.tochargewv;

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
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.invest.ProDetailActivity;
import com.pelranor.woshoubank.invest.ToInvestActivity;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.CouponRequestHandler;
import com.pelranor.woshoubank.request.UserMessageRequestHandler;
import com.pelranor.woshoubank.response.data.InvestDetailResponse;
import com.pelranor.woshoubank.response.data.UserMessageResponse;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.view.PelraNorWebView;

import java.io.Serializable;
import java.util.List;

public class ToChargeActivity extends BaseActivity implements View.OnClickListener, ResponseHandler<UserMessageResponse> {

    @ViewInject(R.id.webView)
    public PelraNorWebView webView;

    @ViewInject(R.id.title)
    public TextView txtTitle;

    @ViewInject(R.id.back)
    public ImageView back;

    /**
     * Set to true only by a notify action when fromToInvestact is false, and to false by the back
     * button; finishForResult reports it.
     */
    private boolean isCharged = false;//从充值页面退出时，是否充值了
    private String url;

    private CouponRequestHandler couponRequestHandler;
    private UserMessageRequestHandler userMessageRequestHandler;
    //该界面可能是跳转到登陆界面，也可能是跳到绑卡界面，还可能是直接回退到投资界面；是前两者的话，到时候登陆完继续跳到投资界面，设置为true
    private boolean fromToInvestact = false;

    /**
     * Used only as the request code when LoginActivity is started; this class adds no result
     * handling of its own.
     */
    private final int LOGINRCODE = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wvcharge);
        ViewUtils.inject(this);
        userMessageRequestHandler = new UserMessageRequestHandler(this, this);
        back.setOnClickListener(this);
        fromToInvestact = getIntent().getBooleanExtra("fromToInvestact", false);
        PelraNorUrl.wv2jsUrl(webView);
        // The cached token is appended as a query parameter to a fixed recharge address.
        url = "https://h5.app.example/h5/recharge.html?re=pdetail.html&token=" + SystemCache.getInstance().get("token");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClientImpl());
        webView.setWebChromeClient(wvcc);
    }

    public WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            txtTitle.setText(title);
        }
    };

    @Override
    public void operationForWeb() {
        if ("login".equals(actionmap.get("action"))) {
            boolean isSet = SystemCache.getInstance().getBoolean("isSet", false);
            //如果设置过手势密码-->>跳转到验证手势密码界面
            if (isSet) {
                Intent intent = new Intent(this, VerifyLockPatternActivity.class);
                startActivity(intent);
            }
            //否则-->>跳转到登录注册界面
            else {
                // In the investment flow, a login request with no pattern set opens
                // ProDetailActivity on a fixed agreement page instead of LoginActivity.
                if (fromToInvestact) {
                    Intent intent = new Intent(this, ProDetailActivity.class);
                    intent.putExtra("url", "https://h5.app.example/h5/drawAgreement.html");
                    startActivity(intent);
                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivityForResult(i, LOGINRCODE);
                }
            }
        }
        if ("notify".equals(actionmap.get("action"))) {
            // In the investment flow, a notify does not finish this screen; onResponse decides
            // where to go once the user details arrive.
            if (fromToInvestact) {
                userMessageRequestHandler.getUserMessage();
            } else {
                isCharged = true;
                finishForResult();
            }
        }
        if ("userinfo".equals(actionmap.get("action"))) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SystemCache.getInstance().putInt("index", 2);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void operationForNative() {
        //跳转webview
        if (pagemap.get("pagename") != null && pagemap.get("pagename").equals("webview") && pagemap.get("url") != null) {
            Intent i = new Intent(this, ProDetailActivity.class);
            i.putExtra("url", pagemap.get("url"));
            startActivity(i);
        }
    }

    /**
     * Only the back image is registered, so any click here means leaving without a charge.
     */
    @Override
    public void onClick(android.view.View v) {
        isCharged = false;
        finishForResult();
    }

    /**
     * The launching intent is reused as the result with isCharged added, and it is always returned
     * with result code 44.
     */
    private void finishForResult() {
        Intent i = getIntent();
        i.putExtra("isCharged", isCharged);
        setResult(44, i);
        finish();
    }

    @Override
    public void onResponse(int taskID,
                           ResponseData<UserMessageResponse> responseData) {
        // The data is read before the code check, but it is used only in the else branch.
        UserMessageResponse userMessageResponse = responseData.getData();
        //错误码为W00020时跳转到登录界面
        if (responseData.getCode().equals("W00020")) {
            Intent loginItent = new Intent(this, LoginActivity.class);
            startActivity(loginItent);
        } else {
            // A status of "1" sends the user to card binding; any other status continues to
            // ToInvestActivity.
            if (userMessageResponse.getStatus().equals("1")) {
                Intent i = new Intent(this, BindCardInitActivity.class);
                startActivity(i);
            } else {
                Intent i = new Intent(this, ToInvestActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP drops screens above an existing ToInvestActivity. The
                // investment extras come unchanged from this activity's launching intent, and the
                // fresh user details are added.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("investSum", getIntent().getStringExtra("investSum"));
                i.putExtra("investOriginalId", getIntent().getStringExtra("investOriginalId"));
                i.putExtra("title", getIntent().getStringExtra("title"));
                i.putExtra("investShouyi", getIntent().getStringExtra("investShouyi"));
                i.putExtra("investFenshu", getIntent().getStringExtra("investFenshu"));
                i.putExtra("list", (Serializable) (List) getIntent().getSerializableExtra("list"));
                Bundle bundle = new Bundle();
                bundle.putSerializable("userMessageResponse", userMessageResponse);
                bundle.putSerializable("investDetailResponse", (InvestDetailResponse) getIntent().getSerializableExtra("investDetailResponse"));
                i.putExtras(bundle);
                //标记是从充值页面跳转到投资页面的
                i.putExtra("isToCharge", true);
                startActivity(i);
            }
        }
    }
}
