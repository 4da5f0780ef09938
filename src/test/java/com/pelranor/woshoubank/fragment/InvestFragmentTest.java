/*
 * Exercises the invest tab of the home screen under Robolectric with the test server: the loan
 * list and its countdowns, the investment records below it with paging, pull to refresh, the two
 * ads and the rolling banner. open builds MainActivity in stages so the tab's page size can be
 * changed before its first requests, then waits for loan rows. position and row find a loan by the
 * start of its joined texts, and touch plays a drag or a tap as raw motion events. Time is moved
 * by idling the main looper, and settle does the scrolling that Robolectric's undrawn frames would
 * do.
 */
package com.pelranor.woshoubank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.invest.InvestDetailActivity;
import com.pelranor.woshoubank.pulllistview.XListView;
import com.pelranor.woshoubank.response.data.InvestDetailResponse;
import com.pelranor.woshoubank.tochargetxwv.WVChargetxActivity;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The invest tab of the home screen. */
public class InvestFragmentTest extends AppTestBase {

	/**
	 * Set by open for each test.
	 */
	private MainActivity main;
	private View root;
	private XListView list;

	/** Home with the invest tab; pageSize > 0 replaces the tab's page size before it asks for its lists. */
	private void open(int pageSize) throws Exception {
		// Only create runs first: after the pending transactions the fragment exists, but the
		// lifecycle has not yet reached the point where it asks for its lists.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		main = controller.get();
		main.getSupportFragmentManager().executePendingTransactions();
		if (pageSize > 0) {
			// pageSize is private, so reflection sets it; getDeclaredField throws if the field is
			// renamed.
			Field field = InvestFragment.class.getDeclaredField("pageSize");
			field.setAccessible(true);
			field.setInt(main.getInvestFragment(), pageSize);
		}
		// The rest of the lifecycle starts the requests with the page size now in place.
		controller.start().postCreate(null).resume().visible();
		root = main.getInvestFragment().getView();
		// The list is the fragment view's first child.
		list = (XListView) ((ViewGroup) root).getChildAt(0);
		// Rows beyond headers and footers mean the loans have arrived.
		await("the loans", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	private int position(String title) {
		// Searches only the loan rows between headers and footers; the first row whose texts start
		// with the title wins.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).startsWith(title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private String row(String title) {
		return texts(list.getAdapter().getView(position(title), null, list));
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Sends a down, ten evenly spaced moves and an up 120 ms later; from 300 to 450 the moves fall
	 * at 315, 330 and so on to 450, while equal fromY and toY make a tap.
	 */
	private static void touch(View view, float x, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void loansCountDownOrShowProgressRecordsFollowAndPullingReloads() throws Exception {
		open(0);
		assertTrue(row("新手专享N1604").contains("持有7天 | 100元起投 | 当前进度100% | 立即投资"));
		View soon = list.getAdapter().getView(position("房产抵押A1606"), null, list);
		TextView label = (TextView) soon.findViewById(R.id.invest);
		String before = label.getText().toString();
		// A loan not yet on sale shows a countdown label and 0% progress.
		assertTrue(before, before.matches("1时\\d+分\\d+秒后开始发售"));
		assertTrue(texts(soon).contains("当前进度0%"));
		// One second of clock must change the label, so the countdown is timed on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("counts down", !before.equals(label.getText().toString()));

		// the records under the list: every opened loan, newest first, all on the one page of 10
		LinearLayout records = (LinearLayout) root.findViewById(R.id.foot_view);
		await("the records", () -> records.getChildCount() == 6);
		assertEquals("房产抵押A1512 | 30天 | 8.0% | 60000.00 | ", texts(records.getChildAt(0)));

		// The item is kept by identity so the wait below ends only when a reload replaces the rows
		// with new objects.
		final Object first = list.getAdapter().getItem(2);
		// A 150-pixel pull down on the list starts a refresh and turns the header to its loading
		// text.
		touch(list, 100, 300, 450);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("正在加载..."));
		await("the reload", () -> list.getAdapter().getItem(2) != first);
		// Once reloaded, the header goes back to its pull prompt with the last update time.
		assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("↓ | 下拉刷新 | 最后更新："));
	}

	@Test
	public void moreLoadsRecordPagesUntilTheLastThenHides() throws Exception {
		// A page size of 2 splits the six records into three pages.
		open(2);
		final LinearLayout records = (LinearLayout) root.findViewById(R.id.foot_view);
		View more = root.findViewById(R.id.more);
		await("page 1", () -> records.getChildCount() == 2);
		more.performClick();
		await("page 2", () -> records.getChildCount() == 4);
		assertEquals(View.VISIBLE, more.getVisibility());
		// a pull to refresh reloads the loans only: the next tap still goes on to page 3
		main.getInvestFragment().onRefresh();
		more.performClick();
		await("page 3", () -> records.getChildCount() == 6);
		// More stays visible while pages remain and hides after the third.
		assertEquals(View.GONE, more.getVisibility());

		// The second record row opens InvestDetailActivity for loan 1005, carrying 1001 as the
		// record's original id.
		records.getChildAt(1).performClick();
		await("the record's detail", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent detail = nextStarted();
		assertEquals(InvestDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1005", ((InvestDetailResponse) detail.getSerializableExtra("investDetailResponse")).getLoanId());
		assertEquals("1001", detail.getStringExtra("recordOriginalId"));
	}

	@Test
	public void rowReusedForAnotherLoanShowsOnlyThatLoan() throws Exception {
		open(0);
		int soon = position("房产抵押A1606"), now = position("新手专享N1604");
		View row = list.getAdapter().getView(soon, null, list);
		// Rebinds the countdown row as the convert view for an open loan; the two seconds let any
		// tick left from its old binding fire, and the label must still read the open loan's
		// invest action.
		list.getAdapter().getView(now, row, list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("立即投资", ((TextView) row.findViewById(R.id.invest)).getText().toString());
	}

	@Test
	public void loanRowOpensItsDetail() throws Exception {
		open(0);
		int at = position("房产抵押A1603");
		// a detail that cannot be had opens nothing
		System.setProperty("woshoubank.server", "http://127.0.0.1:1");
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		// The sleep lets the failing request end before idling delivers its answer; the server
		// property is restored before asserting so later steps reach the test server again.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.setProperty("woshoubank.server", server.url());
		assertNull(nextStarted());
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		// With the server back, the same tap opens the detail screen for that loan.
		await("the detail", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		InvestDetailActivity detail = started(InvestDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("房产抵押A1603"));
	}

	@Test
	public void adsAndRollingBannerShowServerImagesAndOpenTheirLinks() throws Exception {
		open(0);
		final ImageView left = (ImageView) root.findViewById(R.id.left);
		final ImageView right = (ImageView) root.findViewById(R.id.right);
		// Each ad counts as shown once its tag holds the server image's URL and its background is
		// no longer the default.
		await("the ads", () -> shown(left, "ad1.png", R.drawable.default_left) && shown(right, "ad2.png", R.drawable.default_right));
		left.performClick();
		Intent ad = nextStarted();
		assertEquals(WVChargetxActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals(server.url() + "/h5/proxy.html", ad.getStringExtra("url"));
		// The left ad opens the web screen on its link with the isFromFound flag set.
		assertTrue(ad.getBooleanExtra("isFromFound", false));
		right.performClick();
		assertNull("the right ad has no link", nextStarted());

		final ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
		// Looks for the page on screen, whose left edge equals the pager's scroll, and ends once
		// it has a tag and an image; otherwise five seconds pass so the banner rolls on, and
		// settle finishes the scroll before the next check.
		await("the banner images", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageView page = (ImageView) pager.getChildAt(i);
				if (page.getLeft() == pager.getScrollX()) {
					if (page.getTag() != null && page.getDrawable() != null) {
						return true;
					}
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			settle(pager);
			return false;
		});
		// Links follow the page number modulo three: page 301 gives 301 % 3 = 1, the share link.
		String[] links = {"/h5/activity.html", "/h5/share.html?androidShare=1", "/h5/pdetail.html?id=1003"};
		for (int k = 0; k < 3; k++) {
			String link = server.url() + links[pager.getCurrentItem() % 3];
			// A touch with equal start and end is a tap on the current page, which opens its link
			// and also stores it in the system cache under DOWNLOADURL.
			touch(pager, 100, 80, 80);
			Intent page = nextStarted();
			assertEquals(WVChargetxActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(link, page.getStringExtra("url"));
			assertEquals(link, SystemCache.getInstance().get(Contant.DOWNLOADURL));
			int was = pager.getCurrentItem();
			swipeLeft(pager);
			settle(pager);
			// Each swipe moves exactly one page on.
			assertEquals(was + 1, pager.getCurrentItem());
		}
	}

	@Test
	public void adsTappedBeforeTheirListArrivesDoNothing() {
		// Aimed at a port where nothing answers, the ad list never arrives; the finally block
		// restores the server for the other tests.
		System.setProperty("woshoubank.server", "http://127.0.0.1:1");
		try {
			View home = Robolectric.buildActivity(MainActivity.class).setup().get().getInvestFragment().getView();
			home.findViewById(R.id.left).performClick();
			home.findViewById(R.id.right).performClick();
			assertNull(nextStarted());
		} finally {
			System.setProperty("woshoubank.server", server.url());
		}
	}

	@Test
	public void bannerStopsRollingOnceTheTabIsLeft() throws Exception {
		open(0);
		final ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
		// The adapter's count reaching 3000 marks the banners as loaded.
		await("the banners", () -> pager.getAdapter().getCount() == 3000);
		main.findViewById(R.id.rb_found).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching to the found tab detaches the pager.
		assertFalse(pager.isAttachedToWindow());
		int at = pager.getCurrentItem();
		// Eleven seconds without a page change show the rolling stopped with the tab.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(at, pager.getCurrentItem());
	}

	/** The view's background is the server's image, no longer the default drawable. */
	private static boolean shown(ImageView view, String image, int defaultId) {
		// The tag must be the full image URL on the test server, and the background any drawable
		// but the default one.
		return String.valueOf(view.getTag()).equals(server.url() + "/img/" + image)
				&& shadowOf(view.getBackground()).getCreatedFromResId() != defaultId;
	}

	/** Robolectric draws no frames, which is where ViewPager moves its scroll on. */
	private static void settle(ViewPager pager) {
		// Up to 50 steps of 20 ms, one second of clock at most, until the scroll reaches the
		// current page; with a width of 480 and page 2 the target scroll is 960.
		for (int i = 0; i < 50 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
			pager.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
