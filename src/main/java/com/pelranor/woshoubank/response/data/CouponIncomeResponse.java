/*
 * Parses the coupon-income reply into an object whose only field is the total income text, and
 * keeps "" when the reply gives nothing.
 */
package com.pelranor.woshoubank.response.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加息券收益
 */
public class CouponIncomeResponse {
	/**
	 * 加息收益。"" (never null) when the reply has no income, which hides the income row.
	 */
	private String totalIncome = "";

	public String getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}

	/**
	 * Never returns null. totalIncome stays "" when the input is null or "totalIncome" is missing
	 * or null.
	 */
	public static CouponIncomeResponse getCouponIncomeResponse(JSONObject jsonObject) {
		CouponIncomeResponse couponIncomeResponse = new CouponIncomeResponse();
		if (jsonObject != null) {
			try {
				// Both checks are needed, because has alone would let an explicit JSON null
				// through to getString.
				if (jsonObject.has("totalIncome") && !jsonObject.isNull("totalIncome")) {
					couponIncomeResponse.setTotalIncome(jsonObject.getString("totalIncome"));
				}
			} catch (JSONException e) {
				// A parse failure is only logged, and the caller still gets an object whose
				// totalIncome is "".
				Log.e(CouponIncomeResponse.class.getName(), e.getMessage());
			}
		}
		return couponIncomeResponse;
	}
}
