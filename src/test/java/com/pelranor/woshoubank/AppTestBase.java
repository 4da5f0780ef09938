/*
 * Robolectric test base that starts one local API server and points the app at it through the
 * woshoubank.server system property, which PelraNorUrl.host reads. Tests drive the app with await,
 * which drains the main looper until a check holds. started picks up the activity the app launched
 * last, swipeLeft sends synthetic touch events, and texts collects the visible text of a view
 * tree.
 */
package com.pelranor.woshoubank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * Base of the app's tests: the API server stand-in on 127.0.0.1, which the app reaches through the
 * "woshoubank.server" setting, and the main looper run until the app's answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so one server serves every test class in the same JVM. It is never stopped here.
	 */
	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The null check keeps later test classes from starting a second server.
		if (server == null) {
			server = ApiServer.start(0);
		}
		// Set on every class start, after the server exists, so the app reaches it instead of its
		// built-in host.
		System.setProperty("woshoubank.server", server.url());
	}

	/** Runs the main looper until the check holds; fails after ten seconds. */
	protected static void await(String what, Callable<Boolean> check) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// idle runs every task already due on the main looper, delivering the app's posted
				// results before each check.
				shadowOf(Looper.getMainLooper()).idle();
				if (check.call()) {
					return;
				}
				// The deadline is tested only after a failed check, so a check is always tried at
				// least once.
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				// Sleeping gives background threads, such as network calls, real time to finish
				// before the looper is drained again.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Only exceptions from the check or the sleep are wrapped. The timeout's
			// AssertionError is an Error, so it passes through unchanged.
			throw new AssertionError(what, e);
		}
	}

	/** Starts the activity that the app asked for last, as Android would. */
	protected static <T extends Activity> T started(Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call moves on to the next
		// launch.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume using the intent the app sent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Drags a finger from right to left across the view, as a swipe to the next page. */
	protected static void swipeLeft(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		int w = view.getWidth();
		// Starts at 90% of the width. The eight moves each step 10% further left, 10 ms apart,
		// ending at 10%.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// One second of looper time lets the pager finish settling before its page is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** The texts a view shows, in layout order. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// Hidden or gone views, and everything inside them, add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Each non-empty text is followed by " | ", so the output ends with that separator.
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Recurses depth-first, so texts come out in child order.
				out.append(texts(group.getChildAt(i)));
			}
		}
		return out.toString();
	}
}
