/*
 * Holds the detail of one investable loan and builds it from a JSON object.
 * getInvestDetailResponse fills the house descriptions first, then each scalar field whose key is
 * present, all inside one try block, so a JSONException stops parsing at the failing field and
 * keeps what was set before it. Several fields are never read from JSON here and keep their
 * defaults unless set through setters: the activity fields, the display strings for share,
 * investable and purchase amounts, the long times, system time, status, redeemRate, termUnit,
 * corporationName and loanSellType. The class is Serializable, so its fields make up its
 * serialized form.
 */
package com.pelranor.woshoubank.response.data;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bean of getters and setters, in which numeric fields default to 0 and object fields to null
 * until set.
 */
public class InvestDetailResponse implements Serializable {

	/**
	 * 预期年化收益率
	 */
	private double accrualBenchmark;
	/**
	 * 福利活动描述
	 */
	private String activityDesc;
	/**
	 * 福利活动状态
	 */
	private String activityStatus;
	/**
	 * 活动URL
	 */
	private String activityUrl;
	/**
	 * 金额
	 */
	private double amount;
	/**
	 * 每份数额
	 */
	private String amountForEachShare;
	/**
	 * Not read by getInvestDetailResponse, so it stays null unless set through
	 * setAmountForEachShareShow.
	 */
	private String amountForEachShareShow;
	private String amountShow;
	/**
	 * Kept as a string, apart from accrualBenchmark, which is parsed as a double, and both are
	 * read when present.
	 */
	private String annualInterestRate;
	/**
	 * 已筹金额
	 */
	private double biddingAmount;
	private String borrowBearingEndDate;
	private String borrowBearingStartDate;
	/**
	 * Never filled from JSON here and set only through setCorporationName.
	 */
	private String corporationName;
	/**
	 * Parsed as an int, while amount and biddingAmount are doubles, and it stays 0 when the key is
	 * absent.
	 */
	private int investableAmount;
	/**
	 * Not read by the factory, so it stays null unless set through its setter.
	 */
	private String investableAmountShow;
	private String loanId;
	private String loanSellType;
	/**
	 * 标的状态
	 */
	private int loanStatus;
	/**
	 * The upper and lower bounds on share count are each 0 when their key is absent, and nothing
	 * here checks that min does not exceed max.
	 */
	private int maxInvestUnit;
	private int minInvestUnit;
	/**
	 * 结束时间
	 */
	private String openEndTime;
	/**
	 * 结束时间long型
	 */
	private long openEndTimeLong;
	/**
	 * 开始时间
	 */
	private String openTime;
	/**
	 * 开始时间long型
	 */
	private long openTimeLong;
	/**
	 * 起始金额
	 */
	private String purchaseAmount;
	/**
	 * Not read by the factory, so it stays null unless set through its setter.
	 */
	private String purchaseAmountShow;
	/**
	 * 回收利率
	 */
	private String redeemRate;
	/**
	 * 状态
	 */
	private String status;
	/**
	 * 当前系统时间long型
	 */
	private long systemTime;
	/**
	 * 期数
	 */
	private String termCount;
	/**
	 * Not read by the factory, so termCount arrives without a unit unless a caller sets one.
	 */
	private String termUnit;
	/**
	 * 投标标题
	 */
	private String title;
	/**
	 * Null, not empty, when the JSON has no "houseInfo" or holds null there, and each House
	 * carries only its description.
	 */
	private List<House> houseInfo;
	/**
	 * Stays null when absent, and it is the last new field the factory reads, so any earlier parse
	 * failure leaves it unset.
	 */
	private String originalId;
	
