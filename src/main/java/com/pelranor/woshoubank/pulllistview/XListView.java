/*
 * Adds pull-to-refresh and bottom pull-up loading to a ListView. A header built in code sits at
 * position 0, and its container's layout height is the visible pull distance. onTouchEvent grows
 * that height while the list is at the top, and setState switches the arrow and hint texts. On
 * lift the list either starts a refresh or springs back through the Scroller, which computeScroll
 * applies frame by frame. mPullRefreshing and mPullLoading block repeat callbacks until the host
 * calls stopRefresh or stopLoadMore.
 */
package com.pelranor.woshoubank.pulllistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新ListView：自带一个下拉头（位置0），下拉超过头部高度后松手触发onRefresh；
 * 到底部后继续上拉松手触发onLoadMore。
 */
public class XListView extends ListView {

	// 下拉时手指移动距离与头部高度的比例
	private static final float OFFSET_RADIO = 1.8f;
	// 回弹动画时长
	private static final int SCROLL_DURATION = 400;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private IXListViewListener mListViewListener;
	private final Scroller mScroller;

	// 下拉头：mHeaderContainer的高度就是可见高度
	private LinearLayout mHeaderContainer;
	private TextView mArrowView;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	private TextView mTimeView;
	private int mHeaderHeight;
	private int mState = STATE_NORMAL;

	/**
	 * -1 means no gesture is in progress. onTouchEvent takes the first event's y as the start when
	 * it did not see ACTION_DOWN.
	 */
	private float mLastY = -1;
	private float mDownY;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		initHeader(context);
	}

	/**
	 * 用代码构建下拉头并作为第一个header加入
	 */
	private void initHeader(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density + 0.5f);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);

		mArrowView = new TextView(context);
		mArrowView.setText("↓");
		mArrowView.setTextSize(20);
		mArrowView.setTextColor(Color.GRAY);
		content.addView(mArrowView);

		int progressSize = (int) (24 * density + 0.5f);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(GONE);
		content.addView(mProgressBar, new LinearLayout.LayoutParams(progressSize, progressSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding((int) (12 * density), 0, 0, 0);
		mHintView = new TextView(context);
		mHintView.setText("下拉刷新");
		mHintView.setTextColor(Color.GRAY);
		texts.addView(mHintView);
		mTimeView = new TextView(context);
		mTimeView.setTextSize(12);
		mTimeView.setTextColor(Color.GRAY);
		mTimeView.setVisibility(GONE);
		texts.addView(mTimeView);
		content.addView(texts);

		// 内容固定高度并贴底，容器高度从0变化，实现逐渐拉出的效果
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mHeaderContainer.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));

		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Not selectable and given null data, so taps on the header produce no item click.
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 停止刷新，收起下拉头
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setState(STATE_NORMAL);
			// Acts only while refreshing. The flag is cleared first, so resetHeaderHeight animates
			// the header back to 0.
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		mPullLoading = false;
	}

	/**
	 * 设置最后刷新时间
	 */
	public void setRefreshTime(String time) {
		mTimeView.setText("最后更新：" + time);
		mTimeView.setVisibility(VISIBLE);
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Heights never go negative, so pushing up past a closed header leaves it at 0.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setState(int state) {
		if (state == mState) {
			return;
		}
		mState = state;
		mArrowView.setVisibility(state == STATE_REFRESHING ? GONE : VISIBLE);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		switch (state) {
		case STATE_NORMAL:
			mArrowView.setText("↓");
			mHintView.setText("下拉刷新");
			break;
		case STATE_READY:
			mArrowView.setText("↑");
			mHintView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			mHintView.setText("正在加载...");
			break;
		}
	}

	private void updateHeaderHeight(float delta) {
		// The delta is already divided by OFFSET_RADIO, so a 90 px finger move adds 50 px of
		// header. At density 2 the header is 120 px, so READY needs more than 216 px of pull.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!mPullRefreshing) {
			// While refreshing, the state stays REFRESHING however far the header is dragged.
			setState(getVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// 保持列表停在顶部
		setSelection(0);
	}

	/**
	 * 回弹：刷新中回到头部高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below full height is left as is, and a taller one
		// settles at full height. For example, height 150 with a 120 px header scrolls from 150 by
		// -30.
		if (mPullRefreshing && height <= mHeaderHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// The Scroller's y is used as the header height, not as a scroll offset.
			// postInvalidate keeps computeScroll running until the animation ends.
			setVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mDownY = mLastY;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			// A new touch stops any spring-back, so the header height follows the finger from
			// where it is.
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Applies only at the top. Pulling down opens the header, and while it is open, moving
			// up shrinks it down to 0.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉，拉出下拉头
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float pulledUp = mDownY - ev.getRawY();
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Pulled past full height and not already refreshing: this starts one refresh, and
				// resetHeaderHeight then settles the header at full height.
				if (!mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1 && pulledUp > mHeaderHeight) {
				// 到底部后上拉
				mPullLoading = true;
				if (mListViewListener != null) {
					mListViewListener.onLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新/上拉加载回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
