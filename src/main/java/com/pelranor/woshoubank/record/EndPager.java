/*
 * Overrides AllPager's accept to take every loan whose status is none of "0", "1" or "2".
 */
package com.pelranor.woshoubank.record;

import android.content.Context;

import com.pelranor.woshoubank.response.data.Loan;

/**
 * 投资记录：已结束
 */
public class EndPager extends AllPager {

	public EndPager(Context context) {
		super(context);
	}

	// "0"/"1"/"2" 之外的 loanStatus（如 "3" 已还款）算已结束
	@Override
	protected boolean accept(Loan loan) {
		String status = loan.getLoanStatus();
		// A null status also passes, because equals on each literal returns false for null.
		return !"0".equals(status) && !"1".equals(status) && !"2".equals(status);
	}
}
