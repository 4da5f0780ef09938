/*
 * Exercises the gesture lock. draw drags a finger over the pattern view cell by cell, and the
 * tests set a pattern after login and unlock with it at launch. They also cover short, mismatched,
 * skipped, failed, forgotten and timed-out cases. State passes between screens through SystemCache
 * keys such as isSet, KEY_LOCK_PATTERN and token, so each test seeds the keys it needs before
 * building a screen. nextStarted takes each intent off the application's queue, so successive
 * calls see successive screens.
 */
package com.pelranor.woshoubank.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.bindcard.BindCardTest;
import com.pelranor.woshoubank.lockpattern.pattern.LockPatternView;
import com.pelranor.woshoubank.lockpattern.pattern.SetLockPatternActivity;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.lockpattern.state.AppState;
import com.pelranor.woshoubank.lockpattern.state.LockPattern;
import com.pelranor.woshoubank.lockpattern.state.StaticConfig;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.start.StartupActivity;
import com.pelranor.woshoubank.utils.SystemCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

public class LockPatternTest extends AppTestBase {

	/** Drags a finger over the cells (0..8, row by row), from the centres the view's size gives. */
	static void draw(Activity activity, int id, int... cells) {
		LockPatternView view = (LockPatternView) activity.findViewById(id);
		// The grid is square, three cells a side, sized from the shorter side and centred in the
		// view.
		float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int k = 0; k < cells.length; k++) {
			// Cells are numbered row by row: the column is cell % 3 and the row is cell / 3. For a
			// 900 × 1200 view, size is 300 and the grid starts 150 down, so cell 7 lands at x =
			// 450, y = 150 + 300 × 2.5 = 900.
			x = (view.getWidth() - 3 * size) / 2 + size * (cells[k] % 3 + 0.5f);
			y = (view.getHeight() - 3 * size) / 2 + size * (cells[k] / 3 + 0.5f);
			// The first cell gets the down and the rest get moves 30 ms apart, all sharing the
			// down time t.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 30, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The up lifts at the last cell, which ends the drawing.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length * 30, MotionEvent.ACTION_UP, x, y, 0));
		// Runs what the view posted on finishing the pattern, before the caller reads the tip or
		// the toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String tip(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void logIn(LoginActivity login, String phone) {
		((EditText) login.findViewById(R.id.ed_input_number)).setText(phone);
		((EditText) login.findViewById(R.id.ed_input_pwd)).setText("pass1234");
		login.findViewById(R.id.login).performClick();
		// Login answers through the server, so finishing is awaited rather than checked.
		await("login", () -> login.isFinishing());
	}

	@Test
	public void loginSetsPatternAndLaunchUnlocksWithIt() {
		// nanoTime modulo 10,000,000, padded to seven digits, gives an eleven-digit phone starting
		// 1391.
		String phone = "1391" + String.format("%07d", System.nanoTime() % 10000000);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		BindCardTest.register(login, phone, "pass1234");
		logIn(login, phone);
		SetLockPatternActivity set = started(SetLockPatternActivity.class);
		// The same five cells are drawn twice: the first drawing is kept, and the second must
		// match it.
		draw(set, R.id.lockpattern_set_lockpatternview, 0, 3, 6, 7, 8);
		draw(set, R.id.lockpattern_set_lockpatternview, 0, 3, 6, 7, 8);
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SystemCache.getInstance().getBoolean("isSet", false));
		assertTrue(set.isFinishing());

