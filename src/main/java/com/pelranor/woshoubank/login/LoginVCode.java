/*
 * Loads the login code image for a user name and shows it in the login screen. refreshVcode makes
 * the code row visible, then starts a new thread that downloads the image. The thread hands the
 * bitmap back to the UI thread to set it on the ImageView. Each refresh starts its own thread.
 */
package com.pelranor.woshoubank.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelranor.woshoubank.utils.PelraNorUrl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class LoginVCode {
	private ImageView login_vcode_img;
	private LoginActivity loginActivity;
	private String userName;
	private LinearLayout layout;

	public LoginVCode(LoginActivity loginActivity, ImageView login_vcode_img,
			String userName, LinearLayout layout) {
		this.loginActivity = loginActivity;
		this.login_vcode_img = login_vcode_img;
		this.userName = userName;
		this.layout = layout;
	}

	public void refreshVcode() {
		layout.setVisibility(View.VISIBLE);
		new GetVcodeThread(userName).start();
	}

	public class GetVcodeThread extends Thread {
		private String userName;

		public GetVcodeThread(String name) {
			try {
				// Encoding keeps spaces or symbols in the name from breaking the query string; if
				// encoding fails, the raw name is used.
				this.userName = URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				this.userName = name;
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			String url = PelraNorUrl.host("https://wx.lender.example") + "/login/getVerfyCode.shtml?userName="
					+ userName;
			// Null on any download or decode failure, and setting null then leaves the ImageView
			// blank.
			final Bitmap bitmap = loadImageFromNet(url);
			// The ImageView may only be changed on the UI thread, so the result is posted there.
			loginActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					login_vcode_img.setImageBitmap(bitmap);
				}

			});
		}

		/**
		 * Every error is printed and swallowed, and the stream is closed in finally whether or not
		 * decoding worked.
		 */
		private Bitmap loadImageFromNet(String imgPath) {
			InputStream in = null;
			Bitmap bitmap = null;
			try {
				URL url = new URL(imgPath);
				in = url.openStream();
				// Returns null when the received bytes are not a readable image.
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null)
						in.close();
					in = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}
	}
}
