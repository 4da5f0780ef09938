/*
 * Decides when the app must ask for the lock pattern again by counting started activities and
 * timing how long the app stays in the background. Every Activity.onStart must call
 * onActivityStart and every onStop must call onActivityStop. When the count drops to 0 a delayed
 * message is queued for StaticConfig.LOCK_APP_IF_NO_TOUCH_TIME, and if it arrives while still in
 * the background it sets lockWhenBackToForeground. When the count next rises to 1 that flag is
 * cleared and VerifyLockPatternActivity is started, but only if SystemCache holds "isSet" as true.
 * The flags are static and the count lives in the single instance, so all callers share one state.
 */
package com.pelranor.woshoubank.lockpattern.state;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelranor.woshoubank.MyApplication;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.utils.SystemCache;

public class AppState {
	/**
	 * 计时消息，超时后回到前台时需要锁定
	 */
	private static final int TIME_MSG_CODE = 101;
	/**
	 * Counts activities between onStart and onStop, so it is only correct if each start is paired
	 * with exactly one stop.
	 */
	private long 	startedActivityCount= 0;
	private static boolean 	isAppInForeground	= false;
	static boolean	AppRuning = false;
	private static boolean 	lockWhenBackToForeground  	 = false;

	private AppState() {}
	/**
	 * App计时处理
	 */
	private static Handler mTimeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case TIME_MSG_CODE:
				// A message queued on entering the foreground still fires after the delay, but
				// does nothing because this check fails while an activity is visible.
				if (!isAppInForeground) {
					lockWhenBackToForeground = true;
				}
				break;
			default:
				break;
			}
			
		}
		
	};

	private static class InstanceHolder{
		private static AppState instance = new AppState();
	}
	public static AppState getInstance(){
		return InstanceHolder.instance;
	}
	
	/**
	 * Clears the count and flags but leaves any queued timer message in the handler.
	 */
	void reset(){
		startedActivityCount 	 = 0;
		isAppInForeground 		 = false;
		lockWhenBackToForeground = false;
	}
	
	/**
	 * 从Activity.onStart方法中，调用此方法
	 */
	public void onActivityStart(){
		startedActivityCount++;
		// Only the 0 to 1 change counts as entering the foreground: when A is started (1), B
		// starts (2) and A stops (1), neither foreground nor background is entered.
		if(1 ==startedActivityCount){
			applicationEnterForeground();
		}
	}

	private void applicationEnterForeground() {
		isAppInForeground = true;
		// The lock flag is consumed here even when no pattern is set, so the next background
		// period must run the full delay again before a lock is requested.
		if (lockWhenBackToForeground) {	//回到前台，清除锁定标记，设置了手势密码时要求验证
			lockWhenBackToForeground = false;
			if (SystemCache.getInstance().getBoolean("isSet", false)) {
				Context context = MyApplication.getAppContext();
				// NEW_TASK is needed because the application context, not an activity, starts the
				// screen; SINGLE_TOP reuses the verify screen if it is already on top.
				context.startActivity(new Intent(context, VerifyLockPatternActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		} else {
			// 回到前台，重启计时
			restartTiming();
		}
	}
	
	/**
	 * 从Activity.onStop方法中，调用此方法
	 */
	public void onActivityStop(){
		startedActivityCount--;
		if(0 == startedActivityCount){
			applicationEnterBackground();
		}
	}
	
	private void applicationEnterBackground() {
		isAppInForeground = false;
		// 进入后台，重启计时
		restartTiming();
	}
	public void stopTiming(){
		//停止计时
		mTimeHandler.removeMessages(TIME_MSG_CODE);
	}
	/**
	 * Removing before sending leaves at most one pending message, so the delay is always measured
	 * from the latest call.
	 */
	public void restartTiming(){
		//停止计时
		mTimeHandler.removeMessages(TIME_MSG_CODE);
		//开始计时
		Message msg = mTimeHandler.obtainMessage(TIME_MSG_CODE);
		mTimeHandler.sendMessageDelayed(msg, StaticConfig.LOCK_APP_IF_NO_TOUCH_TIME);
	}
}
