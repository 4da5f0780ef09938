/*
 * Shows the splash screen, asks for a welcome image and, after a fixed delay, routes to the next
 * screen. onCreate injects the views, creates the request handler and image loader, fires the
 * image request and posts message 0 to handler with a 2000 ms delay. The routing does not wait for
 * the image: onResponse only animates the first banner into welcome_image if it arrives in time.
 * handler reads the isFirst and isSet flags from SystemCache to choose the guide, the lock-pattern
 * check or the main screen, then finishes. onDestroy removes the pending message.
 */
package com.pelranor.woshoubank.start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.MyApplication;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.guide.GuideActivity;
import com.pelranor.woshoubank.imageloader.BannerData;
import com.pelranor.woshoubank.imageloader.ImageLoader;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.ImageRequestHandler;
import com.pelranor.woshoubank.response.data.BannerImage;
import com.pelranor.woshoubank.response.data.ImageResponse;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.List;

/**
 * 
 *         启动页
 */
public class StartupActivity extends Activity implements ResponseHandler<ImageResponse> {
	@ViewInject(R.id.welcome_image)
	private ImageView welcome_image;

	private ImageRequestHandler imageRequestHandler;
	
	private ImageLoader mImageLoader;

	/**
	 * Delay in milliseconds before handler routes onward; the image request runs alongside it and
	 * is not awaited.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟两秒

	/**
	 * Read from SystemCache only when this is not the first launch; it decides whether the lock
	 * pattern must be verified.
	 */
	private boolean isSet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome);

		ViewUtils.inject(this);
		// Must be created before getWeclcomImage runs, since that method calls it.
		imageRequestHandler = new ImageRequestHandler(this, this);
		mImageLoader = new ImageLoader(this);

		getWeclcomImage();

		// 两秒后 进入判断 1、是否第一次打开app 2、不是第一次打开app 再次判断是否开启了手势密码

		handler.sendEmptyMessageDelayed(0, SPLASH_DISPLAY_LENGHT);

	}

	@Override
	public void onResponse(int taskID, ResponseData<ImageResponse> responseData) {
		// Only the first banner is used; a null data object, a null list or an empty list leaves
		// welcome_image unchanged.
		ImageResponse imageReaponse = responseData.getData();
		if (null != imageReaponse) {
			List<BannerImage> bannerList = imageReaponse.getBannerList();
			if (bannerList != null && bannerList.size() > 0) {
				String url = bannerList.get(0).getBannerPic();
				final BannerData welImage = new BannerData(url);
				// The BannerData is stored as the view's tag so the callback can check with equals
				// that the bitmap belongs to the request that set it before applying it.
				welcome_image.setTag(welImage);
				mImageLoader.loadImage(welImage, new ImageLoader.ImageLoadCallback() {
					@Override
					@SuppressLint("NewApi")
					public void imageLoaded(BannerData pic, Bitmap bitmap) {
						if (bitmap != null && pic.equals(welcome_image.getTag())) {
							welcome_image.setBackground(new BitmapDrawable(MyApplication.getAppContext().getResources(), bitmap));
							// Offsets of 1.0 relative to the parent on both axes start the image
							// one parent width right and one parent height down, sliding to its
							// place while alpha fades from 0 to 1, both over 1000 ms;
							// AnimationSet(true) makes them share one interpolator.
							TranslateAnimation translateAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_PARENT, 1.0f,
									Animation.RELATIVE_TO_PARENT, 0.0f,
									Animation.RELATIVE_TO_PARENT, 1.0f,
									Animation.RELATIVE_TO_PARENT, 0.0f);
							translateAnimation.setDuration(1000L);
							AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
							alphaAnimation.setDuration(1000L);
							AnimationSet animationSet = new AnimationSet(true);
							animationSet.addAnimation(translateAnimation);
							animationSet.addAnimation(alphaAnimation);
							welcome_image.startAnimation(animationSet);
						}
					}
				});
			}
		}
	}

	/**
	 * 跳转
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// isFirst defaults to true, so with no stored value the guide opens; this code only
			// reads the flag and never writes it.
			boolean isFirst = SystemCache.getInstance().getBoolean("isFirst", true);
			if (isFirst) {
				Intent intent = new Intent(StartupActivity.this, GuideActivity.class);
				startActivity(intent);
				finish();
			} else {
				isSet = SystemCache.getInstance().getBoolean("isSet", false);

				// Each branch calls finish after starting the next screen, so going back does not
				// return to the splash.
				if (isSet) {
					Intent intent = new Intent(StartupActivity.this, VerifyLockPatternActivity.class);
					intent.putExtra("ifToIndex", true);
					intent.putExtra("fromstartjump", true);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(StartupActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Removing message 0 stops a splash closed early from still starting another activity when
		// the delay runs out.
		handler.removeMessages(0);
		super.onDestroy();
	}

	private void getWeclcomImage() {

		imageRequestHandler.getImageUrl("7");

	}

}
