/*
 * Binds the lock-pattern setup layout to SetLockPatternActivity and turns each status code into a
 * screen state. The constructor inflates the layout, registers the activity as pattern and click
 * listener, and collects the nine preview dots. The activity then calls updateView on every status
 * change, and updateDots when the first pattern is accepted or reset. Each status decides whether
 * the pattern view is enabled, cleared, and drawn in Correct or Wrong mode, along with the tip
 * text, its colour and whether the restart button shows.
 */
package com.pelranor.woshoubank.lockpattern.pattern;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.woshoubank.R;

public class SetLockPatternViewHolder {
	private SetLockPatternActivity 	mActivity 			= null;
	private LockPatternView 		mLockPatternView 	= null;
	private TextView 				mTipTextView 		= null;
	private Button 					mRestartButton 		= null;
	private TextView				mJumpText			= null;
	private ImageView back;
	private TextView title;
	/**
	 * Preview dots in row-major order of their ids, from dot_00 at index 0 to dot_22 at index 8;
	 * updateDots indexes straight into this array.
	 */
	private ImageButton[] dotBtns = new ImageButton[9];
	
	public SetLockPatternViewHolder(final SetLockPatternActivity activity) {
		mActivity = activity;
		// The activity's content view is set here, so the holder must be created before any lookup
		// of views on that layout.
		mActivity.setContentView(R.layout.activity_set_lockpattern);
		
		mLockPatternView = (LockPatternView) mActivity.findViewById(R.id.lockpattern_set_lockpatternview);
		// All gesture callbacks go to the activity's OnPatternListener methods.
		mLockPatternView.setOnPatternListener(mActivity);
		
		mTipTextView = (TextView) mActivity.findViewById(R.id.lockpattern_set_tip);
		
		mRestartButton = (Button) mActivity.findViewById(R.id.lock_set_restart);
		mJumpText = (TextView) mActivity.findViewById(R.id.jump);
		back= (ImageView) mActivity.findViewById(R.id.back);
		// The shared header's back icon is hidden; leaving goes through the activity's back-key
		// handling instead.
		back.setVisibility(View.GONE);
		title= (TextView) mActivity.findViewById(R.id.title);
		title.setText(R.string.app_name);
		
		mRestartButton.setOnClickListener(mActivity);
		mJumpText.setOnClickListener(mActivity);
		
		dotBtns[0] = (ImageButton)mActivity.findViewById(R.id.dot_00);
		dotBtns[1] = (ImageButton)mActivity.findViewById(R.id.dot_01);
		dotBtns[2] = (ImageButton)mActivity.findViewById(R.id.dot_02);
		dotBtns[3] = (ImageButton)mActivity.findViewById(R.id.dot_10);
		dotBtns[4] = (ImageButton)mActivity.findViewById(R.id.dot_11);
		dotBtns[5] = (ImageButton)mActivity.findViewById(R.id.dot_12);
		dotBtns[6] = (ImageButton)mActivity.findViewById(R.id.dot_20);
		dotBtns[7] = (ImageButton)mActivity.findViewById(R.id.dot_21);
		dotBtns[8] = (ImageButton)mActivity.findViewById(R.id.dot_22);
	}

	protected void onActivityDestorying() {
	}

	/**
	 * The activity compares the clicked view with these two getters to tell restart from skip.
	 */
	public View getRestartButton() {
		return mRestartButton;
	}
	
	public View getJumpText() {
		return mJumpText;
	}
	
	public void updateDots(int[] indexs) {
		// Null or empty clears every dot, which is how reset unlights the preview.
		if(indexs == null || indexs.length < 1) {
			for(ImageButton ib : dotBtns) {
				ib.setSelected(false);
			}
			return;
		}
		
		// This only ever sets dots as selected, so dots from an earlier call stay lit.
		// Out-of-range indices are skipped: [0, 4, 8, 9] lights three dots and ignores 9.
		for(int i : indexs) {
			if(i > -1 && i < dotBtns.length) {
				dotBtns[i].setSelected(true);
			}
		}
	}
	
	/**
	 * 更新画面
	 * @param status
	 */
	public void updateView(final int status) {
		// The ready states enable and clear the view for a new drawing. The started states only
		// reset the display mode and tip. The error states keep the drawn path visible in Wrong
		// mode.
		switch(status) {
		case SetLockPatternActivity.STATUS_FIRST_READY:// 第一次初始化状态
			mRestartButton.setVisibility(View.GONE);
			mTipTextView.setTextColor(mActivity.getResources().getColor(android.R.color.white));
			
			activatePatternView();
			clearPattern();
			markCorrentPattern();
			mTipTextView.setText(R.string.lockp_tip_pattern_ready);
			break;
			
		case SetLockPatternActivity.STATUS_FIRST_STARTED:// 第一次画手势
			mRestartButton.setVisibility(View.GONE);
			mTipTextView.setTextColor(mActivity.getResources().getColor(android.R.color.white));
			
			markCorrentPattern();
			mTipTextView.setText(R.string.lockp_tip_pattern_start);
			break;
			
		case SetLockPatternActivity.STATUS_TOO_SHORT:// 绘制的内容太短
			mRestartButton.setVisibility(View.GONE);
			mTipTextView.setTextColor(mActivity.getResources().getColor(R.color.red1));
			
			markWrongPattern();
			mTipTextView.setText(R.string.lockp_tip_pattern_error_tooless);
			break;
		
		case SetLockPatternActivity.STATUS_SECOND_READY:// 第二次画手势
			mRestartButton.setVisibility(View.GONE);
			mTipTextView.setTextColor(mActivity.getResources().getColor(android.R.color.white));
			
			activatePatternView();
			clearPattern();
			markCorrentPattern();
			mTipTextView.setText(R.string.lockp_tip_pattern_check);
			break;
			
		case SetLockPatternActivity.STATUS_SECOND_STARTED:// 第二次画手势
			mRestartButton.setVisibility(View.GONE);
			mTipTextView.setTextColor(mActivity.getResources().getColor(android.R.color.white));
			
			markCorrentPattern();
			mTipTextView.setText(R.string.lockp_tip_pattern_start);
			break;
			
		case SetLockPatternActivity.STATUS_SECOND_OK:// 保存成功
			// Input is disabled so nothing more can be drawn while the activity saves and closes.
			mRestartButton.setVisibility(View.GONE);
			mTipTextView.setTextColor(mActivity.getResources().getColor(R.color.white1));
			
			freezePatternView();
			clearPattern();
			markCorrentPattern();
			mTipTextView.setText(R.string.lockp_tip_pattern_done);
			break;
			
		case SetLockPatternActivity.STATUS_SECOND_NOT_MATCHED:// 两次不一致
			// Restart shows only here, letting the user discard the first pattern after a
			// mismatch.
			mRestartButton.setVisibility(View.VISIBLE);
			mTipTextView.setTextColor(mActivity.getResources().getColor(R.color.red1));
			
			markWrongPattern();
			mTipTextView.setText(R.string.lockp_tip_pattern_error_checkerror);
			break;
			
		// Unknown status codes leave the view disabled and cleared.
		default:
			freezePatternView();
			markCorrentPattern();
			clearPattern();
			break;
		}
	}
	
	private void freezePatternView() {
		mLockPatternView.setEnabled(false);
	}
	
	private void activatePatternView() {
		mLockPatternView.setEnabled(true);
	}
	
	private void clearPattern() {
		mLockPatternView.clearPattern();
	}
	
	private void markWrongPattern() {
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
	}
	
	public void markCorrentPattern() {
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
	}
}
