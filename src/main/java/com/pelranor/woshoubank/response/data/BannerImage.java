/*
 * Holds one carousel entry: the picture address, the link opened on tap, and a flag that tells the
 * local placeholder apart from server banners.
 */
package com.pelranor.woshoubank.response.data;

/**
 * 轮播图。The fields are public because callers read them directly as well as through the
 * getters. isDefault marks the local placeholder image and is false for parsed banners.
 */
public class BannerImage {
	//图片地址
	public String bannerPic;
	//点击跳转的链接
	public String triggerContent;
	//是否为默认图片
	private boolean isDefault;

	public String getBannerPic() {
		return bannerPic;
	}

	public void setBannerPic(String bannerPic) {
		this.bannerPic = bannerPic;
	}

	public String getTriggerContent() {
		return triggerContent;
	}

	public void setTriggerContent(String triggerContent) {
		this.triggerContent = triggerContent;
	}

	/**
	 * PelraNorUtils.dealADChart skips any entry for which this returns true, so the placeholder
	 * keeps its local image.
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
