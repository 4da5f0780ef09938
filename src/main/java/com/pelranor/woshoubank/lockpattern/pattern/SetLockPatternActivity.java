/*
 * Lets the user set a lock pattern by drawing it twice. LockPatternView reports gestures through
 * the OnPatternListener methods, and dealLockPattern compares each drawing with the first pattern
 * held in SetLockPatternModel. Every change of mCurrentStatus is pushed to
 * SetLockPatternViewHolder.updateView. A matching second drawing is saved with
 * LockPattern.postSaveLockPattern, sets isSet in SystemCache and closes the screen, opening
 * MainActivity's first tab when the screen was launched with forgetorother or unlockfailed.
 * Status, first pattern and the interrupted flag survive recreation through the saved Bundle, and
 * once the activity has been stopped, coming back to it ends it with RESULT_OK.
 */
package com.pelranor.woshoubank.lockpattern.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.lockpattern.state.LockPattern;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.List;

public class SetLockPatternActivity extends Activity implements LockPatternView.OnPatternListener,View.OnClickListener  {
	private static final String TAG = "LockPatternActivity";
	
	private static final String KEY_CURRENT_STATUS = "KEY_CURRENT_STATUS";
	private static final String KEY_LOCK_PATTERN 	= "KEY_LOCK_PATTERN";
	private static final String KEY_INTERUPTED 	= "KEY_INTERUPTED";
	
