package com.pelranor.woshoubank.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.CryptoKeys;
import com.pelranor.woshoubank.utils.Des;
import com.pelranor.woshoubank.utils.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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

	@Test
	public void badSignIsRefused() {
		String json = "{\"queryType\":\"0\"}";
		CryptoKeys keys = new CryptoKeys();
		send(MD5.encodeByMd5AndSalt(json, "not the salt"), Des.encryptDES(json, keys.getD()));
		assertEquals("签名校验失败", ShadowToast.getTextOfLatestToast());
		send(MD5.encodeByMd5AndSalt(json, keys.getM()), Des.encryptDES(json, "notthekey"));
		assertEquals("参数解密失败", ShadowToast.getTextOfLatestToast());
		assertNull(answer);
	}

	/** Posts the form as the app's transport does, answered through the app's handler. */
	private void send(String sign, String param) {
		RequestParams form = new RequestParams();
		form.addBodyParameter("os", Contant.OS);
		form.addBodyParameter("sign", sign);
		form.addBodyParameter("param", param);
		ShadowToast.reset();
		new HttpUtils().send(HttpRequest.HttpMethod.POST, server.url() + "/loan/getLoanList.shtml", form, handler);
		await("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
	}
}