	public String getOriginalId() {
		return originalId;
	}

	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}

	public double getAccrualBenchmark() {
		return accrualBenchmark;
	}

	public void setAccrualBenchmark(double accrualBenchmark) {
		this.accrualBenchmark = accrualBenchmark;
	}

	public String getActivityDesc() {
		return activityDesc;
	}

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}

	public String getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getAmountForEachShare() {
		return amountForEachShare;
	}

	public void setAmountForEachShare(String amountForEachShare) {
		this.amountForEachShare = amountForEachShare;
	}

	public String getAmountForEachShareShow() {
		return amountForEachShareShow;
	}

	public void setAmountForEachShareShow(String amountForEachShareShow) {
		this.amountForEachShareShow = amountForEachShareShow;
	}

	public String getAmountShow() {
		return amountShow;
	}

	public void setAmountShow(String amountShow) {
		this.amountShow = amountShow;
	}

	public String getAnnualInterestRate() {
		return annualInterestRate;
	}

	public void setAnnualInterestRate(String annualInterestRate) {
		this.annualInterestRate = annualInterestRate;
	}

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

	public String getCorporationName() {
		return corporationName;
	}

	public void setCorporationName(String corporationName) {
		this.corporationName = corporationName;
	}

	public int getInvestableAmount() {
		return investableAmount;
	}

	public void setInvestableAmount(int investableAmount) {
		this.investableAmount = investableAmount;
	}

	public String getInvestableAmountShow() {
		return investableAmountShow;
	}

	public void setInvestableAmountShow(String investableAmountShow) {
		this.investableAmountShow = investableAmountShow;
	}

	public String getLoanId() {
		return loanId;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getLoanSellType() {
		return loanSellType;
	}

	public void setLoanSellType(String loanSellType) {
		this.loanSellType = loanSellType;
	}

	public int getLoanStatus() {
		return loanStatus;
	}

	public void setLoanStatus(int loanStatus) {
		this.loanStatus = loanStatus;
	}

	public int getMaxInvestUnit() {
		return maxInvestUnit;
	}

	public void setMaxInvestUnit(int maxInvestUnit) {
		this.maxInvestUnit = maxInvestUnit;
	}

	public int getMinInvestUnit() {
		return minInvestUnit;
	}

	public void setMinInvestUnit(int minInvestUnit) {
		this.minInvestUnit = minInvestUnit;
	}

	public String getOpenEndTime() {
		return openEndTime;
	}

	public void setOpenEndTime(String openEndTime) {
		this.openEndTime = openEndTime;
	}

	public long getOpenEndTimeLong() {
		return openEndTimeLong;
	}

	public void setOpenEndTimeLong(long openEndTimeLong) {
		this.openEndTimeLong = openEndTimeLong;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public long getOpenTimeLong() {
		return openTimeLong;
	}

	public void setOpenTimeLong(long openTimeLong) {
		this.openTimeLong = openTimeLong;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}

	public String getTermCount() {
		return termCount;
	}

	public void setTermCount(String termCount) {
		this.termCount = termCount;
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

	public List<House> getHouseInfo() {
		return houseInfo;
	}

	public void setHouseInfo(List<House> houseInfo) {
		this.houseInfo = houseInfo;
	}

	/**
	 * Always returns a new object, and null input yields one with every field at its default.
	 * Fields are read in a fixed order: houseInfo, then accrualBenchmark, amount,
	 * amountForEachShare and so on to originalId. For example, if "loanStatus" holds "open",
	 * getInt throws, so minInvestUnit, maxInvestUnit, openTime, openEndTime, purchaseAmount,
	 * termCount, title and originalId keep their defaults while the fields read before it are
	 * kept.
	 */
	public static InvestDetailResponse getInvestDetailResponse(JSONObject jsonObject){
		InvestDetailResponse bidDetailResponse = new InvestDetailResponse();
		List<House> houseList = new ArrayList<House>();
		House house ;
		if (jsonObject!=null) {
			try {
				// houseInfo is parsed first, so a bad house entry skips every scalar field too and
				// leaves houseInfo null.
				if (jsonObject.has("houseInfo")&& !jsonObject.isNull("houseInfo")) {
					JSONArray jsonArray = jsonObject.getJSONArray("houseInfo");
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each array element must be a JSON object, and the description key is
						// required.
						JSONObject jsonObjectSon = (JSONObject) jsonArray.opt(i);
						house = new House();
						house.setDescription(jsonObjectSon.getString("description"));
						houseList.add(house);
					}
					bidDetailResponse.setHouseInfo(houseList);
				}
				
				// has() is true for a key holding JSON null, and getDouble then throws, so an
				// explicit null here ends parsing just like a malformed value.
				if (jsonObject.has("accrualBenchmark")) {
					bidDetailResponse.setAccrualBenchmark(jsonObject.getDouble("accrualBenchmark"));
				}
				if (jsonObject.has("amount")) {
					bidDetailResponse.setAmount(jsonObject.getDouble("amount"));
				}
				
				if (jsonObject.has("amountForEachShare")) {
					// String fields are taken as given, so a numeric JSON value such as 100 comes
					// back as the text "100".
					bidDetailResponse.setAmountForEachShare(jsonObject.getString("amountForEachShare"));
				}
				
				if (jsonObject.has("investableAmount")) {
					bidDetailResponse.setInvestableAmount(jsonObject.getInt("investableAmount"));
				}
				if (jsonObject.has("amountShow")) {
					bidDetailResponse.setAmountShow(jsonObject.getString("amountShow"));
				}
				if (jsonObject.has("annualInterestRate")) {
					bidDetailResponse.setAnnualInterestRate(jsonObject.getString("annualInterestRate"));
				}
				if (jsonObject.has("biddingAmount")) {
					bidDetailResponse.setBiddingAmount(jsonObject.getDouble("biddingAmount"));
				}
				if (jsonObject.has("borrowBearingEndDate")) {
					bidDetailResponse.setBorrowBearingEndDate(jsonObject.getString("borrowBearingEndDate"));
				}
				if (jsonObject.has("borrowBearingStartDate")) {
					bidDetailResponse.setBorrowBearingStartDate(jsonObject.getString("borrowBearingStartDate"));
				}
				if (jsonObject.has("loanId")) {
					bidDetailResponse.setLoanId(jsonObject.getString("loanId"));
				}
				if (jsonObject.has("loanStatus")) {
					bidDetailResponse.setLoanStatus(jsonObject.getInt("loanStatus"));
				}
				if (jsonObject.has("minInvestUnit")) {
					bidDetailResponse.setMinInvestUnit(jsonObject.getInt("minInvestUnit"));
				}
				if (jsonObject.has("maxInvestUnit")) {
					bidDetailResponse.setMaxInvestUnit(jsonObject.getInt("maxInvestUnit"));
				}
				// openTime and openEndTime are stored only as strings, and their long counterparts
				// are not derived from them here.
				if (jsonObject.has("openTime")) {
					bidDetailResponse.setOpenTime(jsonObject.getString("openTime"));
				}
				if (jsonObject.has("openEndTime")) {
					bidDetailResponse.setOpenEndTime(jsonObject.getString("openEndTime"));
				}
				if (jsonObject.has("purchaseAmount")) {
					bidDetailResponse.setPurchaseAmount(jsonObject.getString("purchaseAmount"));
				}
				if (jsonObject.has("termCount")) {
					bidDetailResponse.setTermCount(jsonObject.getString("termCount"));
				}
				if (jsonObject.has("title")) {
					bidDetailResponse.setTitle(jsonObject.getString("title"));
				}
				if (jsonObject.has("originalId")) {
					bidDetailResponse.setOriginalId(jsonObject.getString("originalId"));
				}
				
				if(jsonObject.has("loanStatus")){
					bidDetailResponse.setLoanStatus(jsonObject.getInt("loanStatus"));
				}
				
				
			} catch (JSONException e) {
				// The stack trace and message are logged and the partly filled object is still
				// returned, so the caller is not told that parsing stopped early.
				e.printStackTrace();
				Log.e(InvestDetailResponse.class.getName(), e.getMessage());
				
			}
		}
		return bidDetailResponse;
	}
}
