/*
 * Contract for a page indicator that follows a ViewPager's page changes, binds to a pager with an
 * optional starting page, and relays page events to another listener.
 */
package com.pelranor.woshoubank.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public abstract void setViewPager(ViewPager view);

	public abstract void setViewPager(ViewPager view, int initialPosition);

	public abstract void setCurrentItem(int item);

	public abstract void notifyDataSetChanged();

	public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
