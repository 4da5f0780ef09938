/*
 * Carries a charge-query response: status fields plus a Data part with the card's bank, number,
 * cash, phone and protocol, and the interval bounds in plain and Show forms, all as strings.
 */
package com.pelranor.woshoubank.bean;

public class ChargeQueryBean {

	public boolean successful;

	public String code;

	public String msg;

	public boolean doing;

	public Data data;

	public class Data {

		public String bankCode;

		public String cardNo;
		public String cash;
		public String phone;
		public String bankName;
		public String protocol;
		public String maxInterval;
		public String minInterval;
		public String maxIntervalShow;
		public String minIntervalShow;

	}

}
