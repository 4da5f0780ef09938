/*
 * Overrides AllPager's accept to take loans with loanStatus "0" or "1", which are still open for
 * bidding.
 */
package com.pelranor.woshoubank.record;

import android.content.Context;

import com.pelranor.woshoubank.response.data.Loan;

/**
 * 投资记录：投标中
 */
public class TouBiaoPager extends AllPager {

	public TouBiaoPager(Context context) {
		super(context);
	}

	// loanStatus "0" 未开售、"1" 募集中：仍在投标
	@Override
	protected boolean accept(Loan loan) {
		// A null status matches neither literal and is rejected.
		return "0".equals(loan.getLoanStatus()) || "1".equals(loan.getLoanStatus());
	}
}
