/*
 * Carries a user-info response: status fields plus a Data part with the user's id, names, mobile,
 * status, and earnings, balance and pending-collection figures. It also holds the card number and
 * mask, single limit, bank name, email, invitation code and the isInvest, isRealName and isSignRyb
 * indicators. Every value, the indicators included, is kept as a string rather than a number or
 * boolean.
 */
package com.pelranor.woshoubank.bean;

public class MyInfoBean {
	
	/**
	 * 是否成功
	 */
	public boolean successful;
	
	/**
	 * 响应码
	 */
	public String code;
	
	/**
	 * 应答信息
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
		 * 用户ID
		 */
		public String userId;
		
		public String nickName;
		
		/**
		 * 手机号
		 */
		public String mobile;
		
		/**
		 * 状态
		 */
		public String status;
		
		/**
		 * 总收益
		 */
		public String totalEarnings;
		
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
		
		public String realName;
		
		public String cardNo;
		
		public String cardNoMask;
		
		/**
		 * 单笔限额
		 */
		public String singleLimit;
		
		/**
		 * 银行名称
		 */
		public String bankName;
		
		public String email;
		
		/**
		 * 现金红包邀请码
		 */
		public String invitationCode;
		
		/**
		 * 用户是否有出借
		 */
		public String isInvest;
		
		/**
		 * 用户是否实名认证
		 */
		public String isRealName;
		
		/**
		 * 用户是否签署融易宝
		 */
		public String isSignRyb;

	}
}
