/*
 * Stores and reads one private preference flag recording that the guide was shown. Both methods
 * open the same preferences file and key, so a true written by setGuideShowed is the value
 * isGuideShowed reads back.
 */
package com.pelranor.woshoubank.guide;

import android.content.Context;
import android.content.SharedPreferences;

public class GuideUtils {

	private static final String PREFERENCES_GUIDE_UTILS = "PreferencesGuideUtils";
	private static final String KEY_IS_GUIDE_SHOWED = "KeyOfIsGuideShowed_001";
	
	public static boolean setGuideShowed(Context context) {
		SharedPreferences sp =null;
		SharedPreferences.Editor editor = null;
		sp  = context.getSharedPreferences(PREFERENCES_GUIDE_UTILS,Context.MODE_PRIVATE);
		editor  = sp.edit();
		editor.putBoolean(KEY_IS_GUIDE_SHOWED, true);
		return editor.commit();
		
	}
	
	public static boolean isGuideShowed(Context context) {
		SharedPreferences sp =null;
		sp  = context.getSharedPreferences(PREFERENCES_GUIDE_UTILS,Context.MODE_PRIVATE);
		
		// Returns false until setGuideShowed has committed the flag.
		return sp.getBoolean(KEY_IS_GUIDE_SHOWED, false);
		
	}
}
