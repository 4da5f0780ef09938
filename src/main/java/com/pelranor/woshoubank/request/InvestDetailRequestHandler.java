/*
 * Fetches the detail of one loan by its id. getInvestDetail sends the id as loanId. onResponse
 * parses the data into an InvestDetailResponse and forwards it, with code and message, tagged with
 * taskID.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.InvestDetailResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvestDetailRequestHandler extends RequestHandler {

	private static final String INVEST_DETAIL_API = "/loan/getLoanDetail";
	
	private ResponseHandler<InvestDetailResponse> responseHandler;
	
	private int taskID;

	public InvestDetailRequestHandler(Context context,
			ResponseHandler<InvestDetailResponse> responseHandler) {
		super(context);
		this.responseHandler = responseHandler;
	}
	
	public InvestDetailRequestHandler(Context context,
			ResponseHandler<InvestDetailResponse> responseHandler, int taskID) {
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}

	public void getInvestDetail(String id) {
		Map<String, String> params = new HashMap<>();
		// The caller's id is sent under the key loanId, and no token is added.
		params.put("loanId", id);
		request(INVEST_DETAIL_API, params, false,false);
	}

	@Override
	protected void onResponse(ResponseData<JSONObject> responseData) {
		ResponseData<InvestDetailResponse> result = new ResponseData<>();
		InvestDetailResponse investDetailResponse = InvestDetailResponse
				.getInvestDetailResponse(responseData.getData());
		// The code and message travel with the data so that the handler can tell a failed lookup
		// from an empty detail.
		result.setCode(responseData.getCode());
		result.setMsg(responseData.getMsg());
		result.setData(investDetailResponse);
		responseHandler.onResponse(taskID, result);
	}

}
