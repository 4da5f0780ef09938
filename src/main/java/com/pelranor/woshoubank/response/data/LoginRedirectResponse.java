/*
 * Copies five string fields out of a JSON object into a Serializable holder through
 * getLoginRedirectResponse. The class does nothing with the values beyond storing and returning
 * them.
 */
package com.pelranor.woshoubank.response.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRedirectResponse implements Serializable {

	private String data;
	private String key;
	private String merchantKey;
	private String requestApi;
	private String sign;
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getMerchantKey() {
		return merchantKey;
	}
	public void setMerchantKey(String merchantKey) {
		this.merchantKey = merchantKey;
	}
	public String getRequestApi() {
		return requestApi;
	}
	public void setRequestApi(String requestApi) {
		this.requestApi = requestApi;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	/**
	 * Always returns a new instance; for null input every field is null. Each key is copied only
	 * if present, so absent keys leave their field null.
	 */
	public static LoginRedirectResponse getLoginRedirectResponse(JSONObject jsonObject) {
		LoginRedirectResponse loginRedirectResponse = new LoginRedirectResponse();
		if (jsonObject != null) {
			try {
				if (jsonObject.has("data")) {
					loginRedirectResponse.setData(jsonObject.getString("data"));
				}
				if (jsonObject.has("key")) {
					loginRedirectResponse.setKey(jsonObject
							.getString("key"));
				}
				if (jsonObject.has("merchantKey")) {
					loginRedirectResponse.setMerchantKey(jsonObject
							.getString("merchantKey"));
				}
				if (jsonObject.has("requestApi")) {
					loginRedirectResponse.setRequestApi(jsonObject
							.getString("requestApi"));
				}
				if (jsonObject.has("sign")) {
					loginRedirectResponse.setSign(jsonObject
							.getString("sign"));
				}
			} catch (JSONException e) {
				// A conversion failure prints the stack trace and stops at that key. Fields copied
				// before it are kept, and later ones stay null.
				e.printStackTrace();
			}
		}
		return loginRedirectResponse;
	}
}
