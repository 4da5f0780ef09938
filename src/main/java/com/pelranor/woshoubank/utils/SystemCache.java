/*
 * Lazily created singleton over the app's SharedPreferences file, holding string, int and boolean
 * values in their own types. Each get or put fetches the preferences again through
 * MyApplication.getAppContext, so it must not be called before that context exists. Every write
 * uses commit, which finishes the disk write before returning and blocks the calling thread until
 * then.
 */
package com.pelranor.woshoubank.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelranor.woshoubank.MyApplication;

/**
 * 本地缓存，存在 SharedPreferences 文件 Contant.SP_NAME 中，值保持原类型
 * （MyInfoFragment3 直接读取该文件的 token 和 status）。
 * The preferences are looked up on every call from the application context, so the singleton
 * holds no context of its own.
 */
public class SystemCache {

	private static SystemCache instance;

	private SystemCache() {
	}

	/**
	 * Synchronized so two threads calling at once on first use still share one instance.
	 */
	public static synchronized SystemCache getInstance() {
		if (instance == null) {
			instance = new SystemCache();
		}
		return instance;
	}

	private SharedPreferences getSp() {
		return MyApplication.getAppContext().getSharedPreferences(Contant.SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有该 key 时返回 ""，不返回 null
	 */
	public String get(String key) {
		// SharedPreferences throws ClassCastException if the key was stored as an int or boolean,
		// such as LOGINSTATUS, so use the typed getters for those.
		String value = getSp().getString(key, null);
		return value == null ? "" : value;
	}

	/**
	 * value 为 null 时删除该 key
	 */
	public void put(String key, String value) {
		SharedPreferences.Editor editor = getSp().edit();
		// Removing the key rather than storing null keeps get returning "" for it afterwards.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously and returns whether it succeeded; that result is not used
		// here.
		editor.commit();
	}

	public int getInt(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		getSp().edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}
}
