/*
 * Unlocks the app by checking a drawn pattern with LockPattern.verifyLockPattern. A match logs in
 * again through LoginRequestHandler with the user name and password stored in SystemCache.
 * onResponse then opens MainActivity on tab 0 or 2, or just finishes, depending on the launching
 * intent's extras; a failed login goes to LoginActivity. Each mismatch uses up one of five tries,
 * shown by VerifyLockPatternViewHolder, and the last one sends the user to LoginActivity with
 * unlockfailed. Both on-screen buttons lead to LoginActivity with forgetorother, and pressing back
 * twice within two seconds ends the process.
 */
package com.pelranor.woshoubank.lockpattern.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.lockpattern.state.AppState;
import com.pelranor.woshoubank.lockpattern.state.LockPattern;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.LoginRequestHandler;
import com.pelranor.woshoubank.response.data.LoginResponse;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.List;

public class VerifyLockPatternActivity extends Activity implements LockPatternView.OnPatternListener,View.OnClickListener,ResponseHandler<LoginResponse>{
	private static final String TAG = "VerifyLockPatternActivity";
	
	private static final int MSG_CODE_TO_RELOGIN = 2001;
	
	public static final int VERIFY_STATUS_READY = 1001;
	public static final int VERIFY_STATUS_ERROR = 1002;
	
	private VerifyLockPatternViewHolder mViewHolder = null;
	private int 	mCurrentStatus 				= VERIFY_STATUS_READY;
	/**
	 * Tries remaining. onCreate always sets it back to 5, since onSaveInstanceState stores
	 * nothing.
	 */
	private int 	mLeftTimes					= 5;
	@SuppressWarnings("unused")
	private boolean mBackPreActivityAfterVerified 		= false;
	@SuppressWarnings("unused")
	private int ALERT_CODE_TO_FORGET_LOCKPATTERN = 101;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;
	private LoginRequestHandler loginRequestHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity is also the ResponseHandler, so the login result arrives in onResponse.
		loginRequestHandler = new LoginRequestHandler(this, this);
		
		if(savedInstanceState == null) {
			getIntent();
		}
		
		mViewHolder = new VerifyLockPatternViewHolder(this);
		
		AppState.getInstance().stopTiming();
		mLeftTimes = 5;
		restart();
	}

	private void restart() {
		mCurrentStatus = VERIFY_STATUS_READY;
		mViewHolder.updateView(mCurrentStatus, mLeftTimes);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
	    
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	isHandle = true;
	    	onBackPressed();
	    }else {
	    	isHandle = super.onKeyDown(keyCode, event);
	    }
	    
	    return isHandle;
	}
	
	
	@Override
	public void onBackPressed() {
		// Example: a press at t=10000 with exitTime 0 shows the hint and stores 10000. A press at
		// 11500 is within 2000 ms and exits; one at 12500 would show the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000){
            Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // System.exit(0) ends the whole process after finishing, not just this activity.
            System.exit(0);
        }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}



	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		
		String patternString = LockPattern.convertCellsToString(pattern);
		boolean verifyed = LockPattern.verifyLockPattern(this,patternString);
		if(verifyed) {// 密码正确
			// On a match the pattern view is disabled and cleared; the screen stays open until
			// onResponse handles the login result.
			mViewHolder.freezePatternView();
			mViewHolder.clearPatternView();
			mLeftTimes = 5;
			Toast.makeText(this, "解锁成功", Toast.LENGTH_SHORT).show();
			String userName = SystemCache.getInstance().get("userName");
			String password = SystemCache.getInstance().get("password");
			loginRequestHandler.login(userName, password, "");
		}else {// 密码猜错了
			mCurrentStatus = VERIFY_STATUS_ERROR;
			// Example: five wrong drawings take mLeftTimes from 5 down to 0. The first four show
			// the remaining count; the fifth opens LoginActivity with unlockfailed.
			mLeftTimes--;
			
			if(mLeftTimes <= 0) {//手势解锁失败，需要重新登录
				Toast.makeText(this, "解锁失败需要重新登录", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(VerifyLockPatternActivity.this, LoginActivity.class);
				intent.putExtra("unlockfailed", true);
				startActivity(intent);
				finish();
			}else {
				mViewHolder.updateView(mCurrentStatus, mLeftTimes);
			}
		}
	}

	@Override
	public void onPatternCleared() {
	}
	
	@Override
	public void onClick(View v) {
		// Both the forget button and the relogin button end up here, so any click does the same
		// thing.
		Intent intent=new Intent(VerifyLockPatternActivity.this, LoginActivity.class);
		intent.putExtra("VerifyLockPatternActivity", true);
		intent.putExtra("forgetorother", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResponse(int taskID, ResponseData<LoginResponse> responseData) {
		if (responseData.isSuccessful()) {
			// ifToIndex takes priority over Touserinfo when both are set; with neither set,
			// finishing returns to the previous screen.
			boolean ifToIndex=getIntent().getBooleanExtra("ifToIndex", false);
			boolean Touserinfo=getIntent().getBooleanExtra("Touserinfo", false);
			if (ifToIndex) {
				Intent intent=new Intent(VerifyLockPatternActivity.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SystemCache.getInstance().putInt("index", 0);
				startActivity(intent);
				finish();
			}else if (Touserinfo) {
				Intent intent=new Intent(VerifyLockPatternActivity.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SystemCache.getInstance().putInt("index", 2);
				startActivity(intent);
				finish();
			}
			else {
				finish();
			}
		}else {
			Intent intent=new Intent(VerifyLockPatternActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
