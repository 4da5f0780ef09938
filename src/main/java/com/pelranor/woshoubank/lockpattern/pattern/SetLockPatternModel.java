/*
 * Holds the first pattern string drawn during setup and checks a pattern against a four-dot
 * minimum.
 */
package com.pelranor.woshoubank.lockpattern.pattern;

/**
 * 设置手势密码时，保存第一次绘制的手势（LockPattern.convertCellsToString 的结果）
 */
public class SetLockPatternModel {
	// 手势至少连接的点数
	private static final int MIN_CELLS = 4;

	private String mLockPattern = null;

	public String getLockPattern() {
		return mLockPattern;
	}

	public void setLockPattern(String lockPattern) {
		mLockPattern = lockPattern;
	}

	/**
	 * 手势字符串每个点占一个字符；少于 4 个点时调用方传入 null
	 */
	public boolean isTooShort(String lockPattern) {
		// The string has one character per dot, so "012" is too short and "0125" passes.
		return lockPattern == null || lockPattern.length() < MIN_CELLS;
	}
}
