// Stand-in for Umeng update UmengUpdateAgent: there is no update server, so no update (and no dialog) is ever offered.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	private static boolean updateOnlyWifi = true;
	private static boolean updateCheckConfig = true;
	private static UmengDialogButtonListener dialogListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateCheckConfig(boolean check) {
		updateCheckConfig = check;
	}

	/** The listener would hear the dialog's buttons; the dialog is never shown. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	/** Checks for an update: none is available, so nothing is shown. */
	public static void forceUpdate(Context context) {
		// The stored settings only appear in this log line, and the dialog listener is never
		// called.
		if (UpdateConfig.debug) {
			Log.d(TAG, "forceUpdate: no update available (onlyWifi=" + updateOnlyWifi
					+ ", checkConfig=" + updateCheckConfig + ", listener=" + (dialogListener != null) + ")");
		}
	}
}