	public static final int STATUS_FIRST_READY = 101;
	public static final int STATUS_FIRST_STARTED = 102;
	public static final int STATUS_TOO_SHORT = 103;
	public static final int STATUS_SECOND_READY = 106;
	public static final int STATUS_SECOND_STARTED = 107;
	public static final int STATUS_SECOND_NOT_MATCHED = 108;
	public static final int STATUS_SECOND_OK = 109;
	
	
	private SetLockPatternModel mModel 	= null;
	private SetLockPatternViewHolder mViewHolder = null;
	/**
	 * Drives the view: FIRST_READY or TOO_SHORT goes to FIRST_STARTED, then TOO_SHORT or
	 * SECOND_READY; SECOND_READY or SECOND_NOT_MATCHED goes to SECOND_STARTED, then SECOND_OK or
	 * SECOND_NOT_MATCHED.
	 */
	private int 	mCurrentStatus 				= STATUS_FIRST_READY;
	private boolean mFromRegist					= false;
	/**
	 * Set in onStop and checked in onStart, so the screen closes when the user returns to it.
	 */
	private boolean mInterupted					= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState == null) {
			mFromRegist = getIntent().getBooleanExtra("mFromRegist", false);
			mInterupted = false;
			mCurrentStatus = STATUS_FIRST_READY;
			mModel = new SetLockPatternModel();
		}else {
			// Restoring the first pattern keeps the comparison target across a rotation between
			// the two drawings.
			mFromRegist = savedInstanceState.getBoolean("mFromRegist", false);
			mInterupted = savedInstanceState.getBoolean(KEY_INTERUPTED, false);
			mCurrentStatus = savedInstanceState.getInt(KEY_CURRENT_STATUS, STATUS_FIRST_READY);
			String lockPattern = savedInstanceState.getString(KEY_LOCK_PATTERN);

			mModel = new SetLockPatternModel();
			mModel.setLockPattern(lockPattern);
		}
		// The view holder calls setContentView itself, so it must exist before reset or updateView
		// touch any view.
		mViewHolder = new SetLockPatternViewHolder(this);
		if(savedInstanceState == null) {
			reset();
		}else {
			// Redraws the restored status without clearing the model the way reset would.
			mViewHolder.updateView(mCurrentStatus);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("mFromRegist", mFromRegist);
		// Saved as true only outside a configuration change, so a rotation (stop, then recreate)
		// does not close the screen.
		outState.putBoolean(KEY_INTERUPTED, mInterupted && !isChangingConfigurations());
		outState.putInt(KEY_CURRENT_STATUS, mCurrentStatus);
		outState.putString(KEY_LOCK_PATTERN, mModel.getLockPattern());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	// Back abandons setup: isSet is cleared and MainActivity is opened instead of
	    	// returning to the caller.
	    	SystemCache.getInstance().putBoolean("isSet", false);
	    	Intent intent=new Intent(SetLockPatternActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
			return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	protected void toastMsg(int msgResId) {
		Toast.makeText(this, msgResId, Toast.LENGTH_LONG).show();
	}
	
	private void dealLockPattern(final Context context,final List<LockPatternView.Cell> lockPattern) {
		String lockPatternStr = null;
		// Fewer than four cells become null rather than a string. A three-cell drawing reaches
		// isTooShort as null on the first attempt; on the second attempt equals(null) is false, so
		// it counts as not matched.
		if(lockPattern == null || lockPattern.size() < 4) {
			lockPatternStr = null;
		}else {
			lockPatternStr = LockPattern.convertCellsToString(lockPattern);
		}
		
		// No stored first pattern means this is the first drawing.
		if(mModel.getLockPattern() == null) {
			if(mModel.isTooShort(lockPatternStr)) {
				mCurrentStatus = STATUS_TOO_SHORT;
				Log.d(TAG, "is too short.");
			} else {
				mModel.setLockPattern(lockPatternStr);
				
				mCurrentStatus = STATUS_SECOND_READY;
				// Lights the small dot preview with the first pattern so the user can copy it on
				// the second drawing.
				int[] dotIndexs = LockPattern.convertCellsToArrayIndexs(lockPattern); 
				mViewHolder.updateDots(dotIndexs);
				Log.d(TAG, "first pattern is ok.");
			}
		}else {
			// The second drawing must produce exactly the same cell string as the first.
			if(mModel.getLockPattern().equals(lockPatternStr)) {
				mCurrentStatus = STATUS_SECOND_OK;
				// Freezes and clears the pattern view before the screen closes; onPatternDetected
				// makes this call again after this method returns.
				mViewHolder.updateView(mCurrentStatus);
				
				Log.d(TAG, "pattern is matched and saved.");
				
				SystemCache.getInstance().putBoolean("isSet", true);
				toastMsg(R.string.lock_set_success);

				//保存密码到本地
				LockPattern.postSaveLockPattern(this, mModel.getLockPattern());
				boolean unlockfailed=getIntent().getBooleanExtra("unlockfailed", false);
				boolean forgetorother=getIntent().getBooleanExtra("forgetorother", false);
				// Both forgetorother and unlockfailed open MainActivity on tab 0 with CLEAR_TOP;
				// otherwise finishing just returns to the caller.
				if (forgetorother){
					Intent intent=new Intent(SetLockPatternActivity.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					SystemCache.getInstance().putInt("index", 0);
					startActivity(intent);
					finish();
				}else if (unlockfailed) {
					Intent intent=new Intent(SetLockPatternActivity.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					SystemCache.getInstance().putInt("index", 0);
					startActivity(intent);
					finish();
				}
				else {
					finish();
				}
			}else {
				// The first pattern is kept, so the user can try the second drawing again or press
				// restart to start over.
				mCurrentStatus = STATUS_SECOND_NOT_MATCHED;
				Log.d(TAG, "pattern is not matched.");
			}
		}
	}
	
	protected void finishActivityAndSetResultOK(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }
	
	private void reset() {
		mCurrentStatus = STATUS_FIRST_READY;
		// Dropping the stored pattern makes the next detected drawing count as a first drawing
		// again.
		mModel.setLockPattern(null);
		mViewHolder.updateView(mCurrentStatus);
		// updateDots only ever adds selections, so this null call is what unlights the previous
		// preview.
		mViewHolder.updateDots(null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		mInterupted = true;
	}



	@Override
	protected void onStart() {
		super.onStart();
		// On the first show mInterupted is still false; it becomes true only after onStop, so
		// coming back from the background finishes this screen with an empty RESULT_OK intent.
		if(mInterupted) {
			Intent intent = new Intent();
            finishActivityAndSetResultOK(intent);
            return;
		}
	}
	
	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
		
		// Other statuses, such as SECOND_OK, are left unchanged before the view refresh.
		if(mCurrentStatus == STATUS_FIRST_READY || mCurrentStatus == STATUS_TOO_SHORT) {
			mCurrentStatus = STATUS_FIRST_STARTED;
		}else if(mCurrentStatus == STATUS_SECOND_READY || mCurrentStatus == STATUS_SECOND_NOT_MATCHED) {
			mCurrentStatus = STATUS_SECOND_STARTED;
		}
		
		mViewHolder.updateView(mCurrentStatus);
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		// dealLockPattern may change mCurrentStatus or finish the activity; the view is then
		// refreshed with whatever status it left behind.
		dealLockPattern(this, pattern);
		
		mViewHolder.updateView(mCurrentStatus);
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onClick(View v) {
		if(v == mViewHolder.getRestartButton()) {
			reset();
		}
		if (v==mViewHolder.getJumpText()) {
			// Skipping stores null under the KEY_LOCK_PATTERN key in SystemCache and clears isSet.
			// Only forgetorother opens MainActivity on tab 0; otherwise the screen just finishes.
			SystemCache.getInstance().put(KEY_LOCK_PATTERN, null);
			SystemCache.getInstance().putBoolean("isSet", false);
			if (getIntent().getBooleanExtra("forgetorother", false)) {
				Intent intent=new Intent(SetLockPatternActivity.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SystemCache.getInstance().putInt("index", 0);
				startActivity(intent);
				finish();
			}
			else {
				finish();
			}
		}
	}
}
