/*
 * Checks MainActivity's bottom tabs, the tab chosen through the cache's index key, and the double
 * back press that exits. tap clicks a radio button and idles the main looper, so the fragment
 * change it posts has run before the getters are read. The exit test installs a SecurityManager
 * that records the exit status and throws, so that System.exit ends the dispatch instead of the
 * test JVM. The previous manager is restored afterwards.
 */
package com.pelranor.woshoubank.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.utils.SystemCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The home screen, whose analytics calls run on every resume and pause here. */
public class HomeTest extends AppTestBase {

	private static void tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsShowTheirFragments() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(main.getInvestFragment());
		tap(main, R.id.rb_found);
		assertNotNull(main.getFoundFragment());
		assertEquals(null, main.getInvestFragment());
		tap(main, R.id.rb_my_info);
		assertNotNull(main.getMyInfoFragment());
		tap(main, R.id.rb_invest);
		assertNotNull(main.getInvestFragment());
	}

	@Test
	public void tabAskedForOnResumeOpensOnce() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The index is written after setup, so only the next resume sees it. Index 2 selects the
		// my info tab, and the value is reset to -1 once it has been used.
		SystemCache.getInstance().putInt("index", 2);
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_my_info)).isChecked());
		assertNotNull(main.getMyInfoFragment());
		assertEquals(-1, SystemCache.getInstance().getInt("index", 0));

		tap(main, R.id.rb_found);
		// The index is now -1, so this resume leaves the found tab showing. Reusing the value 2
		// would have brought back my info.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("asked for once only", main.getFoundFragment());
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		SecurityManager before = System.getSecurityManager();
		final int[] status = {-1};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the second back exits");
		} catch (SecurityException e) {
			// The status 0 was recorded before the exception cut the dispatch short.
			assertEquals(0, status[0]);
		} finally {
			System.setSecurityManager(before);
		}
		// finish ran before System.exit threw, so the activity is finishing even though the exit
		// was stopped.
		assertTrue(main.isFinishing());
	}
}
