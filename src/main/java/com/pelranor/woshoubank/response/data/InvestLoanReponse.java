/*
 * Turns one JSON page of loan listings into an InvestLoanReponse. The static getInvestLoanResponse
 * reads two page-level numbers, then builds a Loan for each element of the loanList array and
 * attaches the finished list in one step. Parsing stops at the first JSONException, and the partly
 * filled object is still returned. A caller therefore always gets an instance but must check
 * loanList for null.
 */
package com.pelranor.woshoubank.response.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of loans from a list response. The parser below fills only pageCount, systemTime and
 * loanList. currentPage, pageSize and recordCount keep their defaults (null or 0) unless set
 * elsewhere.
 */
public class InvestLoanReponse {

	public String currentPage;
	public List<Loan> loanList;
	public int  pageCount;
	public int pageSize;
	public int recordCount;
	public long systemTime;
	public String getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}
	public List<Loan> getLoanList() {
		return loanList;
	}
	public void setLoanList(List<Loan> loanList) {
		this.loanList = loanList;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	public long getSystemTime() {
		return systemTime;
	}
	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}

	/**
	 * loanList stays null when its key is absent, is JSON null, or any element fails to parse; an
	 * empty array gives an empty list. For input {"pageCount":3,"loanList":[]} the result has
	 * pageCount 3, systemTime 0 and an empty list.
	 */
	public static InvestLoanReponse getInvestLoanResponse(JSONObject jsonObject) {
		InvestLoanReponse investLoanReponse = new InvestLoanReponse();
		List<Loan> loanList = new ArrayList<Loan>();
		if (jsonObject != null) {
			try {
				if (jsonObject.has("pageCount")) {
					investLoanReponse.setPageCount(jsonObject
							.getInt("pageCount"));
				}
				if (jsonObject.has("systemTime")) {
					investLoanReponse.setSystemTime(jsonObject
							.getLong("systemTime"));

				}
				if (jsonObject.has("loanList")
						&& !jsonObject.isNull("loanList")) {
					JSONArray jsonArray = jsonObject.getJSONArray("loanList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectSon = (JSONObject) jsonArray
								.opt(i);
						Loan loan = new Loan();
						// Only title and originalId are guarded by has(). Every other key is read
						// with a get method, so one element lacking, say, loanId throws and
						// abandons the whole list.
						if (jsonObjectSon.has("title")) {
							loan.setTitle(jsonObjectSon
									.getString("title"));
						}
						loan.setAnnualInterestRate(jsonObjectSon
								.getString("annualInterestRate"));
						loan.setTermCount(jsonObjectSon
								.getString("termCount"));
						loan.setPurchaseAmount(jsonObjectSon
								.getString("purchaseAmount"));
						loan.setLoanStatus(jsonObjectSon
								.getString("loanStatus"));
						loan.setBiddingAmount(jsonObjectSon
								.getDouble("biddingAmount"));
						loan.setOldAmount(jsonObjectSon
								.getDouble("oldAmount"));
						if (jsonObjectSon.has("originalId")) {
							loan.setOriginalId(jsonObjectSon.getString("originalId"));

						}
						loan.setLoanId(jsonObjectSon.getString("loanId"));
						loan.setOpenStartDate(jsonObjectSon
								.getLong("openStartDate"));
						loan.setAmount(jsonObjectSon.getString("amount"));
						loanList.add(loan);
					}
					investLoanReponse.setLoanList(loanList);

					return investLoanReponse;

				}
			} catch (JSONException e) {
				// Loans built before the failure are dropped, because setLoanList runs only after
				// the loop completes. pageCount and systemTime set earlier are kept.
				e.printStackTrace();
			}
		}
		return investLoanReponse;
	}

}
