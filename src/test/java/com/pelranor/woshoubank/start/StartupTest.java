/*
 * Follows the splash screen down each of its routes: the first run with the welcome banner fetched
 * from the server, then the guide pager and home, and a later run that goes straight home. It also
 * covers the server being unreachable, and a saved gesture pattern leading to the verify screen.
 * splashDelay advances the main looper's clock by two seconds, which is enough for the splash to
 * route on. settle steps a pager's scroller. The cache keys isFirst, isSet, userName and password,
 * set in the last test, choose the gesture branch.
 */
package com.pelranor.woshoubank.start;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.dialog.CustomProgressDialog;
import com.pelranor.woshoubank.guide.GuideActivity;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.lockpattern.state.LockPattern;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.view.GifView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The splash with its welcome banner, the guide on first run, then the gesture check or home. */
public class StartupTest extends AppTestBase {

	private static void splashDelay() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Runs the pager's scroll to its page's end: Robolectric draws no frames, which is where ViewPager scrolls on. */
	private static void settle(ViewPager pager) {
		// The loop stops once scrollX reaches the current page's offset, or after 50 steps of 20
		// ms, which is one second of simulated time. A stuck scroll therefore cannot loop forever.
		for (int i = 0; i < 50 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
			pager.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void firstRunShowsBannerAndGuideThenHomeAndNoGuideAgain() {
		final StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
		final ImageView welcome = (ImageView) splash.findViewById(R.id.welcome_image);
		// The banner counts as shown once the layout's background has been replaced by a decoded
		// bitmap.
		await("the welcome banner", () -> welcome.getBackground() instanceof BitmapDrawable);
		splashDelay();
		assertTrue(splash.isFinishing());

		GuideActivity guide = started(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Each swipe is settled before checking, because the page change only completes when the
		// scroll does.
		swipeLeft(pager);
		settle(pager);
		assertNull("the guide stays until its last page", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		swipeLeft(pager);
		settle(pager);
		started(MainActivity.class);
		assertTrue(guide.isFinishing());

		// A second splash in the same test goes straight home, because the first run has already
		// been recorded.
		Robolectric.buildActivity(StartupActivity.class).setup();
		splashDelay();
		started(MainActivity.class);
	}

	@Test
	public void splashRoutesOnWithoutItsBannerWhenTheServerIsDown() {
		System.setProperty("woshoubank.server", "http://127.0.0.1:1");
		try {
			StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
			ImageView welcome = (ImageView) splash.findViewById(R.id.welcome_image);
			Drawable layoutImage = welcome.getBackground();
			splashDelay();
			started(GuideActivity.class);
			// assertSame shows that the layout's background was never replaced when the banner
			// could not be fetched.
			assertSame(layoutImage, welcome.getBackground());
		} finally {
			// The server property is restored so later tests reach the test server again.
			System.setProperty("woshoubank.server", server.url());
		}
	}

	/** The startup's third branch: the gesture check, which logs in again under the loading dialog. */
	@Test
	public void patternSetOpensGestureCheckWhoseLoginShowsTheLoadingDialog() {
		SystemCache.getInstance().putBoolean("isFirst", false);
		SystemCache.getInstance().putBoolean("isSet", true);
		SystemCache.getInstance().put("userName", "13800138000");
		SystemCache.getInstance().put("password", "test1234");
		// The swipe below crosses the top row of the 3 by 3 grid, and it must match the pattern
		// saved here.
		LockPattern.postSaveLockPattern(RuntimeEnvironment.getApplication(), "012");
		Robolectric.buildActivity(StartupActivity.class).setup();
		splashDelay();
		VerifyLockPatternActivity verify = started(VerifyLockPatternActivity.class);

		View pattern = verify.findViewById(R.id.lockpattern_verify_lockpatternview);
		// Each cell is a third of the view wide. The down touch lands on the centre of the
		// top-left cell, and the move runs along the row to the centre of the top-right cell,
		// passing the middle one.
		float third = pattern.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, third / 2, third / 2, 0));
		pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, third * 2.5f, third / 2, 0));
		pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, third * 2.5f, third / 2, 0));
		// The dialog is checked straight after the touch, while the login request is still
		// outstanding.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof CustomProgressDialog);
		assertTrue("shown while the login is under way", loading.isShowing());
		assertTrue(loading.findViewById(R.id.loadingImageView) instanceof GifView);

		// The dialog closes when the login is answered, after which home starts and the verify
		// screen finishes.
		await("the login", () -> !loading.isShowing());
		started(MainActivity.class);
		assertTrue(verify.isFinishing());
	}
}
