/*
 * Asks the server for a redirect for a named page. loginRedirect sends the page with isApp set to
 * "1" and the cached token. onResponse parses the data into a LoginRedirectResponse and forwards
 * it, with code and message, tagged with taskID.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.LoginRedirectResponse;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRedirectRequestHandler extends RequestHandler {

    private static final String LOGIN_REDIRECT_API = "/activity/redirect";

    private ResponseHandler<LoginRedirectResponse> responseHandler;

    private int taskID;

    public LoginRedirectRequestHandler(Context context,
            ResponseHandler<LoginRedirectResponse> responseHandler) {
        super(context);
        this.responseHandler = responseHandler;
    }

    public LoginRedirectRequestHandler(Context context,
            ResponseHandler<LoginRedirectResponse> responseHandler, int taskID) {
        super(context);
        this.responseHandler = responseHandler;
        this.taskID = taskID;
    }

    public void loginRedirect(String page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("isApp", "1");
        // The token is read from SystemCache at call time, so it holds whatever the last login
        // stored, or the empty value that login writes before it sends.
        params.put("token", SystemCache.getInstance().get("token"));
        // This uses the three-argument request form, as login does, rather than the four-argument
        // form used by the other handlers.
        request(LOGIN_REDIRECT_API, params, false);
    }

    @Override
    protected void onResponse(ResponseData<JSONObject> responseData) {
        ResponseData<LoginRedirectResponse> result = new ResponseData<>();
        LoginRedirectResponse loginRedirectResponse = LoginRedirectResponse
                .getLoginRedirectResponse(responseData.getData());

        // The code and message are copied before the data so that the handler can check success
        // first.
        result.setCode(responseData.getCode());
        result.setMsg(responseData.getMsg());

        result.setData(loginRedirectResponse);
        responseHandler.onResponse(taskID, result);
    }

}
