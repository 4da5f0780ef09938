/*
 * Login screen: checks the phone number, password and, when the server asks for it, a picture
 * code, then sends them through LoginRequestHandler, which reports back through onResponse. On
 * success the entered name and password are saved in SystemCache and the user goes on to
 * SetLockPatternActivity, or straight to MainActivity when the launching intent has "ifRegister".
 * Launch extras such as "unlockfailed" and "VerifyLockPatternActivity" decide where the back
 * button leads. A server reply with isVerfyCode 1 turns on the code check and loads the code image
 * through LoginVCode.
 */
package com.pelranor.woshoubank.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.MyApplication;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.lockpattern.pattern.SetLockPatternActivity;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.register.RegisterActivity;
import com.pelranor.woshoubank.request.LoginRequestHandler;
import com.pelranor.woshoubank.response.data.LoginResponse;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUtils;

public class LoginActivity extends Activity implements View.OnClickListener,
		ResponseHandler<LoginResponse> {

	private static final int REQUEST_CODE_FORGET_PWD = 1;

	private Activity activity;

	/**
	 * Set only by onResponse; while true, login refuses to send without a code.
	 */
	private boolean isVerfyCode = false;

	@ViewInject(R.id.title)
	private TextView textView;
	@ViewInject(R.id.forget_pwd)
	private TextView forget_pwd;
	@ViewInject(R.id.login)
	private Button login;
	@ViewInject(R.id.user_register)
	private TextView user_register;
	@ViewInject(R.id.wxLogin)
	private Button wxLogin;
	@ViewInject(R.id.ed_input_number)
	private EditText ed_input_number;
	@ViewInject(R.id.ed_input_pwd)
	private EditText ed_input_pwd;
	@ViewInject(R.id.ed_input_vcode)
	private EditText ed_input_vcode;

	@ViewInject(R.id.vcodeImage)
	private ImageView vcodeImage;
	@ViewInject(R.id.ll_vcode)
	private LinearLayout ll_vcode;
	@ViewInject(R.id.back)
	private ImageView login_back;

	private LoginRequestHandler loginRequester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		activity = this;
		// Must come before the listener calls below, which would otherwise hit null fields.
		ViewUtils.inject(this);
		textView.setText(R.string.login);
		login_back.setOnClickListener(this);
		login.setOnClickListener(this);
		user_register.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		wxLogin.setOnClickListener(this);
		ed_input_number.setInputType(InputType.TYPE_CLASS_PHONE);
		MyApplication.addActivity(this);
		// The activity is both the context and the handler that receives onResponse.
		loginRequester = new LoginRequestHandler(this, this);
	}

	/**
	 * 后退键回到首页
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 后退键
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Clearing "isSet" stops AppState from asking for the pattern when the app returns to
			// the foreground.
			SystemCache.getInstance().putBoolean("isSet", false);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			// Both this extra and "unlockfailed" lead to the same result: MainActivity with
			// CLEAR_TOP and "index" 0; without either, the login status is reset and the caller
			// receives "isToIndex" true.
			boolean VerifyLockPatternActivity = getIntent().getBooleanExtra(
					"VerifyLockPatternActivity", false);
			boolean unlockfailed = getIntent().getBooleanExtra("unlockfailed",
					false);
			if (unlockfailed) {
				intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SystemCache.getInstance().putInt("index", 0);
				startActivity(intent);
				finish();
			} else if (VerifyLockPatternActivity) {
				intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SystemCache.getInstance().putInt("index", 0);
				startActivity(intent);
				finish();
			} else {
				SystemCache.getInstance().putInt(Contant.LOGINSTATUS, 0);
				toFinish(true);
			}
			break;
		case R.id.login:
			login();
			break;
		// 忘记密码
		case R.id.forget_pwd:
			Intent forgetIntent = new Intent(activity,
					ForgetPwdActivity.class);
			// The request code lets onActivityResult tell this result apart from others.
			startActivityForResult(forgetIntent, REQUEST_CODE_FORGET_PWD);
			break;
		// 注册
		case R.id.user_register:
			MyApplication.closeSingleActivity(RegisterActivity.class);
			intent = new Intent(activity, RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void login() {
		ed_input_number.setInputType(InputType.TYPE_CLASS_PHONE);
		String userName = ed_input_number.getText().toString().trim();
		String password = ed_input_pwd.getText().toString().trim();
		String vCode = ed_input_vcode.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			PelraNorUtils.showToast(activity, "请输入您的手机号码");
			return;
		} else if (TextUtils.isEmpty(password)) {
			PelraNorUtils.showToast(activity, "请输入您的密码");
			return;
		}
		// vCode comes from trim, so it is never null; the length test decides.
		if (isVerfyCode) {
			if (vCode == null || vCode.length() == 0) {
				PelraNorUtils.showToast(activity, "请您输入验证码");
				return;
			}
		}
		// The code is sent even when empty and not required.
		loginRequester.login(userName, password, vCode);
	}

	@Override
	public void onResponse(int taskID, ResponseData<LoginResponse> responseData) {
		LoginResponse loginResponse = responseData.getData();
		// The code flag is updated before the success check, so a failed reply with isVerfyCode 1
		// shows the error toast and also loads a code image, and the next tap requires a code.
		if (loginResponse != null && loginResponse.getIsVerfyCode() == 1) {
			isVerfyCode = true;
			showCode();
		} else {
			isVerfyCode = false;
		}
		if (!responseData.isSuccessful()) {// 失败

			PelraNorUtils.showToast(activity, responseData.getMsg());
			return;
		}

		boolean unlockfailed = getIntent().getBooleanExtra("unlockfailed",
				false);
		// The saved values are read from the input fields as they stand when the reply arrives.
		String userName = ed_input_number.getText().toString().trim();
		String password = ed_input_pwd.getText().toString().trim();
		SystemCache.getInstance().put("userName", userName);
		SystemCache.getInstance().put("password", password);
		Intent intent = new Intent(LoginActivity.this,
				SetLockPatternActivity.class);
		intent.putExtra("unlockfailed", unlockfailed);
		intent.putExtra("forgetorother",
				getIntent().getBooleanExtra("forgetorother", false));
		// After registration the lock-pattern screen is skipped and the branch below opens
		// MainActivity instead.
		if (!getIntent().getBooleanExtra("ifRegister", false)) {// 从注册过来时只回到首页
			startActivity(intent);
		}
		finish();
		/**
		 * 从注册过来登录成功时，回到首页
		 */
		boolean ifRegister = getIntent().getBooleanExtra("ifRegister", false);

		if (ifRegister) {
			// Failed replies already returned above, so this holds whenever it is reached.
			if (responseData.isSuccessful()) {
				Intent mainIntent = new Intent(LoginActivity.this,
						MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SystemCache.getInstance().putInt("index", 0);
				startActivity(mainIntent);
				finish();
			}
		}

		finish();

	}

	/**
	 * 显示验证码
	 */
	private void showCode() {
		// The code image is tied to the phone number currently typed.
		String userName = ed_input_number.getText().toString().trim();
		LoginVCode vcode = new LoginVCode(this, vcodeImage, userName, ll_vcode);
		vcode.refreshVcode();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_FORGET_PWD:
			// data is null when the page was closed with its back button, since it then sets no
			// result.
			if (data != null) {
				boolean isToIndex = data.getBooleanExtra("isToIndex", false);
				if (isToIndex) {
					// 从无痛忘密回到首页的情况
					toFinish(isToIndex);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 结束当前页面方法 用来记录 关闭无痛忘密页面并回到首页的情况
	 */
	private void toFinish(boolean isToIndex) {
		// Returns the launching intent with the flag added, so the caller can tell it should also
		// go to the home page.
		Intent intent = getIntent();
		intent.putExtra("isToIndex", isToIndex);
		setResult(RESULT_OK, intent);
		finish();
	}

}
