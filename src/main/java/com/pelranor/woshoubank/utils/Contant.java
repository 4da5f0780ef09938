/*
 * Shared string constants: request parameter values, the preferences file name, cache keys read
 * and written through SystemCache, and Intent extra keys passed between screens.
 */
package com.pelranor.woshoubank.utils;

/**
 * 常量：Intent 传值的 key、缓存的 key 以及请求参数的值
 */
public class Contant {
	/** 请求参数 os 的值 */
	public static final String OS = "android";
	/** SharedPreferences 文件名，SystemCache 存在这里 */
	public static final String SP_NAME = "woshoubank";

	/** 缓存 key：用户 TOKEN（String） */
	public static final String TOKEN = "token";
	/** 缓存 key：登录状态（int，0 未登录，1 已登录） */
	public static final String LOGINSTATUS = "loginStatus";
	/** 缓存 key：登录返回的 status（int，-1 为已重置） */
	public static final String STATUS = "status";
	/** 缓存 key：轮播图点击的链接（String） */
	public static final String DOWNLOADURL = "downloadUrl";

	/** 发送验证码的业务类型：注册 */
	public static final String SEND_BY_REGIST_ACCOUNT = "1";

	/** Intent key：银行 */
	public static final String BANKNAME = "bankName";
	/**
	 * Extra key for the bank code. Its text matches the field name in BankData.
	 */
	public static final String BANKCODE = "bankCode";
	/**
	 * Extra key for the quick-pay code. It matches BankData's quickCode field name.
	 */
	public static final String QUICKCODE = "quickCode";
	/** Intent key：绑卡的姓名和身份证号 */
	public static final String USERNAME = "userName";
	/**
	 * Extra key for the ID card number, passed together with USERNAME.
	 */
	public static final String IDCARD = "idCard";
	/** Intent key：注册时输入的手机号 */
	public static final String INPUT_PHONE_NUM = "inputPhoneNum";
	/** Intent key：标的 */
	public static final String LOANID = "loanId";
	/**
	 * Extra key for the loan title, passed together with LOANID.
	 */
	public static final String LOAN_TITLE = "loanTitle";
}
