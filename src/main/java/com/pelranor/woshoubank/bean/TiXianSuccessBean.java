/*
 * Carries a withdrawal result: status fields and a Data part holding the withdrawn amount.
 */
package com.pelranor.woshoubank.bean;

public class TiXianSuccessBean {

	public boolean successful ;
	public String code ;
	public String msg ;
	public boolean doing ;
	
	public Data data ;
	
	public class Data{
		/**
		 * 提现的金额
		 */
		public String amount ;
	}
}
