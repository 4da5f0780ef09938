/*
 * Hosts the app's three bottom tabs. Each time a radio button is checked, the matching fragment is
 * swapped into main_content, and it is found again later by its tag. A back press goes first to
 * the info tab's fragment if that fragment can go back; otherwise a second press within two
 * seconds ends the process. On resume, a one-shot "index" value in SystemCache can force a tab,
 * and MyApplication.ifMainactivity stays true from onCreate until onDestroy.
 */
package com.pelranor.woshoubank;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;
import com.pelranor.woshoubank.fragment.FoundFragment;
import com.pelranor.woshoubank.fragment.InvestFragment;
import com.pelranor.woshoubank.fragment.MyInfoFragment2;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelranorStatistics;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private Activity activity;
	// 三个按钮的RadioGroup对象
	@ViewInject(R.id.main_radio)
	private RadioGroup radioGroup;
	// 理财计划选项卡
	@ViewInject(R.id.rb_invest)
	private RadioButton rb_invest;
	// 发现选项卡
	@ViewInject(R.id.rb_found)
	private RadioButton rb_found;
	// 我的信息选项卡
	@ViewInject(R.id.rb_my_info)
	private RadioButton rb_my_info;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since injection looks up the annotated views in
		// it. initView must also run before initData, which uses radioGroup.
		setContentView(R.layout.activity_main);
		activity = MainActivity.this;
		MyApplication.ifMainactivity=true;
        //启动ShareSDK
		ShareSDK.initSDK(this);
		initView();
		initData();
		MobclickAgent.updateOnlineConfig(this);
		//友盟更新

		UpdateConfig.setDebug(BuildConfig.DEBUG);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

			@Override
			public void onClick(int status) {
				switch (status) {
					// A dialog status of 6 ends the whole process; other statuses are ignored.
					case 6:
						System.exit(0);
						break;
				}
			}
		});
		UmengUpdateAgent.forceUpdate(this);
		PushManager.getInstance().initialize(this);
	}

	private void initView()
	{
		ViewUtils.inject(this);
	}

	private void initData()
	{
		// The listener is attached before the default check below, so that check fires
		// onCheckedChanged and loads the invest fragment on first open.
		radioGroup.setOnCheckedChangeListener(this);
		// 刚打开程序时，默认选中 投资理财
		rb_invest.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every selection builds a new fragment, and replace discards the previous one, so only
		// the current tab's getter finds a fragment.
		switch (checkedId) {
			case R.id.rb_invest:
				Fragment investFragment = new InvestFragment();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.main_content, investFragment, "INVEST")
						.commit();

				break;
			case R.id.rb_found:	
				Fragment foundFragment = new FoundFragment();
				getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.main_content, foundFragment, "FOUND")
					.commit();		
				break;

			case R.id.rb_my_info:
				Fragment myInfoFragment = new MyInfoFragment2();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.main_content, myInfoFragment, "MYINFO")
						.commit();
				break;

			default:
				break;
		}
	}

	/**
	 * Returns null while another tab is shown, or before a just-committed transaction has run,
	 * since commit only schedules it.
	 */
	public InvestFragment getInvestFragment() {
		return (InvestFragment) getSupportFragmentManager().findFragmentByTag("INVEST");
	}

	public FoundFragment getFoundFragment() {
		return (FoundFragment) getSupportFragmentManager().findFragmentByTag("FOUND");
	}

	public MyInfoFragment2 getMyInfoFragment() {
		return (MyInfoFragment2) getSupportFragmentManager().findFragmentByTag("MYINFO");
	}

	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the back key's down event to onBackPressed and consumes it, so the default
		// handling never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		MyInfoFragment2 myInfoFragment=getMyInfoFragment();
		if(myInfoFragment!=null&&myInfoFragment.canGoBack()) {
				myInfoFragment.goBack();
		}
		else
		{
			// Example: the hint is shown at t and the next press comes at t+1500 ms, which is
			// within 2000, so the activity finishes and the process exits. A press at t+2500
			// instead shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}
			else
			{
				finish();
				System.exit(0);
			}
		}
	}

	@Override
	protected void onPause() {
		PelranorStatistics.onActivityPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		PelranorStatistics.onActivityResume(this);
		// The value is reset to -1 before switching, so each request acts only once. A value of
		// -1, or no value, keeps the current tab.
		int index=SystemCache.getInstance().getInt("index",-1);
		if(index>=0)
		{
			SystemCache.getInstance().putInt("index",-1);
			swtichFragment(index);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.ifMainactivity=false;
	}

	/**
	 * 切换fragment的方法
	 * @param position fragment的位置
	 */
	public void swtichFragment(int position)
	{
		// Only 0 and 2 are handled; any other position, including 1, does nothing. The replace
		// below also runs when the button was already checked, a case where setChecked fires no
		// change event.
		switch (position)
		{
			case 0://主界面的投资理财

				rb_invest=(RadioButton) radioGroup.getChildAt(0);
				rb_invest.setChecked(true);
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.main_content, new InvestFragment(), "INVEST")
						.commit();
				break;

			case 2://(我要赚钱)我的信息界面

				rb_my_info=(RadioButton) radioGroup.getChildAt(2);												
				rb_my_info.setChecked(true);
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main_content, new MyInfoFragment2 (), "MYINFO").
				commit();
				break;

			default:
				break;
		}
	}
	
	
}
