/*
 * Loads a page of the loan list. getData sends the paging values with a fixed merchantKey and
 * loanType plus the caller's queryType. onResponse parses the reply into an InvestLoanReponse and
 * forwards it under taskID.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.InvestLoanReponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvestLoanRequestHandler extends RequestHandler {

	private static final String LOAN_API = "/loan/getLoanList";

	private ResponseHandler<InvestLoanReponse> responseHandler;

	private int taskID;

	public InvestLoanRequestHandler(Context context,
			ResponseHandler<InvestLoanReponse> responseHandler) {
		super(context);
		this.responseHandler = responseHandler;
	}

	public InvestLoanRequestHandler(Context context,
			ResponseHandler<InvestLoanReponse> responseHandler, int taskID) {
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}

	public void getData(int currentPage, int pageSize, String queryType) {
		Map<String, String> params = new HashMap<>();
		// The ints are converted with String.valueOf, so page 2 with size 10 is sent as "2" and
		// "10".
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("merchantKey", "shidi");
		params.put("loanType", "1");
		params.put("queryType", queryType);
		request(LOAN_API, params, false,false);
	}

	@Override
	protected void onResponse(ResponseData<JSONObject> responseData) {
		ResponseData<InvestLoanReponse> result = new ResponseData<InvestLoanReponse>();
		InvestLoanReponse proLoanReponse = InvestLoanReponse
				.getInvestLoanResponse(responseData.getData());
		// Only the data is set, so the server's code and message do not reach the handler.
		result.setData(proLoanReponse);
		responseHandler.onResponse(taskID, result);
	}

}
