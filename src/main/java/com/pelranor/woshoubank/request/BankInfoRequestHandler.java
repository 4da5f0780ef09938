/*
 * Fetches bank-binding information. getBankInfo sends only a current timestamp to the getInfo
 * endpoint through the inherited request. When the reply arrives, onResponse parses its data into
 * a BankInfoResponse and forwards it to the caller's handler, tagged with taskID.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.BankInfoResponse;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankInfoRequestHandler extends RequestHandler {

	private static final String BINDBANK_GETINFO_API = "/bindBank/getInfo";

	private ResponseHandler<BankInfoResponse> responseHandler;

	/**
	 * taskID is echoed back so that one handler can tell several requests apart. It stays 0 when
	 * the two-argument constructor is used.
	 */
	private int taskID;

	public BankInfoRequestHandler(Context context,
								  ResponseHandler<BankInfoResponse> responseHandler) {
		super(context);
		this.responseHandler = responseHandler;
	}

	public BankInfoRequestHandler(Context context,
								  ResponseHandler<BankInfoResponse> responseHandler, int taskID) {
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}

	public void getBankInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("time", PelraNorUtils.getCurrentTime());
		request(BINDBANK_GETINFO_API, params, false, false);
	}

	@Override
	protected void onResponse(ResponseData<JSONObject> responseData) {
			ResponseData<BankInfoResponse> result = new ResponseData<>();
			// Only the data is copied: the server's code and message are not set on result, so the
			// handler cannot read them from it.
			BankInfoResponse bankInfoResponse = BankInfoResponse.getBankInfoResponse(responseData.getData());
			result.setData(bankInfoResponse);
			responseHandler.onResponse(taskID, result);
	}

}
