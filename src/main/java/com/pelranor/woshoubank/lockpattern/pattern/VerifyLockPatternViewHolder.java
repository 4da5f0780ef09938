/*
 * Inflates the verify-pattern layout for VerifyLockPatternActivity, wires the pattern view and
 * both buttons to it, and shows the tip for its two statuses. updateView enables input with a
 * white prompt when ready, or shows the remaining-tries message in red and clears the drawing on
 * error. freezePatternView and clearPatternView are called directly by the activity after a match.
 */
package com.pelranor.woshoubank.lockpattern.pattern;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.woshoubank.R;

public class VerifyLockPatternViewHolder{
	private VerifyLockPatternActivity 	mActivity 			= null;
	private LockPatternView 		mLockPatternView 	= null;
	private TextView 				mTipTextView 		= null;
	private Button 					mForgetPatternBtn 	= null;
	private Button					mReLoginBtn			= null;
	private ImageView back;
	private TextView title;
	
	public VerifyLockPatternViewHolder(final VerifyLockPatternActivity activity) {
		mActivity = activity;
		
		// setContentView happens here, so construction must come before any use of the views.
		mActivity.setContentView(R.layout.activity_verify_lockpattern);
		mLockPatternView = (LockPatternView) mActivity.findViewById(R.id.lockpattern_verify_lockpatternview);
		mLockPatternView.setOnPatternListener(mActivity);
		
		mTipTextView = (TextView) mActivity.findViewById(R.id.lockpattern_verify_tip);
		mForgetPatternBtn = (Button) mActivity.findViewById(R.id.lockpattern_verify_forget);
		mReLoginBtn = (Button) mActivity.findViewById(R.id.lockpattern_verify_relogin);
		
		back= (ImageView) mActivity.findViewById(R.id.back);
		title= (TextView) mActivity.findViewById(R.id.title);
		back.setVisibility(View.GONE);
		title.setText(R.string.app_name);
		
		mForgetPatternBtn.setOnClickListener(activity);
		mReLoginBtn.setOnClickListener(activity);
	}
	
	
	
	protected void onActivityDestorying() {
	}

	public View getForgetPatternView() {
		return mForgetPatternBtn;
	}

	public View getReLoginView() {
		return mReLoginBtn;
	}

	public void freezePatternView() {
		mLockPatternView.setEnabled(false);
	}
	
	public void clearPatternView() {
		mLockPatternView.clearPattern();
	}
	
	/**
	 * Statuses other than READY and ERROR change nothing.
	 */
	public void updateView(int status, int leftTimes) {
		switch(status) {
		case VerifyLockPatternActivity.VERIFY_STATUS_READY:
			mLockPatternView.setEnabled(true);
			mTipTextView.setTextColor(mActivity.getResources().getColor(android.R.color.white));
			mTipTextView.setText(R.string.lockp_verify_tip_input);
			break;
		case VerifyLockPatternActivity.VERIFY_STATUS_ERROR:
			mTipTextView.setTextColor(mActivity.getResources().getColor(R.color.red1));
			// leftTimes is formatted into lockp_verify_tip_error, for example 3 after two misses.
			// The view stays enabled, so the user can draw again at once.
			mTipTextView.setText(String.format(mActivity.getResources().getString(R.string.lockp_verify_tip_error), leftTimes));
			clearPattern();
			break;
		}
	}
	
	private void clearPattern() {
		mLockPatternView.clearPattern();
	}
}
