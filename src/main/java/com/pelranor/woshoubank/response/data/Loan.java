/*
 * Holds the fields of one loan listing as plain values with matching getters and setters, and no
 * logic beyond storage. InvestLoanReponse.getInvestLoanResponse creates instances and fills up to
 * eleven of the fields from each JSON element. The rest stay null, 0 or false unless something
 * calls their setters or assigns the public fields directly. Every field is a String, long, double
 * or boolean, so default Java serialization covers the whole object.
 */
package com.pelranor.woshoubank.response.data;

import java.io.Serializable;

public class Loan implements Serializable {
   /**
    * Filled by the parser only when the element has a title key; otherwise null.
    */
   public String title;
   /**
    * Rates, amounts and term values are kept as text exactly as getString returns them. No numeric
    * parsing happens in this class, so callers convert before doing arithmetic.
    */
   public String annualInterestRate;
	 public String amount;
	 public String endDate;
	 public String loanId;
	 public String loanInvestorStatus;
	 public String loanSellType;
	 public String purchaseAmount;
	 public String loanType;
	 public String loanStatus;
	 public String startDate;
	 public String termCount;
	 public String termPeriod;
	 public String termUnit;
     /**
      * Read with getLong by the parser. openEndDate below has no parser assignment and stays 0
      * unless set elsewhere.
      */
     public long  openStartDate;
     public long openEndDate;
     /**
      * biddingAmount and oldAmount are the only fractional numbers here and are read with
      * getDouble, so they carry double rounding, unlike the String amounts above.
      */
     public double biddingAmount;
     public double oldAmount;
     /**
      * Optional in the JSON; null when the element has no originalId key.
      */
     public String originalId;
	 /**
	  * getInvestLoanResponse sets none of this and the following String fields, so they stay null
	  * unless assigned elsewhere.
	  */
	 public String amountForEachShare;
	 public String borrowBearingEndDate;
	 public String borrowBearingStartDate;
	 public String childLoanCode;
	 public String maxInvestUnit;
	 public String minInvestUnit;
	 public String promotionIcon;
	 public String purchaseAmountShow;
	 public String redeemRate;
	 public String status;
	 /**
	  * Private, unlike every other field, and not read from JSON, so it starts false and changes
	  * only through setTop.
	  */
	 private boolean isTop=false;

	 public boolean isTop() {
		 return isTop;
	 }

	 public void setTop(boolean isTop) {
		 this.isTop = isTop;
	 }

	 public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmountForEachShare() {
		return amountForEachShare;
	}

	public void setAmountForEachShare(String amountForEachShare) {
		this.amountForEachShare = amountForEachShare;
	}

	public String getAnnualInterestRate() {
		return annualInterestRate;
	}

	public void setAnnualInterestRate(String annualInterestRate) {
		this.annualInterestRate = annualInterestRate;
	}

	/**
	 * Returns 0.0 for a Loan not filled by the parser, which looks the same as a real zero amount.
	 */
	public double getBiddingAmount() {
		return biddingAmount;
	}

	public void setBiddingAmount(double biddingAmount) {
		this.biddingAmount = biddingAmount;
	}

	public String getBorrowBearingEndDate() {
		return borrowBearingEndDate;
	}

	public void setBorrowBearingEndDate(String borrowBearingEndDate) {
		this.borrowBearingEndDate = borrowBearingEndDate;
	}

	public String getBorrowBearingStartDate() {
		return borrowBearingStartDate;
	}

	public void setBorrowBearingStartDate(String borrowBearingStartDate) {
		this.borrowBearingStartDate = borrowBearingStartDate;
	}

	public String getChildLoanCode() {
		return childLoanCode;
	}

	public void setChildLoanCode(String childLoanCode) {
		this.childLoanCode = childLoanCode;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLoanId() {
		return loanId;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getLoanInvestorStatus() {
		return loanInvestorStatus;
	}

	public void setLoanInvestorStatus(String loanInvestorStatus) {
		this.loanInvestorStatus = loanInvestorStatus;
	}

	public String getLoanSellType() {
		return loanSellType;
	}

	public void setLoanSellType(String loanSellType) {
		this.loanSellType = loanSellType;
	}

	public String getLoanStatus() {
		return loanStatus;
	}

	public void setLoanStatus(String loanStatus) {
		this.loanStatus = loanStatus;
	}

	public String getLoanType() {
		return loanType;
	}

	public void setLoanType(String loanType) {
		this.loanType = loanType;
	}

	public String getMaxInvestUnit() {
		return maxInvestUnit;
	}

	public void setMaxInvestUnit(String maxInvestUnit) {
		this.maxInvestUnit = maxInvestUnit;
	}

	public String getMinInvestUnit() {
		return minInvestUnit;
	}

	public void setMinInvestUnit(String minInvestUnit) {
		this.minInvestUnit = minInvestUnit;
	}

	public double getOldAmount() {
		return oldAmount;
	}

	public void setOldAmount(double oldAmount) {
		this.oldAmount = oldAmount;
	}

	public long getOpenEndDate() {
		return openEndDate;
	}

	public void setOpenEndDate(long openEndDate) {
		this.openEndDate = openEndDate;
	}

	public long getOpenStartDate() {
		return openStartDate;
	}

	public void setOpenStartDate(long openStartDate) {
		this.openStartDate = openStartDate;
	}

	public String getPromotionIcon() {
		return promotionIcon;
	}

	public void setPromotionIcon(String promotionIcon) {
		this.promotionIcon = promotionIcon;
	}

	public String getPurchaseAmount() {
		return purchaseAmount;
	}

	public void setPurchaseAmount(String purchaseAmount) {
		this.purchaseAmount = purchaseAmount;
	}

	public String getPurchaseAmountShow() {
		return purchaseAmountShow;
	}

	public void setPurchaseAmountShow(String purchaseAmountShow) {
		this.purchaseAmountShow = purchaseAmountShow;
	}

	public String getRedeemRate() {
		return redeemRate;
	}

	public void setRedeemRate(String redeemRate) {
		this.redeemRate = redeemRate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTermCount() {
		return termCount;
	}

	public void setTermCount(String termCount) {
		this.termCount = termCount;
	}

	public String getTermPeriod() {
		return termPeriod;
	}

	public void setTermPeriod(String termPeriod) {
		this.termPeriod = termPeriod;
	}

	public String getTermUnit() {
		return termUnit;
	}

	public void setTermUnit(String termUnit) {
		this.termUnit = termUnit;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOriginalId() {
		return originalId;
	}

	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}
}
