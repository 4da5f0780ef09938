/*
 * Same layout as the banner response, but each Banner also holds id, createDate, oper,
 * imageLocation, sort and channel, all as strings.
 */
package com.pelranor.woshoubank.bean;

import java.util.List;

public class ImageBean {

	public boolean successful;
	
	public String code;
	
	public String msg;
	
	public boolean doing;
	
	public Data data;
	
	public class Data {
		
		public List<Banner> bannerList;
	}
	
	public class Banner {
		
		public String bannerTitle;
		
		public String bannerPic;
		
		public String triggerContent;
		
		public String triggerType;
		
		public String id;
		public String createDate;
		public String oper;
		public String imageLocation;
		public String sort;
		public String channel;
		
	}
}
