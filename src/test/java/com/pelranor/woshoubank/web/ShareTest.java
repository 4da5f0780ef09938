package com.pelranor.woshoubank.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.tochargetxwv.WVChargetxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A page's share action: the system share chooser with the page's title, text, link and image. */
public class ShareTest extends WebTestBase {

	private static final String SHARE = "{\"title\":\"皖收新活动\",\"desc\":\"年化 10% 起\","
			+ "\"link\":\"https://h5.example/h5/activity.html?id=7&from=app\",\"imgUrl\":\"https://h5.example/img/share.png\"}";

	private static void assertShared(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("皖收新活动", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("皖收新活动", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("年化 10% 起\nhttps://h5.example/h5/activity.html?id=7&from=app\nhttps://h5.example/img/share.png",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void foundTabAndActivityPageShareThroughTheChooser() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_found).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView found = (WebView) main.findViewById(R.id.webView);
		assertTrue(go(found, "https://h5.example/h5/websdk?action=share&param=" + enc(SHARE)));
		assertShared(next());

		WVChargetxActivity page = open(WVChargetxActivity.class, new Intent().putExtra("url", "https://h5.example/h5/activity.html"));
		go(web(page), "https://h5.example/h5/websdk?action=share&param=" + enc(SHARE));
		assertShared(next());

		// a broken param shares nothing; any other link is left to the WebView
		assertTrue(go(web(page), "https://h5.example/h5/websdk?action=share&param=" + enc("{\"title\":")));
		assertNull(next());
		assertFalse(go(web(page), "https://h5.example/h5/other.html?a=1"));
	}
}
