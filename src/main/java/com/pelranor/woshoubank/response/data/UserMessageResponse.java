/*
 * Holds a user's account data as strings and builds one from a JSON object. getUserMessageResponse
 * starts from an empty instance and copies only the keys status, cardNo, cash, cashnum,
 * singleLimit and oneDayLimit through their setters. Every other field, such as email, realName or
 * totalEarnings, stays null unless a caller sets it afterwards. Amounts and limits are kept as the
 * text received, so nothing numeric is parsed or checked here.
 */
package com.pelranor.woshoubank.response.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户基本信息返回值
 * 
 */
public class UserMessageResponse implements Serializable {

	private String email;
	/**
	 * All fields are plain Strings with no default value, so any field that was never set reads
	 * back as null; flag-like fields such as isRealName or isInvest hold whatever text was
	 * assigned, not a boolean.
	 */
	private String isRealName, realName, mobile, userId, status, isSignRyb, bankName, cardNo, cash, isInvest,
			toBeCollectedPrincipalInterest, toBeCollectedPrincipal, totalEarnings, toBeCollectedInterest, nickName,
			frozenCash, singleLimit, oneDayLimit, cashnum;

	
	
	
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}

	public String getIsRealName() {
		return isRealName;
	}

	public void setIsRealName(String isRealName) {
		this.isRealName = isRealName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsSignRyb() {
		return isSignRyb;
	}

	public void setIsSignRyb(String isSignRyb) {
		this.isSignRyb = isSignRyb;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getIsInvest() {
		return isInvest;
	}

	public void setIsInvest(String isInvest) {
		this.isInvest = isInvest;
	}

	public String getToBeCollectedInterest() {
		return toBeCollectedInterest;
	}

	public void setToBeCollectedInterest(String toBeCollectedInterest) {
		this.toBeCollectedInterest = toBeCollectedInterest;
	}

	public String getToBeCollectedPrincipalInterest() {
		return toBeCollectedPrincipalInterest;
	}

	public void setToBeCollectedPrincipalInterest(String toBeCollectedPrincipalInterest) {
		this.toBeCollectedPrincipalInterest = toBeCollectedPrincipalInterest;
	}

	public String getToBeCollectedPrincipal() {
		return toBeCollectedPrincipal;
	}

	public void setToBeCollectedPrincipal(String toBeCollectedPrincipal) {
		this.toBeCollectedPrincipal = toBeCollectedPrincipal;
	}

	public String getFrozenCash() {
		return frozenCash;
	}

	public void setFrozenCash(String frozenCash) {
		this.frozenCash = frozenCash;
	}

	public String getTotalEarnings() {
		return totalEarnings;
	}

	public void setTotalEarnings(String totalEarnings) {
		this.totalEarnings = totalEarnings;
	}

	public String getSingleLimit() {
		return singleLimit;
	}

	public void setSingleLimit(String singleLimit) {
		this.singleLimit = singleLimit;
	}

	public String getOneDayLimit() {
		return oneDayLimit;
	}

	public void setOneDayLimit(String oneDayLimit) {
		this.oneDayLimit = oneDayLimit;
	}

	public String getCashnum() {
		return cashnum;
	}

	public void setCashnum(String cashnum) {
		this.cashnum = cashnum;
	}

	/**
	 * 账户基本信息Json转换
	 */
	public static UserMessageResponse getUserMessageResponse(JSONObject jsonObject) {
		// A new object is returned even when jsonObject is null, so callers never receive null; in
		// that case every field of the result is null.
		UserMessageResponse userMessageResponse = new UserMessageResponse();
		if (jsonObject != null) {
			// One try wraps all the reads, so if a getString call throws, the fields copied before
			// it stay set, the later keys are skipped, and the partly filled object is still
			// returned.
			try {
				// Each has() check skips keys that are absent instead of letting getString throw;
				// for example {"cash":"100.00"} yields cash "100.00" with status, cardNo, cashnum
				// and both limits still null.
				if (jsonObject.has("status")) {
					userMessageResponse.setStatus(jsonObject.getString("status"));
				}
				if (jsonObject.has("cardNo")) {
					userMessageResponse.setCardNo(jsonObject.getString("cardNo"));
				}
				if (jsonObject.has("cash")) {
					userMessageResponse.setCash(jsonObject.getString("cash"));
				}
				if (jsonObject.has("cashnum")) {
					userMessageResponse.setCashnum(jsonObject.getString("cashnum"));
				}
				if (jsonObject.has("singleLimit")) {
					userMessageResponse.setSingleLimit(jsonObject.getString("singleLimit"));
				}
				if (jsonObject.has("oneDayLimit")) {
					userMessageResponse.setOneDayLimit(jsonObject.getString("oneDayLimit"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userMessageResponse;
	}
}
