/*
 * Turns the bank list of a JSON reply into a BankInfoResponse holding BankData entries, and the
 * factory returns an object even for null input. payAmount is not read from JSON here and stays
 * null unless a caller sets it.
 */
package com.pelranor.woshoubank.response.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankInfoResponse {
	private List<BankData> bankList;//银行列表
	private String payAmount;//支付金额
	public List<BankData> getBankList() {
		return bankList;
	}
	public void setBankList(List<BankData> bankList) {
		this.bankList = bankList;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	
	
	public static BankInfoResponse getBankInfoResponse(JSONObject jsonObject){
		BankInfoResponse bankInfoResponse = null;
		JSONObject jsonObjectSon;
		BankData bankData;
		List<BankData> bankList = new ArrayList<BankData>();
		bankInfoResponse = new BankInfoResponse();
		try {
			if (jsonObject!=null) {
				// A missing or null "bankDatas" leaves bankList null rather than empty, so callers
				// must check for null.
				if (jsonObject.has("bankDatas")&& !jsonObject.isNull("bankDatas")) {
					JSONArray jsonArray = jsonObject.getJSONArray("bankDatas");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObjectSon = (JSONObject) jsonArray.opt(i);
						bankData = new BankData();
						bankData.setBankName(jsonObjectSon.getString("bankName"));
						bankData.setBankCode(jsonObjectSon.getString("bankCode"));
						bankData.setQuickCode(jsonObjectSon.getString("quickCode"));
						// bankName, bankCode, quickCode and singleLimit are required in each
						// entry, while oneDayLimit is optional and keeps BankData's default when
						// it is absent or null.
						bankData.setSingleLimit(jsonObjectSon.getInt("singleLimit"));
						if (jsonObjectSon.has("oneDayLimit")&& !jsonObjectSon.isNull("oneDayLimit")) {
							bankData.setOneDayLimit(jsonObjectSon.getInt("oneDayLimit"));
						}
						bankList.add(bankData);
						
					}
					// Set only after the whole loop, so one bad element, such as an entry lacking
					// quickCode, throws, is caught, and leaves bankList null.
					bankInfoResponse.setBankList(bankList);
				}
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		
		return bankInfoResponse;
	}
}
