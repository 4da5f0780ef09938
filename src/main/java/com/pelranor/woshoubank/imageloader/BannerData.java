/*
 * Describes one banner picture: where its image lives (host, folder, file name) and, when parsed
 * from JSON, the type and value that go with it. The file name also serves as the cache key used
 * by ImageKvCache, and the full URL joined from the three parts is what the loader downloads.
 * equals compares both the key and the URL.
 */
package com.pelranor.woshoubank.imageloader;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerData {

	public static final int TYPE_STATIC = 0;
	public static final int TYPE_URL = 1;
	public static final int TYPE_LOAN = 2;

	private String mHost = null;
	private String mFolder = null;
	private String mName = "";
	private int mType = 0;
	private String mValue = "";
	private String mFullUrl = null;
	private boolean mIsIcon = false;

	public BannerData(String strUrl) {
		super();
		if (!CommonUtils.isNull(strUrl)) {
			int index = strUrl.lastIndexOf("/");
			mHost = strUrl.substring(0, index + 1);
			mFolder = "";
			mName = strUrl.substring(index + 1, strUrl.length());
		}
	}

	public BannerData(String sHost, String sFolder) {
		mHost = sHost;
		mFolder = sFolder;
	}

	public BannerData(String sHost, String sFolder, String sName) {
		mHost = sHost;
		mFolder = sFolder;
		mName = sName;
	}

	/**
	 * Each key is optional, and a key that is absent keeps the current field value.
	 */
	public void parseNameAndUrlFromJson(JSONObject json) throws JSONException {
		if (json != null) {
			if (json.has("picFileName")) {
				mName = json.getString("picFileName");
			}
			if (json.has("type")) {
				mType = json.getInt("type");
			}
			if (json.has("value")) {
				mValue = json.getString("value");
			}
		}
	}

	public String getFullUrlOfPic() {
		if (CommonUtils.isNull(mFullUrl) && mHost != null && mFolder != null
				&& mName != null) {
			return mHost + mFolder + mName;
		} else {
			return mFullUrl;
		}
	}

	public String getCacheKeyOfPic() {
		return mName;
	}

	public int getType() {
		return mType;
	}

	public String getValueAsString() {
		return mValue;
	}

	public boolean isIcon() {
		return mIsIcon;
	}

	public void setThisAsIcon() {
		mIsIcon = true;
	}

	@Override
	public String toString() {
		return getFullUrlOfPic();
	}

	@Override
	public boolean equals(Object oth) {
		boolean bResult = false;
		if (oth != null && oth instanceof BannerData) {
			BannerData pic = (BannerData) oth;
			if (getCacheKeyOfPic().equals(pic.getCacheKeyOfPic())
					&& getFullUrlOfPic().equals(pic.getFullUrlOfPic())) {
				bResult = true;
			}
		}
		return bResult;
	}
}
