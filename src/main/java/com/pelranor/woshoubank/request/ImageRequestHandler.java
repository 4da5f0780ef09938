/*
 * Requests banner image data for a given type. onResponse parses the reply into an ImageResponse
 * and hands it to the caller's handler under taskID.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.ImageResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImageRequestHandler extends RequestHandler {

	private static final String IMAGE_API = "/homePage/getBanners";

	private ResponseHandler<ImageResponse> responseHandler;

	private int taskID;

	public ImageRequestHandler(Context context,
			ResponseHandler<ImageResponse> responseHandler) {
		super(context);
		this.responseHandler = responseHandler;
	}

	public ImageRequestHandler(Context context,
			ResponseHandler<ImageResponse> responseHandler, int taskID) {
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}

	public void getImageUrl(String type) {
		Map<String, String> params = new HashMap<>();
		params.put("type", type);
		request(IMAGE_API, params, false,false);
	}

	@Override
	protected void onResponse(ResponseData<JSONObject> responseData) {
			ResponseData<ImageResponse> result = new ResponseData<>();

			ImageResponse imageReaponse = ImageResponse
					.getImageReaponse(responseData.getData());
			// Only the data is set, so the handler gets neither code nor message.
			result.setData(imageReaponse);
			responseHandler.onResponse(taskID, result);
	}

}
