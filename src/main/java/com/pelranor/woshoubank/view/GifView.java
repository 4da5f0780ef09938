/*
 * Draws an animated GIF, decoded from a raw resource into an android.graphics.Movie.
 * setMovieResource loads the movie and resets the clock, onMeasure sizes the view to the movie
 * plus padding, and onDraw picks the frame from elapsed time. onDraw also scales the frame to fit
 * the content area, centres it, and schedules the next frame while the view is visible.
 * setMovieResource and onDraw share mMovieStart, where 0 means the clock starts at the next draw.
 */
package com.pelranor.woshoubank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF from res/raw (the loading dialog uses R.raw.loading).
 */
public class GifView extends View {

	// 动画一帧都没有时长时使用的默认时长
	private static final int DEFAULT_MOVIE_DURATION = 1000;

	/**
	 * Null until setMovieResource runs or when decoding fails. Measuring then falls back to plain
	 * View behaviour, and drawing shows nothing.
	 */
	private Movie mMovie;
	// 动画开始的时间
	private long mMovieStart;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie只能在软件层上绘制
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 设置GIF资源并开始播放
	 */
	public void setMovieResource(int movieResId) {
		InputStream is = getResources().openRawResource(movieResId);
		try {
			mMovie = Movie.decodeStream(is);
		} finally {
			try {
				// Runs in finally, so the raw stream is closed even when decoding throws.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Resetting to 0 makes the next onDraw restart the animation at time 0.
		mMovieStart = 0;
		// A new movie may have a different size, so layout must run again for onMeasure to read
		// it.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = mMovie.width() + getPaddingLeft() + getPaddingRight();
		int h = mMovie.height() + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an exact or at-most parent limit win: a 100-pixel-wide movie in an
		// exact 60-pixel spec measures 60.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		if (duration <= 0) {
			duration = DEFAULT_MOVIE_DURATION;
		}
		// The modulo loops the animation: with a 1200 ms movie, 2500 ms after start shows time
		// 100.
		mMovie.setTime((int) ((now - mMovieStart) % duration));

		// 等比缩放到控件内容区并居中
		int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
		// Uses the smaller ratio so the whole frame fits: a 100x50 movie in a 200x200 area scales
		// by 2 to 200x100.
		float scale = Math.min((float) contentW / mMovie.width(), (float) contentH / mMovie.height());
		// A zero or negative content size, for example before layout, draws nothing.
		if (scale <= 0) {
			return;
		}
		canvas.save();
		// Centres the scaled frame: in the 200x200 example the left offset is 0 and the top offset
		// is (200-100)/2 = 50, plus padding.
		canvas.translate(getPaddingLeft() + (contentW - mMovie.width() * scale) / 2f,
				getPaddingTop() + (contentH - mMovie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();

		// 可见时继续下一帧
		if (getVisibility() == View.VISIBLE) {
			// Once the view is not visible, no further frame is scheduled until something else
			// triggers a draw.
			postInvalidateOnAnimation();
		}
	}
}
