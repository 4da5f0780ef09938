/*
 * Holds only a response's success flag, code, message and in-progress flag, with no data part.
 */
package com.pelranor.woshoubank.bean;

public class BindCardVcodeBean {
	
	/**
	 * 是否成功
	 */
	public boolean successful;
	
	public String code;
	
	public String msg;
	
	/**
	 * 当前请求的处理状态
	 */
	public boolean doing;
}
