/*
 * Shows one text tab per page of a bound ViewPager in a horizontal scroll row and keeps tab and
 * page selection in step both ways. setViewPager registers the indicator as the pager's page
 * listener and builds the tabs in notifyDataSetChanged. A tab click moves the pager, and
 * onPageSelected calls setCurrentItem, which recolours the tabs, centres the chosen one and
 * invalidates so dispatchDraw paints the underline. Page events are then passed on to one optional
 * outside listener. setViewPager must come before setCurrentItem.
 */
package com.pelranor.woshoubank.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签页指示器：一排标签文字（标题取自adapter的getPageTitle），点击切换ViewPager，选中标签变红并带下划线。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private static final int COLOR_SELECTED = Color.parseColor("#DB3535");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	private final LinearLayout mTabLayout;
	private final Paint mLinePaint = new Paint();
	/**
	 * Both sizes are dp converted to pixels with rounding: at density 3 the 2 dp underline is
	 * (int) 6.5 = 6 px and the 12 dp padding is 36 px.
	 */
	private final int mLineHeight;
	private final int mTabPadding;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each tab's tag holds its page index, set when the tabs are built.
			mViewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// 标签少时铺满宽度
		setFillViewport(true);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		mLineHeight = (int) (2 * density + 0.5f);
		mTabPadding = (int) (12 * density + 0.5f);
		mLinePaint.setColor(COLOR_SELECTED);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding to the same pager does nothing. A different pager takes over after the old
		// one's listener is detached.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// Only adapters that implement IconPagerAdapter and return a non-zero resource id get a
		// drawable to the left of the title.
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setTag(i);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(mTabPadding, mTabPadding / 2, mTabPadding, mTabPadding / 2);
			tab.setFocusable(true);
			tab.setOnClickListener(mTabClickListener);
			if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
				tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
			}
			// Width 0 with weight 1 gives every tab an equal share of the row's width.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the old selection when it still exists. Going from 5 tabs to 3 with tab 4 selected
		// clamps it to 2. With no tabs it becomes -1, and the max below turns that into 0.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(Math.max(mSelectedTabIndex, 0));
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			if (selected) {
				// 让选中标签滚动到中间
				final View tabView = tab;
				// Posted so tab positions are read after layout. For a tab at left 300 and width
				// 100 in a 400-wide indicator, the scroll target is 300 - 150 = 150, which centres
				// the tab.
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
					}
				});
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 选中标签下方的下划线
		View tab = mTabLayout.getChildAt(mSelectedTabIndex);
		// With no tabs, getChildAt returns null and no line is drawn.
		if (tab != null) {
			// The tab's left is relative to the tab row, so the row's left is added. The canvas
			// already carries the scroll offset, so the line moves with the scrolled tab.
			int left = mTabLayout.getLeft() + tab.getLeft();
			canvas.drawRect(left, getHeight() - mLineHeight, left + tab.getWidth(), getHeight(), mLinePaint);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Updates the tabs before the outside listener hears of the change.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
