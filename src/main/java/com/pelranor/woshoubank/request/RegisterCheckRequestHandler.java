/*
 * Registers an account from a phone number, password, SMS verification code and recommender, then
 * turns the reply into a RegisterCheckResponse. On success the returned token is written to
 * SystemCache under Contant.TOKEN before the callback runs, so code inside the callback can
 * already read it from the cache. The task ID given at construction, or 0, goes back with every
 * response.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.RegisterCheckResponse;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterCheckRequestHandler extends RequestHandler {
	
	private static final String REGISTER_API = "/regist/regAccount";//注册
	
	private ResponseHandler<RegisterCheckResponse> responseHandler;
	
	private int taskID;
	
	public RegisterCheckRequestHandler(Context context,ResponseHandler<RegisterCheckResponse> responseHandler){
		super(context);
		this.responseHandler = responseHandler;
	}
	
	public RegisterCheckRequestHandler(Context context,ResponseHandler<RegisterCheckResponse> responseHandler,int taskID){
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}
	
	/**
	 * 注册账号，手机号同时作为昵称
	 */
	public void registe(String phoneNum, String password,String phoneVerify,String recommended) {
		Map<String, String> map = new HashMap<String, String>();
		// The phone number is sent twice, as nickname and as phone.
		map.put("nickname", phoneNum);
		map.put("password", password);
		map.put("phoneVerify", phoneVerify);
		map.put("phone", phoneNum);
		map.put("recommended", recommended);
		request(REGISTER_API, map, true);
	}
	

	@Override
	protected void onResponse(ResponseData<JSONObject> rd) {
		ResponseData<RegisterCheckResponse> reponseData= new ResponseData<RegisterCheckResponse>();
		// Parsed before the success check so that the token can be taken from it.
		RegisterCheckResponse registResponse = RegisterCheckResponse.geRegisterCheckResponse(rd.getData());
		reponseData.setCode(rd.getCode());
		reponseData.setMsg(rd.getMsg());
		reponseData.setData(registResponse);
		// The token is cached only on a successful code, so a failed registration leaves any
		// earlier cached token in place.
		if(reponseData.isSuccessful()){
			SystemCache.getInstance().put(Contant.TOKEN, registResponse.getToken());
		}
		responseHandler.onResponse(taskID, reponseData);
	}

}
