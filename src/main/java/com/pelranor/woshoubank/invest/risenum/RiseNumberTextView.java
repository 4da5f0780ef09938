/*
 * Animates its own text from 0 up to a set number with a ValueAnimator and formats each frame with
 * thousands separators. Callers chain withNumber and setDuration and then call start. The last
 * withNumber call chooses integer or two-decimal display. The end listener runs only when a count
 * reaches its target without being cancelled.
 */
package com.pelranor.woshoubank.invest.risenum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts up from 0 to a number, e.g. the raised amount "1,200.50".
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	// 目标数值
	private float number;
	// 是否按整数显示
	private boolean isInt;
	// 动画时长
	private long duration = 1000;
	// 结束回调，在动画结束时才读取（调用方在start之后才设置）
	private EndListener mEndListener;

	private ValueAnimator animator;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		isInt = false;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		isInt = true;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

	@Override
	public void start() {
		if (animator != null) {
			animator.cancel();
		}
		// A running count is cancelled first. Its listener then marks itself cancelled, so it
		// neither overwrites the text nor calls the end listener.
		animator = ValueAnimator.ofFloat(0f, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format((Float) animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (canceled) {
					return;
				}
				// Sets the exact target, so the final text never depends on the last animated
				// frame.
				setText(format(number));
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	/**
	 * 千分位格式：整数 "1,200"，小数保留两位 "1,200.50"
	 */
	private String format(float value) {
		if (isInt) {
			// The cast truncates toward zero, so a frame value of 599.7 shows as "599". Locale.US
			// keeps commas and a decimal dot whatever the device locale.
			return String.format(Locale.US, "%,d", (long) value);
		}
		return String.format(Locale.US, "%,.2f", value);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animator != null) {
			animator.cancel();
		}
	}

	public interface EndListener {
		void onEndFinish();
	}
}
