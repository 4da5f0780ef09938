/*
 * Carries a banner-list response: the shared success flag, code, message and in-progress flag, and
 * a Data part whose bannerList holds each banner's title, picture address, trigger content and
 * trigger type as text.
 */
package com.pelranor.woshoubank.bean;

import java.util.List;

public class BannerBean {
	
	/**
	 * 是否成功
	 */
	public boolean successful;
	
	/**
	 * 响应码
	 */
	public String code;
	
	/**
	 * 信息
	 */
	public String msg;
	
	/**
	 * 当前请求的处理状态
	 */
	public boolean doing;
	
	public Data data;
	
	public class Data {
		
		public List<Banner> bannerList;
	}
	
	public class Banner {
		
		/**
		 * 轮播图的标题
		 */
		public String bannerTitle;
		
		/**
		 * 图片的地址
		 */
		public String bannerPic;
		
		public String triggerContent;
		
		public String triggerType;

	}
}
