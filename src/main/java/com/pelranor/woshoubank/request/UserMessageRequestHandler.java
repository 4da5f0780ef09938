/*
 * Fetches the current user's personal information with the token cached in SystemCache and returns
 * it to a caller-supplied handler. getUserMessage sends only the token. When the superclass calls
 * onResponse, the data is parsed into a UserMessageResponse, combined with the server code and
 * message, and forwarded with the task ID set at construction, which is 0 with the two-argument
 * constructor.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.UserMessageResponse;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserMessageRequestHandler extends RequestHandler {
	
	private static final String USER_MESSAGE_API = "/user/getUserMessage";//个人信息
	
	private ResponseHandler<UserMessageResponse> responseHandler;
	
	private int taskID;
	
	public UserMessageRequestHandler(Context context,ResponseHandler<UserMessageResponse> responseHandler){
		super(context);
		this.responseHandler = responseHandler;
	}
	
	public UserMessageRequestHandler(Context context,ResponseHandler<UserMessageResponse> responseHandler,int taskID){
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}
	
	/**
	 * 获取个人信息
	 */
	public void getUserMessage() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SystemCache.getInstance().get("token"));
		request(USER_MESSAGE_API, map, true,false);
	}
	

	@Override
	protected void onResponse(ResponseData<JSONObject> rd) {
		ResponseData<UserMessageResponse> reponseData= new ResponseData<UserMessageResponse>();
		// Parsing happens whatever the code is, and the handler decides from the copied code
		// whether to use the data.
		UserMessageResponse userMessageResponse = UserMessageResponse.getUserMessageResponse(rd.getData());
		reponseData.setCode(rd.getCode());
		reponseData.setMsg(rd.getMsg());
		reponseData.setData(userMessageResponse);
		responseHandler.onResponse(taskID, reponseData);
	}

}
