/*
 * Shows that SystemCache keeps its values in the app's private preferences file "woshoubank",
 * under the key "token" for Contant.TOKEN. It also shows that a missing key reads as an empty
 * string, and that putting null removes the key from the file.
 */
package com.pelranor.woshoubank.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelranor.woshoubank.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SystemCacheTest extends AppTestBase {

	@Test
	public void valuesPersistInTheAppPreferencesFile() {
		SharedPreferences file = RuntimeEnvironment.getApplication().getSharedPreferences("woshoubank", Context.MODE_PRIVATE);
		SystemCache cache = SystemCache.getInstance();
		assertEquals("", cache.get(Contant.TOKEN));
		cache.put(Contant.TOKEN, "abc");
		assertEquals("abc", file.getString("token", null));
		assertEquals("abc", cache.get(Contant.TOKEN));
		cache.put(Contant.TOKEN, null);
		assertFalse(file.contains("token"));
		assertEquals("", cache.get(Contant.TOKEN));
	}
}
