/*
 * Carries a withdrawal response: status fields and a Data part with bank name, card number, amount
 * and amountShow.
 */
package com.pelranor.woshoubank.bean;

/**
 * 提现的bean
 */
public class TiXianBean {
	public boolean successful ;
	public String code ;
	public String msg ;
	public boolean doing ;
	
	public Data data ;
	
	public class Data{
		public String bankName ;
		public String cardNo ;
		public String amount ;
		public String amountShow ;
	}
}
