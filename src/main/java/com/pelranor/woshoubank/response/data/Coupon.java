/*
 * Serializable bean for one interest-raising coupon. It carries the state, rate, principal cap,
 * bonus days, applicable project, expiry text, and the coupon and user-coupon IDs. Every value is
 * kept as a string, with no parsing or checks.
 */
package com.pelranor.woshoubank.response.data;

import java.io.Serializable;

/**
 * 加息券。All values are kept as the strings received. status "0" usable, "3" expired, other
 * used; haveTime "0" means no bonus period; loanname "全场" means every project.
 */
public class Coupon implements Serializable {
	//状态
	private String status;
	//加息利率
	private String amount;
	//加息本金上限
	private String amountLimit;
	//加息天数
	private String haveTime;
	//适用项目
	private String loanname;
	//有效期
	private String expireTimeStr;
	//券类型
	private String couponTypeCode;
	//券ID
	private String couponId;
	//用户券ID
	private String userCouponId;

	/**
	 * Compare with equals against the string codes. Any value other than "0" or "3", null
	 * included, falls into the used case.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The rate comes back exactly as received, so parse it before doing arithmetic.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmountLimit() {
		return amountLimit;
	}

	public void setAmountLimit(String amountLimit) {
		this.amountLimit = amountLimit;
	}

	/**
	 * Compare as a string: "00" or " 0" would not equal "0" and would not count as having no bonus
	 * period.
	 */
	public String getHaveTime() {
		return haveTime;
	}

	public void setHaveTime(String haveTime) {
		this.haveTime = haveTime;
	}

	/**
	 * Match the whole-site marker with equals on the exact text, because no trimming is done here.
	 */
	public String getLoanname() {
		return loanname;
	}

	public void setLoanname(String loanname) {
		this.loanname = loanname;
	}

	public String getExpireTimeStr() {
		return expireTimeStr;
	}

	public void setExpireTimeStr(String expireTimeStr) {
		this.expireTimeStr = expireTimeStr;
	}

	public String getCouponTypeCode() {
		return couponTypeCode;
	}

	public void setCouponTypeCode(String couponTypeCode) {
		this.couponTypeCode = couponTypeCode;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getUserCouponId() {
		return userCouponId;
	}

	public void setUserCouponId(String userCouponId) {
		this.userCouponId = userCouponId;
	}
}
