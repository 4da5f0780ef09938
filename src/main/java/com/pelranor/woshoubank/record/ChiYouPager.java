/*
 * Overrides AllPager's accept hook to take only loans whose loanStatus is "2", the held records.
 */
package com.pelranor.woshoubank.record;

import android.content.Context;

import com.pelranor.woshoubank.response.data.Loan;

/**
 * 投资记录：持有中
 */
public class ChiYouPager extends AllPager {

	public ChiYouPager(Context context) {
		super(context);
	}

	// loanStatus "2" 募集结束（满标），投资人持有到期
	@Override
	protected boolean accept(Loan loan) {
		return "2".equals(loan.getLoanStatus());
	}
}
