/*
 * Sends a POST request to api plus ".shtml" and hands the caller's callback to xUtils. Channel
 * number and name are first written into the caller's map, so that map is changed.
 * getRequestParams turns the map into JSON, signs the plain JSON, encrypts it with keys.getD(),
 * and sends os, sign and param as body fields.
 */
package com.pelranor.woshoubank.network;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.CryptoKeys;
import com.pelranor.woshoubank.utils.Des;
import com.pelranor.woshoubank.utils.MD5;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.util.Map;

public class NetUtils {

    public static void sendRequest(String api, Map<String, String> data, RequestCallBack<String> callBack){
        data.put("channelNum", PelraNorUtils.getChannelNum());
        data.put("channelName", PelraNorUtils.getChannelName());
        HttpUtils httpUtils=new HttpUtils();
        RequestParams requestParams=getRequestParams(data);
        httpUtils.send(HttpRequest.HttpMethod.POST, api + ".shtml", requestParams,callBack);
    }


    private static RequestParams getRequestParams(Map<String, String> map){
        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("os", Contant.OS);
        String params=PelraNorUtils.map2Json(map);
        CryptoKeys keys=new CryptoKeys();

        // Signing must happen before params is overwritten with the encrypted text, so that the
        // sign covers the plain JSON.
        String sign= MD5.encodeByMd5AndSalt(params, keys.getM());
        requestParams.addBodyParameter("sign", sign);
        params= Des.encryptDES(params, keys.getD());
        requestParams.addBodyParameter("param", params);
        return requestParams;
    }
}
