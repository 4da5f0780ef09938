/*
 * Holds the result of a bank-card-info request as plain public fields. It has a success flag,
 * code, message and in-progress flag, plus a Data part with a pay amount and a list of BankData
 * entries, one per bank.
 */
package com.pelranor.woshoubank.bean;

import java.util.List;

/**
 * 获取银行卡信息
 */
public class BankInfoBean {
	
	/**
	 * 是否成功
	 */
	public boolean successful;
	
	/**
	 * 响应码
	 */
	public String code;
	
	/**
	 * 响应信息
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
	
	/**
	 * 数据
	 */
	public class Data {
		
		public String payAmount;
		
		public List<BankData> bankDatas;
	}
	
	/**
	 * BankData is a non-static inner class, so each instance belongs to an enclosing BankInfoBean
	 * instance.
	 */
	public class BankData {
		
		public int id;
		
		/**
		 * 银行名称
		 */
		public String bankName;
		
		/**
		 * 银行编码
		 */
		public String bankCode;
		
		/**
		 * 银行的快捷编码
		 */
		public String quickCode;
		
		/**
		 * 单笔限额
		 */
		public int singleLimit;

		public String minLimit;

		public String createTime;

		public String orderIndex;

		/**
		 * 状态
		 */
		public String status;

		public String updateTime;
		
		public String display;
	}
}
