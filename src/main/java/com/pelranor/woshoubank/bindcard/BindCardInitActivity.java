/*
 * Collects the account holder's name and 18-character ID number as the first bind-card step and
 * checks them before opening BindCardActivity2. Extras sent back from BindCardActivity2 refill the
 * two fields. The card, phone, code, password and bank codes carried in those extras are forwarded
 * again on "next", so that screen reopens with the user's input. Both screens are started with
 * FORWARD_RESULT and finish themselves, so only one of the two is on the back stack at a time.
 */
package com.pelranor.woshoubank.bindcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.PelraNorUtils;

/**
 * 绑卡界面，第一个
 *
 */
public class BindCardInitActivity extends Activity implements View.OnClickListener{

	private Activity activity;
	@ViewInject(R.id.next) private Button next;
	@ViewInject(R.id.back) private ImageView back;
	@ViewInject(R.id.ed_input_user_name) private EditText ed_input_user_name;
	@ViewInject(R.id.ed_input_idcard) private EditText ed_input_idcard;
	@ViewInject(R.id.title) private TextView title;
	
	
	/**
	 * Accepts 18 digits, or 17 digits followed by a digit, "X" or "x": "12345678901234567X"
	 * passes, while a 15-digit number does not.
	 */
	public  final String REGEX_ID_CARD="(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)";
	private String userName;
	private String idCard;
	private boolean fromRegist = false;
	private boolean fromUser = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card_init);
		activity = this;
		
		ViewUtils.inject(this);
		
		title.setText(R.string.app_name);
		
		Intent intent = getIntent();
		 if (intent != null) {
			 
			if (intent.getStringExtra(Contant.USERNAME) != null) {
				ed_input_user_name.setText(intent.getStringExtra(Contant.USERNAME));
			}
			
			if (intent.getStringExtra(Contant.IDCARD) != null) {
				ed_input_idcard.setText(intent.getStringExtra(Contant.IDCARD));
			}
			
		}
		
		
		back.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The hints are set again each time the screen restarts or resumes, so the placeholders
		// use the current string resources.
		ed_input_user_name.setHint(R.string.input_username);
		ed_input_idcard.setHint(R.string.input_idcard);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ed_input_user_name.setHint(R.string.input_username);
		ed_input_idcard.setHint(R.string.input_idcard);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// When fromRegist is set, MainActivity is brought to the front with CLEAR_TOP. The
			// screen finishes in every case.
			if (fromRegist) {
				Intent intent = new Intent(activity,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			if (fromUser) {
				finish();
			}
			finish();
			break;
		case R.id.next: //下一步
			
			userName = ed_input_user_name.getText().toString().trim();
			idCard  = ed_input_idcard.getText().toString().trim();
			
			// Checks the name, then that the ID number is present, then its format, showing only
			// the first failing message.
			if (TextUtils.isEmpty(userName)) {
				PelraNorUtils.showToast(activity, "请输入用户名");
			}else {
				if (TextUtils.isEmpty(idCard)) {
					PelraNorUtils.showToast(activity, "请输入身份证号");
				}else {
					if (!idCard.matches(REGEX_ID_CARD)) {
						 PelraNorUtils.showToast(activity, "请输入合法的身份证号号码");
					}else {
						Intent intent = new Intent(activity,BindCardActivity2.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						intent.putExtra(Contant.USERNAME, userName);
						intent.putExtra(Contant.IDCARD, idCard);
						
						Intent launchIntent = getIntent();
						// Extras missing from the launch intent are forwarded as null, and
						// BindCardActivity2 skips those fields, so a first visit opens it empty.
						if (launchIntent != null) {
							intent.putExtra("bankName",launchIntent.getStringExtra("bankName"));
							intent.putExtra("bankcard", launchIntent.getStringExtra("bankcard"));
							intent.putExtra("phone",launchIntent.getStringExtra("phone"));
							intent.putExtra("phoneVerify", launchIntent.getStringExtra("phoneVerify"));
							intent.putExtra("payPwd", launchIntent.getStringExtra("payPwd"));
							intent.putExtra("quickCode", launchIntent.getStringExtra("quickCode"));
							intent.putExtra("bankCode",launchIntent.getStringExtra("bankCode"));
							intent.putExtra("isSuccess", launchIntent.getBooleanExtra("isSuccess", false));
						}
						
						startActivity(intent);
						// Finishing keeps this screen off the back stack; the back button on the
						// next screen recreates it from extras.
						finish();
					}
				}
			}
			
			break;

		default:
			break;
		}
	}

	

}
