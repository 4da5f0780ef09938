/*
 * Parses the result of an investment request into two string fields through getToInvestResponse.
 */
package com.pelranor.woshoubank.response.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ToInvestResponse {
	
	private String investAmount;//投资金额
	private String loanInvestorId;//投资唯一标识
	public String getInvestAmount() {
		return investAmount;
	}
	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}
	public String getLoanInvestorId() {
		return loanInvestorId;
	}
	public void setLoanInvestorId(String loanInvestorId) {
		this.loanInvestorId = loanInvestorId;
	}
	
	/**
	 * Never returns null; each key is copied only when present. A conversion failure prints the
	 * stack trace and returns the instance with whatever was set before it.
	 */
	public static ToInvestResponse getToInvestResponse(JSONObject jsonObject) {
		ToInvestResponse toInvestResponse = new ToInvestResponse();
		if (jsonObject != null) {
			try {
				if (jsonObject.has("investAmount")) {
					toInvestResponse.setInvestAmount(jsonObject.getString("investAmount"));
				}
				if (jsonObject.has("loanInvestorId")) {
					toInvestResponse.setLoanInvestorId(jsonObject.getString("loanInvestorId"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return toInvestResponse;
	}
}
