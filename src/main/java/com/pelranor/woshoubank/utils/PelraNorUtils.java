/*
 * Static helpers shared across screens. They cover channel values from StaticConfig, Map-to-JSON
 * conversion, toasts, the time stamp, and number and rate formatting. They also cover phone and
 * link checks, opening links in WVChargetxActivity, loading ad images through ImageLoader, and
 * building H5 URLs. Every decimal format goes through the private format helper, so all amounts
 * share Locale.US symbols and HALF_UP rounding. ifAddToken reads the token from SystemCache, so it
 * only adds one after a login has stored it there.
 */
package com.pelranor.woshoubank.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelranor.woshoubank.imageloader.BannerData;
import com.pelranor.woshoubank.imageloader.ImageLoader;
import com.pelranor.woshoubank.lockpattern.state.StaticConfig;
import com.pelranor.woshoubank.response.data.BannerImage;
import com.pelranor.woshoubank.tochargetxwv.WVChargetxActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class PelraNorUtils {

	/** H5 页面地址 */
	private static final String H5_URL = "https://h5.app.example/h5";

	/**
	 * Exactly 11 digits with a second digit from 3 to 9: 13812345678 matches, but 12812345678 does
	 * not.
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Requires http or https, then a host with no space, slash, question mark or hash, and no
	 * whitespace anywhere after. The scheme's case is ignored.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile("^https?://[^\\s/?#]+[^\\s]*$",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 渠道号
	 */
	public static String getChannelNum() {
		return StaticConfig.CLIENT_CHANNEL;
	}

	/**
	 * 渠道名称
	 */
	public static String getChannelName() {
		return StaticConfig.EQUIPMENT_ANDROID;
	}

	/**
	 * Map 转 JSON 字符串，null 值写成 JSON null
	 */
	public static String map2Json(Map<String, String> map) {
		JSONObject jsonObject = new JSONObject();
		if (map != null) {
			try {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// On Android, JSONObject.put with a plain null removes the key, so
					// JSONObject.NULL keeps the key present with a JSON null.
					jsonObject.put(entry.getKey(),
							entry.getValue() == null ? JSONObject.NULL : entry.getValue());
				}
			} catch (JSONException e) {
				// If a put fails, the entries added so far are kept and the partial object is
				// returned.
				e.printStackTrace();
			}
		}
		// A null or empty map gives "{}".
		return jsonObject.toString();
	}

	/**
	 * 显示 Toast，msg 为空时不显示
	 */
	public static void showToast(Context context, String msg) {
		// A null context is also ignored, so nothing is shown.
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		// A new formatter per call avoids sharing SimpleDateFormat across threads. Locale.US keeps
		// the digits ASCII.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return format.format(new Date());
	}

	private static String format(double number, String pattern) {
		// Locale.US fixes '.' as the decimal separator whatever the device locale, which callers
		// that split on "." rely on.
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_UP);
		// BigDecimal.valueOf keeps the shortest decimal form, so 1.005 rounds to 1.01.
		return format.format(BigDecimal.valueOf(number));
	}

	/**
	 * 保留两位小数，例如 1234.5 返回 "1234.50"。
	 * Always one '.' and no grouping, because callers split on "." and parse the integer part.
	 */
	public static String DataFormat(double number) {
		// For example, 1234.567 gives "1234.57", and 0.005 gives "0.01" through HALF_UP.
		return format(number, "0.00");
	}

	/**
	 * 最多两位小数，去掉末尾的 0，例如 1.50 返回 "1.5"，2.00 返回 "2"
	 */
	public static String DataFormat1(double number) {
		// HALF_UP applies here too: 1.005 gives "1.01", and 0.001 gives "0".
		return format(number, "0.##");
	}

	/**
	 * 整数加千分位，例如 1234567 返回 "1,234,567"
	 */
	public static String numberWithDelimiter(long number) {
		DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
		// No rounding happens for a long, and a negative number keeps its minus sign: -1234 gives
		// "-1,234".
		return format.format(number);
	}

	/**
	 * 以万元为单位，例如 50000 返回 "5万"，5000 返回 "0.5万"
	 */
	public static String formatDoubleToWanyuan(double number) {
		// Divides first, then rounds: 12345 becomes 1.2345 and shows "1.23万", while 12350 becomes
		// 1.235 and shows "1.24万".
		return format(number / 10000, "0.##") + "万";
	}

	/**
	 * 年化收益率去掉末尾的 0，例如 "12.00" 返回 "12"，"8.50" 返回 "8.5"。
	 * null gives "", and text that is not a number is returned unchanged.
	 */
	public static String dealAnnal(String annal) {
		if (annal == null) {
			return "";
		}
		try {
			// stripTrailingZeros alone would turn "10.00" into 1E+1, and toPlainString turns that
			// back into "10". Surrounding spaces are trimmed first.
			return new BigDecimal(annal.trim()).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			// Non-numeric text comes back untrimmed, exactly as passed in.
			return annal;
		}
	}

	/**
	 * 是否是手机号：1 开头的 11 位数字，第二位 3-9
	 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
	}

	/**
	 * 是否是 http/https 链接
	 */
	public static boolean isURL(String url) {
		// The text is trimmed before matching, so leading or trailing spaces do not fail the
		// check.
		return url != null && URL_PATTERN.matcher(url.trim()).matches();
	}

	/**
	 * 含 "androidShare" 的链接：页面通过 websdk 的 action=share 调起分享，只有应用内 WebView 的
	 * WebViewClientImpl 能接住，所以也在应用内的 WebView 打开
	 */
	public static void jump(Context context, String url) {
		// Passes straight to noJump, so both entry points open the same in-app WebView screen.
		noJump(context, url);
	}

	/**
	 * 其他链接：在应用内的 WebView（WVChargetxActivity）打开，含 "proxy" 时按发现页面处理
	 */
	public static void noJump(Context context, String url) {
		// A null context or an empty link opens nothing.
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, WVChargetxActivity.class);
		// 代表从发现页面来的
		intent.putExtra("isFromFound", url.contains("proxy"));
		intent.putExtra("url", url);
		intent.putExtra("isActicity", true);
		// Starting an activity from a non-Activity context such as the application needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 把第 index 张广告图加载为 imageView 的背景；列表为空或不够长时保留默认图
	 */
	public static void dealADChart(final ImageView imageView, ImageLoader imageLoader, final Context context,
			List<BannerImage> bannerList, int index) {
		// Any null argument, or an index outside 0 to size-1, returns early and leaves the current
		// background.
		if (imageView == null || imageLoader == null || context == null || bannerList == null || index < 0
				|| index >= bannerList.size()) {
			return;
		}
		BannerImage bannerImage = bannerList.get(index);
		// Null entries and the placeholder entry are skipped, so the default image stays.
		if (bannerImage == null || bannerImage.getIsDefault()) {
			return;
		}
		BannerData data = new BannerData(bannerImage.getBannerPic());
		// The tag lets the callback drop a bitmap that no longer matches this view.
		imageView.setTag(data);
		imageLoader.loadImage(data, new ImageLoader.ImageLoadCallback() {

			@Override
			public void imageLoaded(BannerData pic, Bitmap bitmap) {
				// If the view was given a newer BannerData before this load finished, the tag no
				// longer equals pic and the bitmap is dropped. A null bitmap also leaves the
				// background alone.
				if (bitmap != null && pic.equals(imageView.getTag())) {
					imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
				}
			}
		});
	}

	/**
	 * H5 页面地址，path 以 "/" 开头
	 */
	public static String getH5Url(String path) {
		// Plain concatenation: the path is appended as given, with no slash added or removed.
		return H5_URL + path;
	}

	/**
	 * 已登录且链接中还没有 token 时，在链接后加上 token
	 */
	public static String ifAddToken(String url) {
		String token = SystemCache.getInstance().get(Contant.TOKEN);
		// An empty cached token means no login is stored. A link already carrying "token=" is
		// returned as is, so a second token is never added.
		if (url == null || TextUtils.isEmpty(token) || url.contains("token=")) {
			return url;
		}
		// The separator depends on whether a query exists: "a?x=1" gets "&token=...", while "a"
		// gets "?token=...".
		return url + (url.contains("?") ? "&" : "?") + "token=" + token;
	}
}
