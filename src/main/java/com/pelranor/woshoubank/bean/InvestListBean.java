/*
 * Carries a paged loan-list response. The status fields come first, then a Data part with the
 * current page, system time, page size, record and page counts, and the loan list. Each Loan keeps
 * most values, amounts and dates included, as strings. The exceptions are oldAmount and
 * biddingAmount, which are doubles, and purchaseAmount, which is an int, so the string fields need
 * parsing before any arithmetic.
 */
package com.pelranor.woshoubank.bean;

import java.util.List;

public class InvestListBean {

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

	/***
	 * 当前请求的处理状态
	 */
	public boolean doing;

	/**
	 * 借贷列表数据
	 */
	public Data data;

	/**
	 * 借贷列表封装类
	 */
	public class Data {

		/**
		 * 当前页
		 */
		public String currentPage;

		/**
		 * 系统时间
		 */
		public long systemTime;

		/**
		 * 每一页的记录条数
		 */
		public int pageSize;

		/**
		 * 总记录条数
		 */
		public int recordCount;

		/**
		 * 总页数
		 */
		public int pageCount;

		/**
		 * 贷款列表
		 */
		public List<Loan> loanList;
	}

	/***
	 * 贷款封装类
	 */
	public class Loan {

		/**
		 * 贷款标题
		 */
		public String title;

		/**
		 * 贷款ID号
		 */
		public String loanId;

		public String loanType;

		/**
		 * 借贷金额
		 */
		public String amount;

		/**
		 * 年利率
		 */
		public String annualInterestRate;

		public String termUnit;

		/**
		 * 贷款期限
		 */
		public String termCount;

		public String termPeriod;

		public String redeemRate;

		/**
		 * 贷款的开始时间
		 */
		public String startDate;

		/**
		 * 贷款的结束时间
		 */
		public String endDate;

		public String openStartDate;

		public String openEndDate;

		/**
		 * 借贷状态
		 */
		public String status;

		public String amountForEachShare;

		/**
		 * If never assigned, this holds 0.0 rather than null, unlike the string amount fields.
		 */
		public double oldAmount;

		/**
		 * 出借份额
		 */
		public double biddingAmount;

		/**
		 * An int that holds 0 if never assigned, while purchaseAmountShow is kept separately as a
		 * string.
		 */
		public int purchaseAmount;

		public String purchaseAmountShow;

		public String minInvestUnit;

		public String maxInvestUnit;

		public String loanStatus;

		public String loanInvestorStatus;
		/**
		 * 债权交易开始时间
		 */
		public String borrowBearingStartDate;
		/**
		 * 债权交易结束时间
		 */
		public String borrowBearingEndDate;

		public String loanSellType;

		public String childLoanCode;

		public String promotionIcon;

	}

}
