// Stand-in for ShareSDK's ShareSDK: nothing to set up, as sharing goes through Android's own share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
