/*
 * Checks how RequestHandler treats answers. A subclass keeps the parsed answer in a field, and
 * each test either sends a real request to the test server or feeds a body straight into
 * onSuccess. Success, a doing code, an unparseable body and a refused connection each end in one
 * of two ways: in onResponse or as a toast.
 */
package com.pelranor.woshoubank.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lidroid.xutils.http.ResponseInfo;
import com.pelranor.woshoubank.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class RequestHandlerTest extends AppTestBase {

	private ResponseData<JSONObject> answer;

	private final RequestHandler handler = new RequestHandler(Robolectric.buildActivity(Activity.class).setup().get()) {
		@Override
		protected void onResponse(ResponseData<JSONObject> responseData) {
			answer = responseData;
		}
	};

	@Test
	public void signedEncryptedRequestIsAnswered() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("queryType", "0");
		// Non-ASCII text and the characters &, =, + and / must come through the signing and
		// encryption intact.
		params.put("note", "中文 & =+/");
		handler.request("/loan/getLoanList", params);
		await("the answer", () -> answer != null);
		assertTrue(answer.getMsg(), answer.isSuccessful());
		assertTrue(answer.getData().getJSONArray("loanList").length() > 0);
	}

	@Test
	public void doingIsPassedOnAndNonObjectDataWrapped() throws Exception {
		// C00007 counts as doing, not as success, and an array in data is wrapped into an object
		// under the key "data".
		handler.onSuccess(new ResponseInfo<String>("{\"code\":\"C00007\",\"msg\":\"处理中\",\"data\":[1,2]}"));
		assertTrue(answer.isDoing());
		assertFalse(answer.isSuccessful());
		assertEquals("[1,2]", answer.getData().getJSONArray("data").toString());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unparseableBodyIsToastedWhenCaptured() {
		// the server's H5 pages answer with HTML, not the JSON envelope
		handler.request("/h5/page", new HashMap<String, String>());
		await("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("解析数据失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(answer);
	}

	@Test
	public void networkErrorIsPassedOnAsC00001WhenNotCaptured() {
		// Nothing listens on port 1, so the connection is refused; the finally block restores the
		// server URL for later tests.
		System.setProperty("woshoubank.server", "http://127.0.0.1:1");
		try {
			// With both flags false, the failure reaches onResponse as C00001 and no toast is
			// shown.
			handler.request("/loan/getLoanList", new HashMap<String, String>(), false, false);
			await("the answer", () -> answer != null);
		} finally {
			System.setProperty("woshoubank.server", server.url());
		}
		assertEquals("C00001", answer.getCode());
		assertTrue(answer.getMsg(), answer.getMsg().contains("refused"));
		assertFalse(answer.isSuccessful() || answer.isDoing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
