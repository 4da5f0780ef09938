/*
 * Drives the investment record screen, with its tab indicator and its ViewPager of record lists,
 * each page filled from the test server. The first test clicks the tabs from last to first and
 * checks that each click moves the pager and selects the tab. It then captures each page's
 * rendered text through records, which waits until the page shows an end, empty or failure row.
 * The second test points the server property at an unreachable port so the first load fails,
 * restores it, and taps the failure row to load again.
 */
package com.pelranor.woshoubank.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InvestRecordActivityTest extends AppTestBase {

	@Test
	public void tabsSwitchPagesAndEachShowsItsRecords() {
		InvestRecordActivity activity = Robolectric.buildActivity(InvestRecordActivity.class).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals("全部 | 投标中 | 持有中 | 已结束 | ", texts(tabs));

		String[] shown = new String[4];
		// The pager starts on page 0, so going from the last tab back to the first makes every
		// click a real page change.
		for (int tab = 3; tab >= 0; tab--) {
			tabs.getChildAt(tab).performClick();
			assertEquals(tab, pager.getCurrentItem());
			assertTrue(tabs.getChildAt(tab).isSelected());
			shown[tab] = records(pager, tab);
		}
		// every opened loan, newest first; the tabs split them by loanStatus 1, 2 and 3
		assertTrue(shown[0], shown[0].startsWith("投资记录 | 房产抵押A1512.30天 | 8.0% | 60000.00 | 债权转让Z1605.20天"));
		assertTrue(shown[0], shown[0].endsWith("房产抵押A1601.30天 | 8.5% | 100000.00 | 没有更多记录了 | "));
		assertTrue(shown[1], shown[1].contains("房产抵押A1603.90天") && !shown[1].contains("新手专享N1604"));
		assertTrue(shown[2], shown[2].contains("新手专享N1604.7天") && !shown[2].contains("房产抵押A1603"));
		assertEquals("投资记录 | 房产抵押A1512.30天 | 8.0% | 60000.00 | 没有更多记录了 | ", shown[3]);
		// Each record line carries exactly one rate with a percent sign, so count counts records.
		// The all tab must hold exactly the sum of the three status tabs.
		assertEquals(count(shown[0]), count(shown[1]) + count(shown[2]) + count(shown[3]));
	}

	@Test
	public void failedPageIsRetriedByTappingMore() {
		System.setProperty("woshoubank.server", "http://127.0.0.1:1");
		InvestRecordActivity activity;
		try {
			activity = Robolectric.buildActivity(InvestRecordActivity.class).setup().get();
			final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
			assertEquals("加载失败，点击重试 | ", records(pager, 0));
		} finally {
			// This is restored in finally so a failure cannot leave later tests pointed at the
			// dead port, and the retry below reaches the real server.
			System.setProperty("woshoubank.server", server.url());
		}
		final ListView list = page((ViewPager) activity.findViewById(R.id.pager), 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		await("the records", () -> list.getCount() > 1);
		assertTrue(texts(list).startsWith("投资记录 | 房产抵押A1512.30天"));
	}

	/** The page at position, once its request has been answered. */
	private static ListView page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages lie side by side, with page n starting at n times the pager width. The left
			// edge therefore identifies which child holds a position, whatever order the children
			// are in.
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return (ListView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	private static String records(final ViewPager pager, final int position) {
		await("page " + position, () -> {
			String text = texts(page(pager, position));
			return text.contains("没有更多") || text.contains("暂无") || text.contains("失败");
		});
		// The main looper is idled once more after the wait, so updates posted meanwhile are
		// applied before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		return texts(page(pager, position));
	}

	private static int count(String shown) {
		// Each percent sign is followed by more text, so n signs split the text into n + 1 pieces.
		// For example, "a 8.0% | b 8.5% | end" gives 3 pieces, which is 2 records.
		return shown.split("%").length - 1;
	}
}
