/*
 * Wraps the Umeng MobclickAgent analytics SDK in static methods and holds the event ids the app
 * reports. Activity and page tracking calls are forwarded unchanged, and Umeng expects each resume
 * to be matched by a pause and each page start by a page end. The plain string constants are event
 * ids. Each two-element array holds an event id at index 0 and a Chinese description at index 1.
 */
package com.pelranor.woshoubank.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 使用友盟进行数据统计
 *
 */
public class PelranorStatistics {

	/**
	 * Error event ids are plain strings, so they can be passed straight to either onEvent overload
	 * as event_id.
	 */
	public static final String ERROR_AES_CRYPT = "error_aes_crypt";

	public static  final String ERROR_UPDATE_HOME_HEAD = "error_update_home_head";
	public static  final String ERROR_DOWNLOAD_APK = "error_download_apk";
	public static  final String ERROR_BANNER_LOAD_FAILED = "error_banner_load_failed";


	/**
	 * Turns on Umeng's debug logging, which is meant for development builds.
	 */
	public static void setDebugOn(boolean on) {
		MobclickAgent.setDebugMode(on);
	}

	public static void onEvent(Context context, String event_id) {
		MobclickAgent.onEvent(context, event_id);
	}

	/**
	 * Sends event_info as one extra string value attached to the event_id.
	 */
	public static void onEvent(Context context, String event_id,
			String event_info) {
		MobclickAgent.onEvent(context, event_id, event_info);
	}

	/**
	 * Call this from the activity's onResume, and call onActivityPause from its onPause, so Umeng
	 * can measure each session.
	 */
	public static void onActivityResume(Activity mActivity){
		MobclickAgent.onResume(mActivity);
	}

	public static void onActivityPause(Activity mActivity){
		MobclickAgent.onPause(mActivity);
	}

	/**
	 * 手工记录页面的起始和结束，pagename 为页面名称
	 *
	 */
	public static void onPageStart(Context context, String pagename) {
		// Only pagename reaches Umeng, and onPageEnd must be given the same name so the start and
		// end are matched.
		MobclickAgent.onPageStart(pagename);
	}

	public static void onPageEnd(Context context, String pagename) {
		MobclickAgent.onPageEnd(pagename);
	}
	
	
	/**登陆*/
	public static final String[] LOGIN_SUCCESS = new String[]{"login_success", "登录成功"};
	public static final String[] LOGIN_FAULT = new String[]{"login_fault", "登录失败"};
	
	/**注册*/
	public static final String[] REGIST_ACCOUNT_SUCCESS = new String[]{"regist_account_success", "注册账号成功"};
	public static final String[] REGIST_ACCOUNT_FAULT = new String[]{"regist_account_fault", "注册账号失败"};
	/**
	 * The bind-card steps have separate success and failure ids for step 1 and step 2.
	 */
	public static final String[] REGIST_BINDCARD1_SUCCESS = new String[]{"regist_bindcard1_success", "注册小额绑卡第1步成功"};
	public static final String[] REGIST_BINDCARD1_FAULT = new String[]{"regist_bindcard1_fault", "注册小额绑卡第1步失败"};
	public static final String[] REGIST_BINDCARD2_SUCCESS = new String[]{"regist_bindcard2_success", "注册小额绑卡第2步成功"};
	public static final String[] REGIST_BINDCARD2_FAULT = new String[]{"regist_bindcard2_fault", "注册小额绑卡第2步失败"};
	public static final String[] REGIST_BINDCARD_QUICK_SUCCESS = new String[]{"regist_bindcard_quick_success", "注册快钱绑卡成功"};
	public static final String[] REGIST_BINDCARD_QUICK_FAULT = new String[]{"regist_bindcard_quick_fault", "注册快钱绑卡失败"};
	
	/**投资*/
	public static final String[] INVEST_SUCCESS = new String[]{"invest_success", "投资成功"};
	public static final String[] INVEST_FAULT = new String[]{"invest_fault", "投资失败"};
	
	/**充值*/
	public static final String[] CHONGZHI_SUCCESS = new String[]{"chongzhi_success", "充值成功"};
	public static final String[] CHONGZHI_FAULT = new String[]{"chongzhi_fault", "充值失败"};
	
	/**提现*/
	public static final String[] TIXIAN_SUCCESS = new String[]{"tixian_success", "提现申请成功"};
	public static final String[] TIXIAN_FAULT = new String[]{"tixian_fault", "提现申请失败"};

	/**事件*/
	public static final String EVENT_ID_PULL_DOWN_LOAN_LIST = "event_id_pull_down_list";
	

	/**
	 * Server errors are split into ids for failures while sending a request and failures in the
	 * response.
	 */
	public static final String[] SERVER_REQUEST_ERROR = new String[]{"server_request_error", "服务器发送错误"};
	public static final String[] SERVER_RESPONSE_ERROR = new String[]{"server_response_error", "服务器响应错误"};

	public static final String[] GET_LOGIN_INFO_ERROR = new String[]{"get_Login_INfo_error", "获取本地存储的用户信息失败"};
}
