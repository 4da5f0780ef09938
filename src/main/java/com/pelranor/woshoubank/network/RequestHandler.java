/*
 * Sends an encrypted POST request and turns the reply into a ResponseData that goes to the
 * subclass's onResponse. The handler is itself the xUtils callback: toRequest shows the loading
 * dialog, builds the body and passes this to HttpUtils, and onSuccess or onFailure later dismisses
 * the dialog and routes the result. The flags isShowLoading and isCaptureMsg are instance state
 * shared by the request and its callback, so they must keep their values while a request is in
 * flight. Error replies that are captured show a toast and never reach onResponse.
 */
package com.pelranor.woshoubank.network;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelranor.woshoubank.dialog.CustomProgressDialog;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.CryptoKeys;
import com.pelranor.woshoubank.utils.Des;
import com.pelranor.woshoubank.utils.MD5;
import com.pelranor.woshoubank.utils.PelraNorUrl;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


public abstract class RequestHandler extends RequestCallBack<String> {

    /**
     * Both flags outlive a single call, and only the two-argument request resets them to true.
     */
    private boolean isShowLoading=true;
    private boolean isCaptureMsg=true;
    private Context context;
    private CustomProgressDialog customProgressDialog;

    public RequestHandler(Context context){
        this.context=context;
        customProgressDialog=CustomProgressDialog.createDialog(context);
    }

    /**
     *
     * @param api 接口
     * @param params 参数
     */
    public void request(String api, Map<String, String> params) {
        isShowLoading=true;
        isCaptureMsg=true;
        toRequest(api, params);
    }

    /**
     *
     * @param api 接口
     * @param params 参数
     * @param isCaptureMsg 是否不处理 msg
     */
    public void request(String api, Map<String, String> params, boolean isCaptureMsg){
        // isShowLoading is not set here, so it keeps whatever value the previous request on this
        // handler left.
        this.isCaptureMsg=isCaptureMsg;
        toRequest(api, params);
    }

    /**
     *
     * @param api 接口
     * @param params 参数
     * @param isShowLoading 是否显示加载框
     * @param isCaptureMsg 是否不处理 msg
     */
    public void request(String api, Map<String, String> params, boolean isShowLoading, boolean isCaptureMsg){
        this.isShowLoading=isShowLoading;
        this.isCaptureMsg=isCaptureMsg;
        toRequest(api, params);
    }

    /**
     * 发起网络请求
     * @param api
     * @param params
     */
    private void toRequest(String api, Map<String, String> params){
        if (isShowLoading)  {
            customProgressDialog.show();
        }
        RequestParams requestParams=getRequestParams(params);
        String requestUrl=PelraNorUrl.host("https://api.example") + api + ".shtml";
        Log.d(getClass().getName(), "[request] requestUrl:" + requestUrl);

        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, requestParams, this);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // The dismiss relies on isShowLoading still holding the value that toRequest used when it
        // showed the dialog.
        if (isShowLoading) customProgressDialog.dismiss();

        String result=responseInfo.result;
        // 响应可能包含 token，只记录长度
        Log.d(getClass().getName(), "[onSuccess] result length:" + (result == null ? 0 : result.length()));

        ResponseData<JSONObject> responseData=new ResponseData<>();
        try{
            JSONObject jsonObject=new JSONObject(result);
            // code and msg are optional, and a reply without them leaves those fields unset on
            // responseData.
            if (jsonObject.has("code"))  responseData.setCode(jsonObject.getString("code"));
            if (jsonObject.has("msg"))  responseData.setMsg(jsonObject.getString("msg"));
            if (jsonObject.has("data") && !jsonObject.isNull("data"))   {
                try{
                    // getJSONObject throws when data is not an object, which sends control to the
                    // wrapping branch below.
                    responseData.setData(jsonObject.getJSONObject("data"));
                }catch (Exception e){
                    // data 不是 JSON 对象时，包装到新的对象中
                    JSONObject innerJSON=new JSONObject();
                    // A non-object value is wrapped under the key "data", so for example
                    // "data":[1,2] reaches onResponse as {"data":[1,2]}. An exception from put
                    // here is caught by the outer JSONException handler.
                    innerJSON.put("data", jsonObject.get("data"));
                    responseData.setData(innerJSON);
                    Log.e(getClass().getName(), "[onSuccess] parse json data is error:" + result);
                }
            }
        }catch (JSONException e){
            Log.e(getClass().getName(), "[onSuccess] parse json is error:" + result);
            // Text that is not JSON becomes a response with code C00001 and a fixed message, so it
            // goes through the same capture rule as a server error.
            responseData.setCode("C00001");
            responseData.setMsg("\u89e3\u6790\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        }

        // With capture on, a result that is neither successful nor doing shows only its msg as a
        // toast, and onResponse is not called.
        if (isCaptureMsg && !responseData.isSuccessful() && !responseData.isDoing())  {
            PelraNorUtils.showToast(context, responseData.getMsg());

        }else{
            onResponse(responseData);
        }

    }

    @Override
    public void onFailure(HttpException e, String msg) {
        if (isShowLoading) customProgressDialog.dismiss();

        Log.d(getClass().getName(), "[onFailure] msg:" + msg);

        ResponseData<JSONObject> responseData=new ResponseData<>();
        // A transport failure is given code C00001 and the xUtils message, so the subclass sees it
        // in the same shape as a server reply.
        responseData.setCode("C00001");
        responseData.setMsg(msg);

        if (isCaptureMsg && !responseData.isSuccessful() && !responseData.isDoing())  {
            PelraNorUtils.showToast(context, responseData.getMsg());
        }else{
            onResponse(responseData);
        }
    }


    /**
     * 获取网络请求参数
     * @param map 参数
     * @return xUtils 需要的对象
     */
    private RequestParams getRequestParams(Map<String, String> map){
        //公共参数
        map.put("channelNum", PelraNorUtils.getChannelNum());
        map.put("channelName", PelraNorUtils.getChannelName());
        // The timestamp is added on every call, so two identical maps still produce different JSON
        // and different signs.
        map.put("timestemp", String.valueOf(System.currentTimeMillis()));

        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("os", Contant.OS);
        String params=PelraNorUtils.map2Json(map);

        // 参数可能包含密码，只记录参数名
        Log.d(getClass().getName(), "[getRequestParams] keys:" + map.keySet());

        CryptoKeys keys=new CryptoKeys();

        // The sign is computed over the plain JSON before encryption replaces params.
        String sign=MD5.encodeByMd5AndSalt(params, keys.getM());
        requestParams.addBodyParameter("sign", sign);
        params=Des.encryptDES(params, keys.getD());
        requestParams.addBodyParameter("param", params);
        return requestParams;
    }

    /**
     * 逻辑处理
     * @param responseData 服务器返回的数据
     */
    protected abstract void onResponse(ResponseData<JSONObject> responseData);

}
