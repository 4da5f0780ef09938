/*
 * Reads the "data" array of a JSON reply into a list of Coupon objects, each filled from nine
 * string fields, and the list returned is never null.
 */
package com.pelranor.woshoubank.response.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponResponse {
	public static List<Coupon> getCouponResponse(JSONObject jsonObject){
		JSONArray jsonArray=null;
		JSONObject jsonObjectSon;
		Coupon coupon;
		List<Coupon> couponList = new ArrayList<Coupon>();
		
		try {
			if (jsonObject!=null) {
				// A missing "data" key throws here and is caught, which gives an empty list.
				jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObjectSon = (JSONObject) jsonArray.opt(i);
					coupon = new Coupon();
					coupon.setStatus(jsonObjectSon.getString("status"));
					coupon.setAmount(jsonObjectSon.getString("amount"));
					coupon.setAmountLimit(jsonObjectSon.getString("amountLimit"));
					coupon.setHaveTime(jsonObjectSon.getString("haveTime"));
					coupon.setLoanname(jsonObjectSon.getString("loanname"));
					coupon.setExpireTimeStr(jsonObjectSon.getString("expireTimeStr"));
					coupon.setCouponTypeCode(jsonObjectSon.getString("couponTypeCode"));
					coupon.setCouponId(jsonObjectSon.getString("couponId"));
					coupon.setUserCouponId(jsonObjectSon.getString("userCouponId"));
					// Each coupon is added as soon as it parses, so a failure stops the loop but
					// keeps the earlier ones: if the third entry lacks "couponId", the result
					// holds two coupons.
					couponList.add(coupon);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return couponList;
	}
}
