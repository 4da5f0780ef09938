/*
 * Holds the account state of a logged-in user as private fields with getters and setters.
 * getLoginResponse fills only the token, status and isVerfyCode from the JSON object. The balance,
 * profile and earnings fields stay null until something calls their setters. A parse failure is
 * logged rather than thrown, so callers always receive an instance and must treat unset fields as
 * absent.
 */
package com.pelranor.woshoubank.response.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse {
	//用户TOKEN
	private String token;
	/**
	 * Defaults to 0 when the JSON has no status key, so 0 cannot be told apart from a missing
	 * value.
	 */
	private int status;
	//是否需要输入验证码
	private int isVerfyCode;

	/**
	 * Balances and amounts are stored as strings exactly as supplied; nothing here parses or sums
	 * them.
	 */
	private String cash;
	private String frozenCash;
	private String investAmount;
	private String frozenInvestAmount;

	/**
	 * Profile and bank card details; none are read by getLoginResponse.
	 */
	private String userName;
	private String realName;
	private String mobile;
	private String bankName;
	private String cardNo;
	private String interestAmount;

	/**
	 * Earnings and frozen-amount breakdowns, also strings and also left null by getLoginResponse.
	 */
	private String totalEarnings;
	private String toBeCollectedInterest;
	private String toBeCollectedPrincipal;
	private String toBeCollectedPrincipalInterest;
	private String frozenWithdrawCash;
	private String frozenInvestCash;
	private String frozenInvestInterest;
	private String invitationCode;
	private String nickName;
	private String headImgUrl;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getFrozenCash() {
		return frozenCash;
	}

	public void setFrozenCash(String frozenCash) {
		this.frozenCash = frozenCash;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public String getFrozenInvestAmount() {
		return frozenInvestAmount;
	}

	public void setFrozenInvestAmount(String frozenInvestAmount) {
		this.frozenInvestAmount = frozenInvestAmount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getInterestAmount() {
		return interestAmount;
	}

	public void setInterestAmount(String interestAmount) {
		this.interestAmount = interestAmount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Mirrors the JSON isVerfyCode integer unchanged; 0 when the key is absent or parsing failed
	 * before it.
	 */
	public int getIsVerfyCode() {
		return isVerfyCode;
	}

	public void setIsVerfyCode(int isVerfyCode) {
		this.isVerfyCode = isVerfyCode;
	}

	public String getTotalEarnings() {
		return totalEarnings;
	}

	public void setTotalEarnings(String totalEarnings) {
		this.totalEarnings = totalEarnings;
	}

	public String getToBeCollectedInterest() {
		return toBeCollectedInterest;
	}

	public void setToBeCollectedInterest(String toBeCollectedInterest) {
		this.toBeCollectedInterest = toBeCollectedInterest;
	}

	public String getToBeCollectedPrincipal() {
		return toBeCollectedPrincipal;
	}

	public void setToBeCollectedPrincipal(String toBeCollectedPrincipal) {
		this.toBeCollectedPrincipal = toBeCollectedPrincipal;
	}

	public String getToBeCollectedPrincipalInterest() {
		return toBeCollectedPrincipalInterest;
	}

	public void setToBeCollectedPrincipalInterest(String toBeCollectedPrincipalInterest) {
		this.toBeCollectedPrincipalInterest = toBeCollectedPrincipalInterest;
	}

	public String getFrozenWithdrawCash() {
		return frozenWithdrawCash;
	}

	public void setFrozenWithdrawCash(String frozenWithdrawCash) {
		this.frozenWithdrawCash = frozenWithdrawCash;
	}

	public String getFrozenInvestCash() {
		return frozenInvestCash;
	}

	public void setFrozenInvestCash(String frozenInvestCash) {
		this.frozenInvestCash = frozenInvestCash;
	}

	public String getFrozenInvestInterest() {
		return frozenInvestInterest;
	}

	public void setFrozenInvestInterest(String frozenInvestInterest) {
		this.frozenInvestInterest = frozenInvestInterest;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	/**
	 * Never returns null: null input yields an instance with token null and both ints 0. Keys are
	 * tested with has() before reading, so only a present key whose value cannot be converted
	 * raises JSONException. getInt coerces a numeric string such as "1" to 1 but throws on text
	 * like "yes".
	 */
	public static LoginResponse getLoginResponse(JSONObject jsonObject) {
		LoginResponse loginResponse = new LoginResponse();
		if (jsonObject != null) {
			try {
				if (jsonObject.has("token")) {
					loginResponse.setToken(jsonObject.getString("token"));
				}
				if (jsonObject.has("status")) {
					loginResponse.setStatus(jsonObject
							.getInt("status"));
				}
				if (jsonObject.has("isVerfyCode")) {
					loginResponse.setIsVerfyCode(jsonObject
							.getInt("isVerfyCode"));
				}
			} catch (JSONException e) {
				// Logs the failure under this class's name and falls through to the return,
				// keeping any fields set before the failing key. Keys are read in the order token,
				// status, isVerfyCode.
				Log.e(LoginResponse.class.getName(), e.getMessage());
			}
		}
		return loginResponse;
	}

}
