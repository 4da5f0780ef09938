/*
 * Converts pattern cells to indices and keeps only a lowercase hex SHA-1 of the pattern string in
 * SystemCache; verification compares digests. Saving and verifying must use the same string form
 * for the digests to match.
 */
package com.pelranor.woshoubank.lockpattern.state;

import android.content.Context;

import com.pelranor.woshoubank.lockpattern.pattern.LockPatternView;
import com.pelranor.woshoubank.utils.SystemCache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码工具：手势转字符串（每个点一个数字 row*3+column，如 "0125"），
 * 本地只保存该字符串的 SHA-1（小写十六进制），存于 SystemCache 的 "KEY_LOCK_PATTERN"
 */
public class LockPattern {
	private static final String KEY_LOCK_PATTERN = "KEY_LOCK_PATTERN";

	private LockPattern() {
	}

	public static String convertCellsToString(List<LockPatternView.Cell> cells) {
		StringBuilder sb = new StringBuilder();
		if (cells != null) {
			for (LockPatternView.Cell cell : cells) {
				// Row-major index 0..8, one digit per cell: (1,2) becomes 5, so
				// [(0,0),(0,1),(1,2)] gives "015".
				sb.append(cell.getRow() * 3 + cell.getColumn());
			}
		}
		return sb.toString();
	}

	public static int[] convertCellsToArrayIndexs(List<LockPatternView.Cell> cells) {
		if (cells == null) {
			return new int[0];
		}
		int[] indexs = new int[cells.size()];
		for (int i = 0; i < indexs.length; i++) {
			LockPatternView.Cell cell = cells.get(i);
			indexs[i] = cell.getRow() * 3 + cell.getColumn();
		}
		return indexs;
	}

	/**
	 * 保存手势密码；null 清除
	 */
	public static void postSaveLockPattern(Context context, String lockPattern) {
		// Null is stored as is rather than hashed; any other string, even an empty one, is hashed.
		SystemCache.getInstance().put(KEY_LOCK_PATTERN, lockPattern == null ? null : sha1(lockPattern));
	}

	/**
	 * 与保存的手势密码比较；未保存过时返回 false
	 */
	public static boolean verifyLockPattern(Context context, String lockPattern) {
		String saved = SystemCache.getInstance().get(KEY_LOCK_PATTERN);
		// A missing or empty saved value fails every check.
		if (lockPattern == null || saved == null || saved.length() == 0) {
			return false;
		}
		return saved.equals(sha1(lockPattern));
	}

	private static String sha1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending. Each byte becomes
				// two hex digits, so the 20-byte digest yields 40 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
