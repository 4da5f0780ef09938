/*
 * Carries a charge result: status fields and a Data part giving the charged amount and the total
 * after charging, both as text.
 */
package com.pelranor.woshoubank.bean;

public class ChargeSuccessBean {
	
	/**
	 * 是否成功
	 */
	public boolean successful;
	
	/**
	 * 响应码
	 */
	public String code;
	
	/**
	 * 信息
	 */
	public String msg;
	
	/**
	 * 当前请求的处理状态
	 */
	public boolean doing;
	
	/**
	 * 数据
	 */
	public Data data;
	
	public class Data {
		
		/**
		 * 充值后的总额
		 */
		public String userAmount;
		
		/**
		 * 充值金额
		 */
		public String chargeAmount;
	}

}
