/*
 * Plain bean for one bank's details: its name, bank code, quick-pay code, single limit and daily
 * limit, read and set only through its accessors.
 */
package com.pelranor.woshoubank.response.data;

/**
 * 银行信息
 */
public class BankData {
	//银行名称
	private String bankName;
	//银行编码
	private String bankCode;
	//快捷支付编码
	private String quickCode;
	//单笔限额
	private int singleLimit;
	/**
	 * 单日限额。Optional in the reply; 0 (the default) means no daily limit.
	 */
	private int oneDayLimit;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getQuickCode() {
		return quickCode;
	}

	public void setQuickCode(String quickCode) {
		this.quickCode = quickCode;
	}

	/**
	 * No separate marker exists for a missing single limit, so an unset field reads as 0.
	 */
	public int getSingleLimit() {
		return singleLimit;
	}

	public void setSingleLimit(int singleLimit) {
		this.singleLimit = singleLimit;
	}

	public int getOneDayLimit() {
		return oneDayLimit;
	}

	public void setOneDayLimit(int oneDayLimit) {
		this.oneDayLimit = oneDayLimit;
	}
}
