/*
 * Contract for pager adapters that supply an icon resource for each page index.
 */
package com.pelranor.woshoubank.indicator;

public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