		// With isFirst false and the pattern set, startup leads to the verify screen; the two
		// seconds idled let that start go through.
		SystemCache.getInstance().putBoolean("isFirst", false);
		Robolectric.buildActivity(StartupActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		VerifyLockPatternActivity verify = started(VerifyLockPatternActivity.class);
		// Kept to show that unlocking logs in again and caches a new token.
		String oldToken = SystemCache.getInstance().get("token");
		draw(verify, R.id.lockpattern_verify_lockpatternview, 0, 3, 6, 7, 8);
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		// The re-login goes through the server before the screen finishes.
		await("the re-login", () -> verify.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNotEquals(oldToken, SystemCache.getInstance().get("token"));
		assertEquals(1, SystemCache.getInstance().getInt("loginStatus", 0));
	}

	@Test
	public void setRejectsShortAndMismatchedPatternsAndRestarts() {
		SetLockPatternActivity set = Robolectric.buildActivity(SetLockPatternActivity.class).setup().get();
		int view = R.id.lockpattern_set_lockpatternview, tip = R.id.lockpattern_set_tip;
		// Three cells are one too few.
		draw(set, view, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", tip(set, tip));
		draw(set, view, 0, 1, 2, 5);
		assertEquals("请再次绘制手势密码", tip(set, tip));
		// Once a first drawing is accepted, the indicator dot_12 is selected.
		assertTrue(set.findViewById(R.id.dot_12).isSelected());
		// Differs from the first drawing only in its last cell.
		draw(set, view, 0, 1, 2, 4);
		assertEquals("与上次绘制不一致，请重新绘制", tip(set, tip));
		assertEquals(View.VISIBLE, set.findViewById(R.id.lock_set_restart).getVisibility());

		// Restarting drops the first drawing, so the next one counts as a new first drawing and
		// isSet stays false.
		set.findViewById(R.id.lock_set_restart).performClick();
		assertEquals("请绘制手势密码", tip(set, tip));
		assertFalse(set.findViewById(R.id.dot_12).isSelected());
		draw(set, view, 4, 5, 8, 7);
		assertEquals("请再次绘制手势密码", tip(set, tip));
		assertFalse(SystemCache.getInstance().getBoolean("isSet", false));
	}

	@Test
	public void setScreenStaysOpenWhenRecreated() {
		ActivityController<SetLockPatternActivity> set = Robolectric.buildActivity(SetLockPatternActivity.class).setup();
		set.recreate();
		assertFalse(set.get().isFinishing());
	}

	/** The app counts its started screens; other tests leave theirs started, so the count starts afresh. */
	@Test
	public void backFromBackgroundPastTheLockTimeoutAsksForThePattern() throws Exception {
		Method reset = AppState.class.getDeclaredMethod("reset");
		reset.setAccessible(true);
		reset.invoke(AppState.getInstance());
		SystemCache.getInstance().putBoolean("isSet", true);
		// Pausing and stopping put the only screen in the background.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup().pause().stop();
		// Idles for exactly the lock timeout, so the restart below comes back with that much time
		// gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StaticConfig.LOCK_APP_IF_NO_TOUCH_TIME));
		screen.restart();
		started(VerifyLockPatternActivity.class);
	}

	@Test
	public void skipClearsThePattern() {
		// Saves the pattern of cells 0, 1, 2 and 5 as a string of their numbers.
		LockPattern.postSaveLockPattern(null, "0125");
		SystemCache.getInstance().putBoolean("isSet", true);
		SetLockPatternActivity set = Robolectric.buildActivity(SetLockPatternActivity.class).setup().get();
		set.findViewById(R.id.jump).performClick();
		// Skipping empties the saved pattern and clears isSet.
		assertEquals("", SystemCache.getInstance().get("KEY_LOCK_PATTERN"));
		assertFalse(SystemCache.getInstance().getBoolean("isSet", true));
		assertTrue(set.isFinishing());
	}

	@Test
	public void fiveWrongPatternsSendToLogin() {
		LockPattern.postSaveLockPattern(null, "0125");
		VerifyLockPatternActivity verify = Robolectric.buildActivity(VerifyLockPatternActivity.class).setup().get();
		// Each wrong drawing lowers the count shown, from 4 down to 1.
		for (int left = 4; left > 0; left--) {
			draw(verify, R.id.lockpattern_verify_lockpatternview, 0, 1, 2, 4);
			assertEquals("密码错误，还可以再输入" + left + "次", tip(verify, R.id.lockpattern_verify_tip));
		}
		// The fifth wrong drawing ends the verification.
		draw(verify, R.id.lockpattern_verify_lockpatternview, 0, 1, 2, 4);
		assertEquals("解锁失败需要重新登录", ShadowToast.getTextOfLatestToast());
		Intent intent = nextStarted();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The extra tells login that it was opened after a failed unlock.
		assertTrue(intent.getBooleanExtra("unlockfailed", false));
		assertTrue(verify.isFinishing());
	}

	@Test
	public void forgotLogsInAgainAndSkipsToHome() {
		String phone = "1391" + String.format("%07d", System.nanoTime() % 10000000);
		// index is set to 2 beforehand, so the test can see skipping reset it to 0.
		SystemCache.getInstance().putInt("index", 2);
		VerifyLockPatternActivity verify = Robolectric.buildActivity(VerifyLockPatternActivity.class).setup().get();
		// The verify screen only serves as the context for the registration requests.
		BindCardTest.register(verify, phone, "pass1234");
		verify.findViewById(R.id.lockpattern_verify_forget).performClick();
		assertTrue(verify.isFinishing());
		logIn(started(LoginActivity.class), phone);
		SetLockPatternActivity set = started(SetLockPatternActivity.class);
		set.findViewById(R.id.jump).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(0, SystemCache.getInstance().getInt("index", 2));
		assertTrue(set.isFinishing());
	}

	@Test
	public void rightPatternWithStaleCredentialsSendsToLogin() {
		LockPattern.postSaveLockPattern(null, "0125");
		// The server refuses these cached credentials, so the pattern below matches but the
		// re-login fails and login opens.
		SystemCache.getInstance().put("userName", "1390" + String.format("%07d", System.nanoTime() % 10000000));
		SystemCache.getInstance().put("password", "wrong123");
		VerifyLockPatternActivity verify = Robolectric.buildActivity(VerifyLockPatternActivity.class).setup().get();
		draw(verify, R.id.lockpattern_verify_lockpatternview, 0, 1, 2, 5);
		await("the re-login", () -> verify.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
