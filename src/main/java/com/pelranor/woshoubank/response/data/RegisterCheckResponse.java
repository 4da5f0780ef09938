/*
 * Mirrors the account fields of a registration-check reply as public fields that also have getters
 * and setters, so values can be set either way. The static geRegisterCheckResponse reads only the
 * token from the JSON object. status, riskLevel, isVerfyCode and every amount or profile field
 * keep their defaults of 0 or null unless assigned elsewhere. Parse errors are logged, never
 * thrown, so a caller always receives an instance.
 */
package com.pelranor.woshoubank.response.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCheckResponse {


	/**
	 * Public and unguarded: a direct assignment and setStatus have the same effect, with no
	 * validation on either path.
	 */
	public int status;
	public String token;
	public String frozenInvestAmount;
	public String invitationCode;
	public String toBeCollectedInterest;
	public String cash;
	public String realName;
	/**
	 * riskLevel is an int and riskLevelValue a separate String. The class keeps them independent,
	 * and nothing here derives one from the other.
	 */
	public int riskLevel;
	public String mobile;
	public String frozenInvestCash;
	public String frozenWithdrawCash;
	public String totalEarnings;
	/**
	 * Defaults to 0; the parser does not read the isVerfyCode key even when the reply contains it.
	 */
	public int isVerfyCode;
	public String toBeCollectedPrincipalInterest;
	public String toBeCollectedPrincipal;
	/**
	 * Amount fields are strings kept as supplied, with no parsing or arithmetic in this class.
	 */
	public String investAmount;
	public String frozenCash;
	public String frozenInvestInterest;
	public String interestAmount;
	public String nickName;
	public String userName;
	public String riskLevelValue;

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

	public String getFrozenInvestAmount() {
		return frozenInvestAmount;
	}

	public void setFrozenInvestAmount(String frozenInvestAmount) {
		this.frozenInvestAmount = frozenInvestAmount;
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

	public String getFrozenWithdrawCash() {
		return frozenWithdrawCash;
	}

	public void setFrozenWithdrawCash(String frozenWithdrawCash) {
		this.frozenWithdrawCash = frozenWithdrawCash;
	}

	public String getInterestAmount() {
		return interestAmount;
	}

	public void setInterestAmount(String interestAmount) {
		this.interestAmount = interestAmount;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public int getIsVerfyCode() {
		return isVerfyCode;
	}

	public void setIsVerfyCode(int isVerfyCode) {
		this.isVerfyCode = isVerfyCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getRiskLevel() {
		return riskLevel;
	}

	public void setRiskLevel(int riskLevel) {
		this.riskLevel = riskLevel;
	}

	public String getRiskLevelValue() {
		return riskLevelValue;
	}

	public void setRiskLevelValue(String riskLevelValue) {
		this.riskLevelValue = riskLevelValue;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTotalEarnings() {
		return totalEarnings;
	}

	public void setTotalEarnings(String totalEarnings) {
		this.totalEarnings = totalEarnings;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Never returns null; null input gives an instance with all fields at defaults. Only the token
	 * key is checked, so for {"token":"t","status":1} the result has token "t" and status 0.
	 */
	public static RegisterCheckResponse geRegisterCheckResponse(JSONObject jsonObject) {
		RegisterCheckResponse registerChecckResponse = new RegisterCheckResponse();
		if (jsonObject != null) {
			try {
				if (jsonObject.has("token")) {
					registerChecckResponse.setToken(jsonObject.getString("token"));
				}

			} catch (JSONException e) {
				// Logs with LoginResponse's class name as the tag, so these failures appear in the
				// log alongside LoginResponse's own parse errors. The instance is then returned
				// with token unset.
				Log.e(LoginResponse.class.getName(), e.getMessage());
			}
		}
		return registerChecckResponse;
	}
}
