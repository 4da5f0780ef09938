/*
 * Takes a pattern on a 3x3 grid of dots. Touches are tested against each dot's hit circle, reached
 * dots are appended in order, and a skipped middle dot is filled in. The listener gets
 * onPatternStart at the first dot, a copy of the pattern after each added dot, a copy on lift, and
 * onPatternCleared when a new touch or a cancel wipes a pattern. onDraw reads mPattern, mSelected
 * and the last finger position to paint lines, rings and dots in the display mode's colour.
 */
package com.pelranor.woshoubank.lockpattern.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：3x3 的点，手指划过的点依次选中，选中的点之间连线，最后一个点连到手指。
 * 抬起手指时把选中的点交给 OnPatternListener.onPatternDetected。
 */
public class LockPatternView extends View {

	private static final int COLOR_NORMAL = 0x99FFFFFF;
	private static final int COLOR_CORRECT = 0xFF4EAEF2;
	private static final int COLOR_WRONG = 0xFFFF3B30;

	/**
	 * 九宫格中的一个点，row、column 取值 0..2
	 */
	public static class Cell {
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	private final Cell[][] mCells = new Cell[3][3];
	/**
	 * mSelected[row][column] is true exactly when that cell is in mPattern; addCell and
	 * clearPattern always update both together.
	 */
	private final boolean[][] mSelected = new boolean[3][3];
	private final List<Cell> mPattern = new ArrayList<Cell>();
	private OnPatternListener mOnPatternListener;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mPatternInProgress = false;
	private float mInProgressX;
	private float mInProgressY;

	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mCells[i][j] = new Cell(i, j);
			}
		}
		mDotPaint.setStyle(Paint.Style.FILL);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mSelected[i][j] = false;
			}
		}
		mPatternInProgress = false;
		// Resetting the display mode here keeps a Wrong colour from the last attempt from carrying
		// over.
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	// 每格边长，九宫格在内容区内居中
	private float cellSize() {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.min(w, h) / 3f;
	}

	private float centerX(int column) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		// With 300 by 300 and no padding, cells are 100, so column 1 centres at 150. Spare width
		// from a non-square content area is split evenly on both sides.
		return getPaddingLeft() + (w - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return getPaddingTop() + (h - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
	}

	/**
	 * 手指落在某个点的触发圈内时返回该点，否则返回 null
	 */
	private Cell hitCell(float x, float y) {
		float size = cellSize();
		// The hit radius is 35% of a cell, so with 100 px cells a touch must fall within 35 px of
		// a centre. Touches in the gaps between dots select nothing.
		float hitRadius = size * 0.35f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return mCells[i][j];
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		mSelected[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// The listener gets a copy, so later changes here never alter a list it keeps.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	private void handleTouchAt(float x, float y) {
		Cell cell = hitCell(x, y);
		// Misses and already-chosen dots are ignored, so each dot appears at most once in a
		// pattern.
		if (cell == null || mSelected[cell.row][cell.column]) {
			return;
		}
		if (!mPatternInProgress) {
			mPatternInProgress = true;
			mDisplayMode = DisplayMode.Correct;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		}
		// 直线跳过中间的点时（如 0 -> 2），中间点一并选中
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Both deltas are even only when the two dots are two apart on a row, column or
			// diagonal. So (0,0) to (0,2) adds (0,1), (0,0) to (2,2) adds (1,1), and (0,0) to
			// (1,2) adds nothing.
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				Cell middle = mCells[last.row + dRow / 2][last.column + dColumn / 2];
				if (!mSelected[middle.row][middle.column]) {
					addCell(middle);
				}
			}
		}
		addCell(cell);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the drag while the pattern is drawn.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// 新的一次绘制：清掉上一次留下的手势
			boolean hadPattern = !mPattern.isEmpty();
			clearPattern();
			if (hadPattern && mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			handleTouchAt(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical points batched into one move event are checked too, so a quick swipe
			// cannot pass over a dot between two reports.
			for (int i = 0; i < event.getHistorySize(); i++) {
				handleTouchAt(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			handleTouchAt(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if (mPatternInProgress) {
				// The pattern stays on screen after lift until the next touch or a call to
				// clearPattern.
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					// 监听者可能在回调里 clearPattern，所以传副本
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mPatternInProgress) {
				clearPattern();
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			break;
		default:
			// Other actions change nothing and skip the redraw.
			return true;
		}
		mInProgressX = x;
		mInProgressY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = cellSize();
		if (size <= 0) {
			return;
		}
		// Lines, rings and selected dots share one colour chosen by the display mode; unselected
		// dots always use COLOR_NORMAL.
		int selectedColor = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float dotRadius = size * 0.1f;
		float ringRadius = size * 0.32f;

		// 连线：选中的点依次相连，绘制中再连到手指
		if (!mPattern.isEmpty()) {
			mPath.reset();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				if (i == 0) {
					mPath.moveTo(centerX(cell.column), centerY(cell.row));
				} else {
					mPath.lineTo(centerX(cell.column), centerY(cell.row));
				}
			}
			if (mPatternInProgress) {
				// While the finger is down, the path runs on from the last dot to the last touch
				// point.
				mPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setColor(selectedColor);
			mPathPaint.setStrokeWidth(dotRadius * 0.6f);
			canvas.drawPath(mPath, mPathPaint);
		}

		mRingPaint.setColor(selectedColor);
		mRingPaint.setStrokeWidth(dotRadius * 0.3f);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = centerX(j);
				float cy = centerY(i);
				if (mSelected[i][j]) {
					canvas.drawCircle(cx, cy, ringRadius, mRingPaint);
					mDotPaint.setColor(selectedColor);
				} else {
					mDotPaint.setColor(COLOR_NORMAL);
				}
				canvas.drawCircle(cx, cy, dotRadius, mDotPaint);
			}
		}
	}
}
