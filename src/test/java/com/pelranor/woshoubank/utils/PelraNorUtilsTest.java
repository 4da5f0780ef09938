/*
 * Pins the PelraNorUtils helpers with worked inputs: money to two decimals and with thousands
 * separators, amounts in units of 10,000, rates stripped of trailing zeros, and the mobile number
 * rule.
 */
package com.pelranor.woshoubank.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelranor.woshoubank.AppTestBase;

import org.junit.Test;

public class PelraNorUtilsTest extends AppTestBase {

	@Test
	public void moneyKeepsOneDotAndTwoDecimalsForTheScreensToSplit() {
		assertEquals("1234567.50", PelraNorUtils.DataFormat(1234567.5));
		assertEquals("0.00", PelraNorUtils.DataFormat(0));
		// The nearest double to 1.005 lies slightly below it, yet the result must still come out
		// as 1.01.
		assertEquals("1.01", PelraNorUtils.DataFormat(1.005));
		assertEquals("1,234,567", PelraNorUtils.numberWithDelimiter(1234567));
		assertEquals("999", PelraNorUtils.numberWithDelimiter(999));
	}

	@Test
	public void limitsInWanAndRatesWithoutTrailingZeros() {
		assertEquals("5万", PelraNorUtils.formatDoubleToWanyuan(50000));
		// 5000 is half of 10,000 and is shown with one decimal, while 50000 is a whole 5 and drops
		// the fraction.
		assertEquals("0.5万", PelraNorUtils.formatDoubleToWanyuan(5000));
		assertEquals("12", PelraNorUtils.dealAnnal("12.00"));
		assertEquals("10", PelraNorUtils.dealAnnal("10"));
		assertEquals("8.5", PelraNorUtils.dealAnnal("8.50"));
		// null gives an empty string, and text that is not a number comes back unchanged.
		assertEquals("", PelraNorUtils.dealAnnal(null));
		assertEquals("abc", PelraNorUtils.dealAnnal("abc"));
	}

	@Test
	public void mobileNumbersAreElevenDigitsStartingWith13To19() {
		assertTrue(PelraNorUtils.isMobileNumber("13800138000"));
		assertTrue(PelraNorUtils.isMobileNumber("19912345678"));
		// A 12 prefix fails, as do ten digits, twelve digits and null.
		assertFalse(PelraNorUtils.isMobileNumber("12800138000"));
		assertFalse(PelraNorUtils.isMobileNumber("1380013800"));
		assertFalse(PelraNorUtils.isMobileNumber("138001380001"));
		assertFalse(PelraNorUtils.isMobileNumber(null));
	}
}
