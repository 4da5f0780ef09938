/*
 * Carries the register response: status fields plus a Data part with user name, cash and frozen
 * amounts, pending principal and interest, investment figures, total earnings, a token, real name
 * and mobile. Money values are strings, while isVerfyCode, riskLevel and status are ints that hold
 * 0 if never assigned.
 */
package com.pelranor.woshoubank.bean;

public class RegisterReturnBean {
	
	/**
	 * 是否成功
	 */
	public boolean successful;
	
	/**
	 * 返回码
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
	 * 返回的数据
	 */
	public Data data;
	
	public class Data {
		
		public String userName;
		
		/**
		 * 可用余额
		 */
		public String cash;
		
		public String frozenCash;
		
		/**
		 * 待收本金
		 */
		public String toBeCollectedPrincipal;
		
		/**
		 * 待收利息
		 */
		public String toBeCollectedInterest;
		
		/**
		 * 待收本息
		 */
		public String toBeCollectedPrincipalInterest;
		
		/**
		 * 已冻结
		 */
		public String frozenInvestCash;
		
		/**
		 *已冻结的利息 
		 */
		public String frozenInvestInterest;
		
		/**
		 * 投资利息
		 */
		public String interestAmount;
		
		public String frozenWithdrawCash;
		
		/**
		 * 投资金额
		 */
		public String investAmount;
		
		public String frozenInvestAmount;
		
		/**
		 * 总收益
		 */
		public String totalEarnings;
		
		/**
		 * 令牌
		 */
		public String token;
		
		public int isVerfyCode;
		
		public String realName;
		
		public String mobile;
		
		/**
		 * 风险等级
		 */
		public int riskLevel;
		
		/**
		 * A separate string kept next to the int riskLevel.
		 */
		public String riskLevelValue;
		
		public int status;
	}
}
