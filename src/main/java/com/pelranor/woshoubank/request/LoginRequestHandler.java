/*
 * Logs the user in and keeps the session state in SystemCache. login clears the token, STATUS and
 * LOGINSTATUS before sending the credentials. onResponse stores the token, the status and
 * LOGINSTATUS 1 only on success, then forwards the result. Between the call and a successful
 * reply, the cache reads as logged out, and a failed login leaves it cleared.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.LoginResponse;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequestHandler extends RequestHandler {

	private static final String LOGIN_API = "/login/userLogin";

	private ResponseHandler<LoginResponse> responseHandler;

	private int taskID;

	public LoginRequestHandler(Context context,
			ResponseHandler<LoginResponse> responseHandler) {
		super(context);
		this.responseHandler = responseHandler;
	}

	public LoginRequestHandler(Context context,
			ResponseHandler<LoginResponse> responseHandler, int taskID) {
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}

	public void login(String username, String password, String vcode) {
		//重置token，status，loginstatus
		SystemCache.getInstance().put(Contant.TOKEN, "");
		// STATUS is set to -1 and LOGINSTATUS to 0, so readers such as RegisterSuccessActivity's
		// JSON see a logged-out state until success.
		SystemCache.getInstance().putInt(Contant.STATUS, -1);
		SystemCache.getInstance().putInt(Contant.LOGINSTATUS, 0);
		Map<String, String> params = new HashMap<>();
		params.put("userName", username);
		params.put("password", password);
		// vcode is sent only when it is non-empty; null or "" leaves the key out of the request.
		if (vcode != null && vcode.length() > 0) {
			params.put("vcode", vcode);
		}
		request(LOGIN_API, params, false);
	}

	@Override
	protected void onResponse(ResponseData<JSONObject> responseData) {
		ResponseData<LoginResponse> result = new ResponseData<>();
		LoginResponse loginResponse = LoginResponse.getLoginResponse(responseData
				.getData());
		result.setCode(responseData.getCode());
		result.setMsg(responseData.getMsg());
		result.setData(loginResponse);
		// isSuccessful depends on the code set above, so setCode must come before this check.
		if (result.isSuccessful()) {
			SystemCache.getInstance().put(Contant.TOKEN, loginResponse.getToken());
			SystemCache.getInstance().putInt(Contant.STATUS, loginResponse.getStatus());
			// LOGINSTATUS 1 is the value RegisterSuccessActivity later sends to its page as
			// success.
			SystemCache.getInstance().putInt(Contant.LOGINSTATUS, 1);
		}
		// The handler runs after the cache is updated, so it can read the new token right away.
		responseHandler.onResponse(taskID, result);
	}

}
