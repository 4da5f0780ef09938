// Stand-in for ShareSDK's OnekeyShare: hands title, text, link and image URL to Android's ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String text;
	private String imageUrl;
	private String url;

	/** No SSO login is involved in the system share sheet; nothing to disable. */
	public void disableSSOWhenAuthorize() {
	}

	/** The system chooser is already a dialog. */
	public void setDialogMode() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Opens the system chooser for a text/plain ACTION_SEND: EXTRA_SUBJECT is the title, EXTRA_TEXT
	 * is the text, the link and the image URL, one per line (empty ones left out).
	 */
	public void show(Context context) {
		StringBuilder body = new StringBuilder();
		for (String part : new String[] { text, url, imageUrl }) {
			if (part != null && part.length() > 0) {
				if (body.length() > 0) {
					body.append('\n');
				}
				body.append(part);
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());

		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
