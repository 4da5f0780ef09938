/*
 * Holds process-wide static state set up when the application is created: the application context,
 * the main thread's id and a Handler bound to it, shared flags, and a list of added activities. It
 * loads a native library when the class initializes and forwards every activity start and stop to
 * AppState.
 */
package com.pelranor.woshoubank;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.pelranor.woshoubank.lockpattern.state.AppState;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application
{
	
	/**
	 * Activities are only ever added here and never removed, so finished ones stay in the list.
	 */
	private static List<Activity> mInstanceActivity = new ArrayList<Activity>();
	public static long mainThreadId;
	public static Handler mainHandler;
	public static boolean isBindSuccess = false;
	
	public static boolean ifMainactivity=false;

	static {
		// Runs once, when the class is first loaded; if the library can't be found, the class
		// fails to initialize.
		System.loadLibrary("pelranor");
	}

	private static Context mAppContext = null;
	public static Context getAppContext() {
		return mAppContext;
	}
	
	public static SharedPreferences getSp(String filename){
		// Returns null until onCreate has stored the context.
		if(mAppContext!=null){
			return mAppContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
		}else{
			return null;
		}
		
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mAppContext = getApplicationContext();
		mainThreadId = Thread.currentThread().getId();
		// A Handler made with no arguments uses the current thread's Looper, which here is the
		// main thread's.
		mainHandler = new Handler();
		// 每个Activity的onStart/onStop告知AppState，后台超时后回到前台时要求验证手势密码
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				AppState.getInstance().onActivityStart();
			}

			@Override
			public void onActivityStopped(Activity activity) {
				AppState.getInstance().onActivityStop();
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			@Override
			public void onActivityResumed(Activity activity) {}
			@Override
			public void onActivityPaused(Activity activity) {}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			@Override
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/**
	 * 添加Activity至队列中
	 */
	public static void addActivity(Activity ins) {
		mInstanceActivity.add(ins);
	}

	/**
	 * 结束指定类的Activity
	 */
	public static void closeSingleActivity(Class<?> act) {
		for (Activity ins : mInstanceActivity) {
			if (ins != null) {
				// Matches the exact class only, so subclasses are not finished, but every listed
				// instance of that class is.
				if (ins.getClass() == act)
					ins.finish();
			}
		}
	}
}
