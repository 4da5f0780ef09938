/*
 * The "found" tab: it loads the activity page with the cached token in the query string and
 * handles two kinds of bridge call. Native links with pagename=webview open WVChargetxActivity,
 * passing the url and two flags taken from its text. Native links with pagename=home switch
 * MainActivity to tab 0. Web links with action=share URL-decode the param JSON, fill the share
 * fields and open the share sheet. canGoBack and goBack let the host walk back through the page
 * history.
 */
package com.pelranor.woshoubank.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.tochargetxwv.WVChargetxActivity;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.view.PelraNorWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundFragment extends BaseFragment {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView txtTitle;
    private String url;
    private final String WEBVIEW = "webview", SHARE = "share";
    private final int CHARGETXRCODE = 44;
    @ViewInject(R.id.webView)
    private PelraNorWebView webView;

    @Override
    public View initView() {
        View v = View.inflate(getActivity(), R.layout.found, null);
        ViewUtils.inject(this, v);
        // INVISIBLE keeps the arrow's space in the header, which GONE would give up.
        back.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    public void initData() {
        // String concatenation with a missing token produces "?token=null". The token is appended
        // without URL encoding.
        url = "https://h5.example/h5/activity.html" + "?token="
                + SystemCache.getInstance().get("token");

        PelraNorUrl.wv2jsUrl(webView);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClientImpl());
        txtTitle.setText(R.string.tab_found);
    }

    /**
     * True only when the view exists and has history; goBack then steps one page back.
     */
    public boolean canGoBack() {
        if (webView != null && webView.canGoBack()) {
            return true;
        }
        return false;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void operationForNative() {
        // Nothing runs once the fragment is detached, because getActivity returns null.
        if (getActivity() != null) {
            if (pagemap.get("pagename") != null
                    && pagemap.get("pagename").equals(WEBVIEW) && pagemap.get("url") != null) {
                Intent intent = new Intent(getActivity(),
                        WVChargetxActivity.class);
                // These are plain substring tests. "…/regist.html?x=1" sets ifRegister true, and
                // any url containing "activity" anywhere, even in its query, sets isFromFound
                // true.
                if (pagemap.get("url").contains("regist.html")) {// 注册
                    intent.putExtra("ifRegister", true);
                } else {
                    intent.putExtra("ifRegister", false);
                }
                intent.putExtra("url", pagemap.get("url"));

                // true : 表示来自发现 ； false : 表示来自首页
                if (pagemap.get("url").contains("activity")) {
                    intent.putExtra("isFromFound", true);
                } else {
                    intent.putExtra("isFromFound", false);
                }
                // Request code 44 identifies this launch when the result comes back in
                // onActivityResult.
                startActivityForResult(intent, CHARGETXRCODE);
            }

            // 首页
            if (pagemap.get("pagename") != null
                    && pagemap.get("pagename").equals("home")) {
                // The cast requires the hosting activity to be MainActivity; any other host throws
                // ClassCastException.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.swtichFragment(0);
            }
        }

    }

    @Override
    public void operationForWeb() {
        if (actionmap.get("action") != null
                && actionmap.get("action").equals(SHARE) && actionmap.get("param") != null) {
            try {
                try {
                    // The param is URL-decoded as UTF-8 before parsing. For example,
                    // %7B%22title%22%3A%22Hi%22%7D becomes {"title":"Hi"}, and a "+" becomes a
                    // space.
                    JSONObject jsonObject = new JSONObject(URLDecoder.decode(
                            actionmap.get("param"), "utf-8"));
                    splitParam(jsonObject);
                    // The share link and text come from the link and desc fields, which may still
                    // hold values from an earlier share.
                    showShare(title, link, desc, imgUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
