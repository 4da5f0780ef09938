/*
 * Reads the "bannerList" array of a JSON reply into BannerImage entries, each with a picture and a
 * trigger content string, inside an ImageResponse that the factory always returns.
 */
package com.pelranor.woshoubank.response.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageResponse {
	private List<BannerImage> bannerList;

	public List<BannerImage> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<BannerImage> bannerList) {
		this.bannerList = bannerList;
	}
	
	public static ImageResponse getImageReaponse(JSONObject jsonObject){
		ImageResponse imageResponse = null;
		BannerImage bannerImage;
		JSONObject jsonObjectSon;
		List<BannerImage> bannerList = new ArrayList<BannerImage>();
		imageResponse = new ImageResponse();
		try {
			if (jsonObject!=null) {
				// A missing or null "bannerList" leaves the list null rather than empty.
				if (jsonObject.has("bannerList")&& !jsonObject.isNull("bannerList")) {
					JSONArray jsonArray = jsonObject.getJSONArray("bannerList");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObjectSon = (JSONObject) jsonArray.opt(i);
						bannerImage = new BannerImage();
						bannerImage.setBannerPic(jsonObjectSon.getString("bannerPic"));
						bannerImage.setTriggerContent(jsonObjectSon.getString("triggerContent"));
						bannerList.add(bannerImage);
						
					}
					// Set only after every element parses, so an entry lacking "triggerContent"
					// throws, is caught, and leaves the list null.
					imageResponse.setBannerList(bannerList);
				}
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		
		return imageResponse;
	}
	
}
