/*
 * A base for fragments that host a PelraNorWebView which calls native code by navigating to
 * special URLs. onCreateView delegates to initView and onActivityCreated to initData, so views
 * exist before data is loaded. WebViewClientImpl catches loads on the view's own host whose path
 * ends in /websdk or /native. It parses the query into actionmap or pagemap and then calls the
 * subclass's operationForWeb or operationForNative, which read those maps. splitParam fills the
 * share fields from JSON, and showShare opens the share sheet.
 */
package com.pelranor.woshoubank.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelranor.woshoubank.view.PelraNorWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    public Map<String, String> pagemap = new HashMap<String, String>();
    public Map<String, String> actionmap = new HashMap<String, String>();

    public String title, desc, link, imgUrl, websdk;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 调用初始化View的方法
        View mainView = initView();
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 调用初始化数据的方法
        initData();
    }

    /**
     * 
     * @Title: initView
     * @Description: 初始化View的方法
     */
    public abstract View initView();

    /**
     * 
     * @Title: initData
     * @Description: 初始化数据的方法
     */
    public abstract void initData();

    /**
     * @Title: operationForWeb
     * @Description: webView本地交互
     */
    public abstract void operationForWeb();

    /**
     * @Title: operationForNative
     * @Description: native本地交互
     */
    public abstract void operationForNative();

    /***************************** WebView *********************************/
    public class WebViewClientImpl extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Bridge URLs are reported as handled so the web view never navigates to them.
            boolean ifConsume = true;

            // Bridge URLs count only on a host of a page that the app itself loaded into this view.
            String path = ((PelraNorWebView) view).isOwnHost(url) ? Uri.parse(url).getPath() : null;
            if (path != null && path.endsWith("/websdk")) {
                spiltPelranorURL(url);
            } else if (path != null && path.endsWith("/native")) {
                spiltNativeUrl(url);
            } else {
                // Other URLs get the default WebViewClient answer, which returns false and lets
                // the web view load them itself.
                ifConsume = super.shouldOverrideUrlLoading(view, url);
            }
            return ifConsume;
        }
    }

    /**
     * @Title: spiltNativeUrl
     * @Description: 分离native的URL key=value
     */
    private void spiltNativeUrl(String url) {
        // pagemap is cleared on each call so keys from an earlier native link don't leak into this
        // one.
        pagemap.clear();
        String[] Url = url.split("\\?");
        // Only the text between the first and second "?" is parsed. For "…/native?pagename=home&x"
        // the map gets pagename→"home" and x→"". With no "?" the map gets the single entry ""→"".
        String[] strs = (Url.length > 1 ? Url[1] : "").split("&");
        for (String s : strs) {
            // The limit of 2 keeps any further "=" in the value, so "a=b=c" maps a→"b=c". Values
            // are not URL-decoded here.
            String[] sArr = s.split("=", 2);
            String name = sArr[0];
            String value = sArr.length > 1 ? sArr[1] : "";
            pagemap.put(name, value);
        }
        operationForNative();
    }

    /**
     * @Title: spiltPelranorURL
     * @Description: 分离web的URL as:new_page?action=close_page&callback=login
     * 
     */
    private void spiltPelranorURL(String url) {
        // Unlike pagemap, actionmap is not cleared, so keys from earlier websdk links stay until
        // they are overwritten. For example, a param from an old share stays after a later link
        // without one.
        String[] Url = url.split("\\?");
        String[] strs = (Url.length > 1 ? Url[1] : "").split("&");
        for (String s : strs) {
            String[] sArr = s.split("=", 2);
            String name = sArr[0];
            String value = sArr.length > 1 ? sArr[1] : "";
            actionmap.put(name, value);
        }
        operationForWeb();
    }

    /**
     * @Title: splitParam
     * @Description:解析分享的内容
     */
    public void splitParam(JSONObject jsonObject) {
        // Only keys that are present overwrite fields, so missing keys keep values from an earlier
        // share. If getString throws, fields already set stay set.
        try {
            if (jsonObject != null) {
                if (jsonObject.has("title")) {
                    title = jsonObject.getString("title");
                }
                if (jsonObject.has("desc")) {
                    desc = jsonObject.getString("desc");
                }
                if (jsonObject.has("link")) {
                    link = jsonObject.getString("link");
                }
                if (jsonObject.has("imgUrl")) {
                    imgUrl = jsonObject.getString("imgUrl");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: showShare
     * @Description: 分享
     */
    public void showShare(String title, String url, String content,
            String imgUrl) {
        // The SDK is initialised with the hosting activity on every share before the sheet is
        // built.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 设置为dialog模式
        oks.setDialogMode();
        // title标题
        oks.setTitle(title);
        // text是分享文本
        oks.setText(content);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imgUrl);
        // 分享链接
        oks.setUrl(url);

        // 启动分享GUI
        oks.show(getActivity());
    }

}
