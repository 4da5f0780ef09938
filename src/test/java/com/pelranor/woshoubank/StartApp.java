/*
 * Launch test that runs the app from StartupActivity against the local API server and follows it
 * as a user would, printing each screen and what it shows. Each step waits for the next through
 * started or await, so the order matters: the splash must hand over to the guide, the guide's last
 * swipe must lead to MainActivity, and only then is the home screen read. On the home screen it
 * waits in turn for the loan list, the investment records, both ad images and every banner image
 * from the server.
 */
package com.pelranor.woshoubank;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelranor.woshoubank.guide.GuideActivity;
import com.pelranor.woshoubank.imageloader.BannerData;
import com.pelranor.woshoubank.start.StartupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The README's start command: the app from its launcher activity against the API server stand-in,
 * routed on as a user would, printing each screen reached and what it shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		System.out.println("API server stand-in: " + server.url());
		StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
		System.out.println("[screen] StartupActivity (splash)");
		// Moves the main looper clock on by two seconds, so timed work posted by the splash runs
		// before the next activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		GuideActivity guide = started(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		System.out.println("[screen] GuideActivity, pages: " + pager.getAdapter().getCount());
		// One swipe per page. The swipe past the last page must lead the guide to start
		// MainActivity, which started checks next.
		for (int page = 1; page <= pager.getAdapter().getCount(); page++) {
			swipeLeft(pager);
			System.out.println("[guide] swiped to page " + (pager.getCurrentItem() + 1));
		}

		final MainActivity main = started(MainActivity.class);
		System.out.println("[screen] MainActivity, tabs: " + texts(main.findViewById(R.id.main_radio)));
		final View home = main.getInvestFragment().getView();
		// Relies on the fragment's root being a ViewGroup whose first child is the loan ListView.
		final ListView list = (ListView) ((ViewGroup) home).getChildAt(0);
		// Loans count as loaded once the adapter has more rows than its header and footer views.
		await("the loans", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Only body rows are printed; header and footer positions are skipped.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			System.out.println("[home] loan: " + texts(list.getAdapter().getView(i, null, list)));
		}
		final LinearLayout records = (LinearLayout) home.findViewById(R.id.foot_view);
		// The records have arrived once foot_view has any child.
		await("the investment records", () -> records.getChildCount() > 0);
		for (int i = 0; i < records.getChildCount(); i++) {
			System.out.println("[home] record: " + texts(records.getChildAt(i)));
		}
		// Each ad view counts as loaded once its background is a BitmapDrawable, which dealADChart
		// sets.
		await("the ad images", () -> home.findViewById(R.id.left).getBackground() instanceof BitmapDrawable
				&& home.findViewById(R.id.right).getBackground() instanceof BitmapDrawable);
		// The rolling banner moves on every 5 s; it is rolled until each of the server's banner
		// images has loaded in its page, and returns only when none of its pages is still loading.
		final ViewPager banner = (ViewPager) home.findViewById(R.id.viewpager);
		final Set<String> shown = new HashSet<String>();
		await("the banner images", () -> {
			boolean loading = false;
			for (int i = 0; i < banner.getChildCount(); i++) {
				ImageView page = (ImageView) banner.getChildAt(i);
				// Pages without a BannerData tag are not tracked.
				if (page.getTag() instanceof BannerData) {
					// A tagged page with no drawable yet is still loading, so this pass fails and
					// await drains the looper again.
					loading |= page.getDrawable() == null;
					shown.add(((BannerData) page.getTag()).getFullUrlOfPic());
				}
			}
			if (loading) {
				return false;
			}
			for (int n = 1; n <= 3; n++) {
				// Each of banner1 to banner3 must have appeared on some page, identified by its
				// full URL.
				if (!shown.contains(server.url() + "/img/banner" + n + ".png")) {
					// When one is still missing, five seconds of looper time roll the banner to
					// its next page before the next pass.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
					return false;
				}
			}
			return true;
		});
		System.out.println("[home] ads and banner images loaded from " + server.url() + "/img/");
	}
}
