package com.pelranor.woshoubank.network;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelranor.woshoubank.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class RequestEncodingTest extends AppTestBase {

	private ResponseData<JSONObject> answer;

	private final RequestHandler handler = new RequestHandler(Robolectric.buildActivity(Activity.class).setup().get()) {
		@Override
		protected void onResponse(ResponseData<JSONObject> responseData) {
			answer = responseData;
		}
	};

	@Test
	public void signedEncryptedRequestIsAnswered() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("queryType", "0");
		params.put("note", "中文 & =+/");
		handler.request("/loan/getLoanList", params);
		await("the answer", () -> answer != null);
		assertTrue(answer.getMsg(), answer.isSuccessful());
		assertTrue(answer.getData().getJSONArray("loanList").length() > 0);
	}
}
