/*
 * Reads the screen size in pixels from the application context and turns the width into the scale
 * factor that ImageKvCache applies to icons.
 */
package com.pelranor.woshoubank.imageloader;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelranor.woshoubank.MyApplication;

public class DeviceInfoUtils {

	public static int[] getDeviceWidthAndHeightWithPixel() {
		Context context = MyApplication.getAppContext();
		if (context == null) {
			// Without an application context, a fixed 480 x 800 size is reported.
			return new int[] { 480, 800 };
		}
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		return new int[] { width, height };
	}
	
	/**
	 * A width of 1080 or more gives 1.0, 720 to 1079 gives 0.75, and anything narrower gives 0.5;
	 * for example, 800 px wide yields 0.75.
	 */
	public static float getIconScale() {
		float nRes = 0.5f;
		int nWidth = getDeviceWidthAndHeightWithPixel()[0];
		if (nWidth >= 1080) {
			nRes = 1.0f;
		} else if (nWidth >= 720) {
			nRes = 0.75f;
		}
		return nRes;
	}
	
}
