/*
 * Runs the second bind-card step: it takes the bank, card number, reserved phone, SMS code and pay
 * password, asks the server for an SMS code and then sends the bind request. The name and ID
 * number arrive as extras from BindCardInitActivity. The same extras carry back any fields the
 * user already filled in when returning from that screen. Both network calls go through request
 * handlers that report back to onResponse by task ID. A countdown on a Timer thread updates the
 * code button through mHandler. A TextWatcher puts the card number into groups of four digits as
 * it is typed.
 */
package com.pelranor.woshoubank.bindcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.BindCardRequestHandler;
import com.pelranor.woshoubank.request.QuickPaySMSRequestHandler;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class BindCardActivity2 extends Activity implements View.OnClickListener, ResponseHandler, TextWatcher{

	private Activity activity;
	@ViewInject(R.id.select_banks) private RelativeLayout select_banks;
	@ViewInject(R.id.bind) private Button bind;
	@ViewInject(R.id.show_bank) private EditText show_bank;
	@ViewInject(R.id.btn_get_code) private Button btn_get_code ;
	@ViewInject(R.id.ed_input_pay_card) private EditText  ed_input_pay_card;
	@ViewInject(R.id.ed_input_left_phone) private EditText ed_input_left_phone;
	@ViewInject(R.id.ed_input_verify_code) private EditText ed_input_verify_code;
	@ViewInject(R.id.ed_input_pay_pwd) private EditText ed_input_pay_pwd;
	@ViewInject(R.id.scan) private Button scan;
	@ViewInject(R.id.back) private ImageView back;
	@ViewInject(R.id.title) private TextView title;
	@ViewInject(R.id.back_to_revise) private Button back_to_revise;

	
	private String userName;
	private String idCard;
	private String quickCode;
	private String bankCode;
	private String payCard;
	private String leftPhone;
	private String phoneVerify;
	private String payPwd;
	private String token;
	private String bankName;
	private CharSequence beforeChar;
	/**
	 * Set when the SMS code request succeeds or when it arrives as an intent extra, and passed
	 * back to the first screen so the enabled bind button survives the round trip.
	 */
	private boolean isSuccess;
	private boolean isBinded = false;
	
	
	/**
	 * Sets the chosen bank name on the main thread once onActivityResult posts it; the name is
	 * also kept in bankName.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			bankName = (String) msg.obj;
			show_bank.setText(bankName);
		}
	};

	/**
	 * Request codes let onActivityResult tell the card scanner apart from the bank picker.
	 */
	private final int MY_SCAN_REQUEST_CODE = 100;
	private final int BANK_REQUEST_CODE = 0; //对应的requestCode
	/**
	 * Accepts 6 to 20 ASCII letters or digits: "abc123" passes, while "abc12" (5 characters) and
	 * "abc_123" fail.
	 */
	private final String REGEX_PWD="^[0-9A-Za-z]{6,20}$";
	

	private QuickPaySMSRequestHandler quickPaySMSRequestHandler;
	private BindCardRequestHandler bindCardRequestHandler;
	/**
	 * Seconds left before the SMS code can be requested again; reset to 60 when the countdown
	 * reaches zero.
	 */
	private int seconds=60;
    private Timer timer=null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card_activity2);
		activity = this;
		ViewUtils.inject(this);
		
		// The phone input type brings up a numeric keypad for the card, phone and code fields.
		ed_input_pay_card.setInputType(InputType.TYPE_CLASS_PHONE);
		ed_input_left_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		ed_input_verify_code.setInputType(InputType.TYPE_CLASS_PHONE);
		
		// Only the card number field is watched, so only it gets the four-digit grouping.
		ed_input_pay_card.addTextChangedListener(this);
		ed_input_pay_card.setOnClickListener(this);
		ed_input_left_phone.setOnClickListener(this);
		ed_input_verify_code.setOnClickListener(this);
		ed_input_pay_pwd.setOnClickListener(this);
		
		bind.setOnClickListener(this);
		select_banks.setOnClickListener(this);
		scan.setOnClickListener(this);
		back.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		back_to_revise.setOnClickListener(this);
		
		title.setText(R.string.app_name);
		
		SystemCache.getInstance();
		
		// Restores what the user entered before going back to edit personal data; each field is
		// set only when its extra is present.
		Intent intent = getIntent();
		if (intent != null) {
			 userName = intent.getStringExtra(Contant.USERNAME);
			 idCard = intent.getStringExtra(Contant.IDCARD);
			 
			 if(intent.getStringExtra("bankName") != null){
				 show_bank.setText(intent.getStringExtra("bankName"));
			 }
			 
			 if(intent.getStringExtra("bankcard") != null){
				 ed_input_pay_card.setText(intent.getStringExtra("bankcard"));
			 }
			 
			 if(intent.getStringExtra("phone")!= null){
				 ed_input_left_phone.setText(intent.getStringExtra("phone"));
			 }
			 
			 if(intent.getStringExtra("phoneVerify") != null){
				 ed_input_verify_code.setText(intent.getStringExtra("phoneVerify"));
			 }
			 
			 if(intent.getStringExtra("payPwd") != null){
				 ed_input_pay_pwd.setText(intent.getStringExtra("payPwd"));
			 }
			 
			 // A code that was already sent successfully keeps the bind button enabled without
			 // requesting a new one.
			 isSuccess = intent.getBooleanExtra("isSuccess", false);
			 if (isSuccess) {
				 bind.setEnabled(true);
				 bind.setBackgroundResource(R.drawable.solid_rec);
			}
			 
			 quickCode = intent.getStringExtra("quickCode");
			 bankCode = intent.getStringExtra("bankCode");
		}
		
		 
		 // Task IDs 0 and 1 are the values onResponse switches on to tell the SMS reply from the
		 // bind reply.
		 quickPaySMSRequestHandler= new QuickPaySMSRequestHandler(this, this, 0);
		 bindCardRequestHandler = new BindCardRequestHandler(this, this, 1);
		
	}
	
	/**
	 * Checks the bank, card and phone in that order and shows a toast for the first one that
	 * fails. As a side effect it stores payCard and leftPhone, which getVerifyCode and bindCard
	 * read, so it must run before either of them.
	 */
	private boolean isClick(){
		
			boolean isClick = false;
			if (TextUtils.isEmpty(show_bank.getText().toString().trim())) {
				PelraNorUtils.showToast(activity,"请选择开户行");
				isClick = false;
			}else {
				 payCard = ed_input_pay_card.getText().toString().trim();
				 // Removes the grouping spaces added by the text watcher, so "6222 0210" is sent
				 // as "62220210".
				 payCard =  payCard.replace(" ", "");
				if (TextUtils.isEmpty(payCard)) {
					PelraNorUtils.showToast(activity,"请输入银行卡号");
					isClick = false;
				}else {
					 leftPhone = ed_input_left_phone.getText().toString().trim();
					
					if (TextUtils.isEmpty(leftPhone)) {
						PelraNorUtils.showToast(activity,"请先输入手机号");
						isClick = false;
					}else if (leftPhone.length() <11) {
						PelraNorUtils.showToast(activity,"手机号码格式错误");
						isClick = false;
					}else {
						isClick = true;
					}
					
				}
			}
			
			return isClick;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_get_code:
			
			if (isClick()) {
				getVerifyCode();
			}
			break;
		case R.id.bind:
			// Binding needs the same bank, card and phone checks as the code request, plus a
			// non-empty code and a pay password that matches REGEX_PWD.
			if (isClick()) {
				phoneVerify = ed_input_verify_code.getText().toString().trim();
				
				if (TextUtils.isEmpty(phoneVerify)) {
					PelraNorUtils.showToast(activity,"请输入验证码");
				}else {
					 payPwd = ed_input_pay_pwd.getText().toString().trim();
					 
					 if (TextUtils.isEmpty(payPwd)) {
						 PelraNorUtils.showToast(activity, "请输入支付密码");
					 }else {
						 
						 if (!payPwd.matches(REGEX_PWD)) {
							 PelraNorUtils.showToast(activity, "支付密码为8\u201420位的字母和数字");
						 }else {
							 bindCard();
						}
					}
				}	
			}
			
			break;
		case R.id.scan: //扫描
			
			// Opens the card.io scanner with expiry, CVV, postal code and manual entry all turned
			// off, so the scan asks only for the card number.
			Intent scanIntent = new Intent(this, CardIOActivity.class);

	        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
	        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
	        scanIntent.putExtra("io.card.payment.hideLogo", true);
	        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
	        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
	        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
	        
	        // MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
	        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
			break;

		case R.id.back:
		case R.id.back_to_revise://返回修改个人信息
			// Sends every field as typed, including the spaced card number, plus the bank codes
			// and isSuccess to BindCardInitActivity. That screen forwards them back here on
			// "next", so nothing has to be typed again.
			Intent intent = getIntent();
			Intent mintent = new Intent(activity, BindCardInitActivity.class);
			
			if (intent != null) {
				mintent.putExtra(Contant.USERNAME, intent.getStringExtra(Contant.USERNAME));
				mintent.putExtra(Contant.IDCARD, intent.getStringExtra(Contant.IDCARD));
			}
			
			mintent.putExtra("bankName", show_bank.getText().toString().trim());
			mintent.putExtra("bankcard", ed_input_pay_card.getText().toString().trim());
			mintent.putExtra("phone",ed_input_left_phone.getText().toString().trim());
			mintent.putExtra("phoneVerify",ed_input_verify_code.getText().toString().trim());
			mintent.putExtra("payPwd",ed_input_pay_pwd.getText().toString().trim());
			mintent.putExtra("isSuccess",isSuccess);
			mintent.putExtra("quickCode",quickCode);
			mintent.putExtra("bankCode", bankCode);
			
			startActivity(mintent);
			// Finishing here means the next visit to this step is a new instance built from the
			// forwarded extras.
			finish();
			break;

		case R.id.select_banks:
			// The result comes back to onActivityResult under BANK_REQUEST_CODE.
			Intent bankIntent = new Intent(activity,BankActivity.class);
			startActivityForResult(bankIntent, BANK_REQUEST_CODE);
			
			break;
			
		case R.id.ed_input_pay_card:
			ed_input_pay_card.setCursorVisible(true);
			break;
			
		case R.id.ed_input_left_phone:
			ed_input_left_phone.setCursorVisible(true);
			break;
			
		case R.id.ed_input_verify_code:
			ed_input_verify_code.setCursorVisible(true);
			break;
			
		case R.id.ed_input_pay_pwd:
			ed_input_pay_pwd.setCursorVisible(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode(){
		
		 // The token is read from SystemCache each time, so a token stored after this screen
		 // opened is still used.
		 token = SystemCache.getInstance().get("token");
		 quickPaySMSRequestHandler.getCheckCode(userName, idCard, payCard, bankCode, quickCode, leftPhone, token);
	}
	
	
	/**
	 * 绑定银行卡
	 */
	private void bindCard(){
		token = SystemCache.getInstance().get("token");
		
		// payCard and leftPhone come from the last isClick call; phoneVerify and payPwd were read
		// in onClick just before this.
		bindCardRequestHandler.bindCard(userName, idCard, payCard, bankCode, quickCode, phoneVerify, payPwd, leftPhone, token);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BANK_REQUEST_CODE:
			// A return without data leaves the bank name and codes as they were. Otherwise
			// quickCode and bankCode are replaced together with the displayed name.
			if (data != null) {
				String name =  data.getStringExtra(Contant.BANKNAME);
				 quickCode = data.getStringExtra(Contant.QUICKCODE);
				 bankCode = data.getStringExtra(Contant.BANKCODE);
				 
				 Message message = Message.obtain();
				 message.obj = name;
				 handler.sendMessage(message);
			}
			
			break;
		case MY_SCAN_REQUEST_CODE: //扫描银行卡
			
			 // If the scan returns no result, resultStr stays empty and the card field is cleared.
			 String resultStr = "";
		        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
		            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

		            resultStr = scanResult.getFormattedCardNumber();

		            if (scanResult.isExpiryValid()) {
		                resultStr += "Expiration Date: " + scanResult.expiryMonth + "/" + scanResult.expiryYear + "\n";
		            }

		            if (scanResult.cvv != null) {
		                resultStr += "CVV has " + scanResult.cvv.length() + " digits.\n";
		            }

		            if (scanResult.postalCode != null) {
		                resultStr += "Postal Code: " + scanResult.postalCode + "\n";
		            }
		        }
		        // Setting the text fires the card number TextWatcher, so the scanned number is
		        // regrouped into blocks of four.
		        ed_input_pay_card.setText(resultStr);
		        
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onResponse(int taskID, ResponseData responseData) {
		// taskID is the ID given to each request handler in onCreate: 0 for the SMS code, 1 for
		// binding.
		switch (taskID) {
		case 0://获取验证码的请求
			isSuccess = responseData.isSuccessful();
			
			// A successful send clears any old code, starts the 60-second countdown and enables
			// the bind button.
			if (isSuccess) {
				ed_input_verify_code.setText("");
				startTimer();
				bind.setEnabled(true);
				bind.setBackgroundResource(R.drawable.solid_rec);
			}else {
			 PelraNorUtils.showToast(activity,	responseData.getMsg());
			}
			
			break;
		case 1: //绑定银行卡的请求
			
			// The "C00007" code is checked before the success flag: that reply sets "index" 0 in
			// SystemCache and goes to MainActivity with CLEAR_TOP instead of the success screen.
			if (responseData.getCode().equals("C00007")) {
				Intent intent = new Intent(activity,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SystemCache.getInstance().putInt("index", 0);
				startActivity(intent);
				finish();
				break;
			}
			
			boolean bindSucccess = responseData.isSuccessful();
			if (bindSucccess) {
				
				// FORWARD_RESULT passes the result target of this screen on to the success screen,
				// in the same way BindCardInitActivity passed it here.
				Intent intent = new Intent(activity,BindCardSuccessActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
				finish();
			   }else {
			 PelraNorUtils.showToast(activity,	responseData.getMsg());
			   }

			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 开始计时
	 */
	private void startTimer(){
		// Cancelling any running timer first keeps two timers from both decrementing seconds.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// TimerTask runs on the Timer thread, so it only counts down and posts to mHandler, which
		// touches the button on the main thread. With a delay of 0 the first tick comes at once,
		// so the button shows 59 first.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				seconds--;
				mHandler.sendEmptyMessage(1);
			}
		}, 0, 1000);//0秒后开始计时,每秒钟计算一次
		
		// The button stays disabled until mHandler sees seconds reach zero.
		btn_get_code.setEnabled(false);
		btn_get_code.setBackground(getResources().getDrawable(R.drawable.button_2x));
	}
		
	
	 private Handler mHandler = new Handler() {
	        @SuppressLint("NewApi")
			@Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            // When seconds hits 0 the timer stops, the counter goes back to 60 and the button
	            // is enabled again with its original label and background.
	            if (msg.what == 1) {
	                if (seconds > 0) {
	                    btn_get_code.setText(seconds+"秒");
	                } else {
	                    timer.cancel();
	                    timer = null;
	                    seconds = 60;
	                    btn_get_code.setEnabled(true);
	                    btn_get_code.setText("获取验证码");
	                    btn_get_code.setBackground(getResources().getDrawable(R.drawable.button1_2x));
	                }
	            }
	            
	        }
	    };
	
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Stops the ticks so no more messages are posted after the activity is gone.
	        if (timer != null) {
	            timer.cancel();
	        }
	    }

	    private static final char kongge=' ';   
	    private int beforeTextLength = 0;  
	    private int onTextLength = 0;  
	    private boolean isChanged = false;  
	      
	    private int location = 0;  
	    private char[] tempChar;  
	    private StringBuffer buffer = new StringBuffer();  
	    /**
	     * Count of spaces in the text before the current edit; afterTextChanged compares it with
	     * the new count to move the cursor.
	     */
	    int konggeNumberB = 0;  
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Runs first for each edit, so the old length and space count are recorded before the
			// text changes.
			beforeTextLength = s.length();  
		      
		    //先清空StringBuffer所存数据，onTextChanged中会重新填入EditText的内容  
		    if(buffer.length() > 0){  
		        buffer.delete(0, buffer.length());  
		    }  
		      konggeNumberB = 0;  
		      for (int i = 0; i < s.length(); i++) {  
		          if (s.charAt(i) == kongge) {  
		              konggeNumberB++;  
		          }  
		      }  
		}

		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			 onTextLength = s.length();  
		     buffer.append(s.toString());  
		     // The !isChanged test stops the watcher from acting on its own edit. The setText in
		     // afterTextChanged fires this method again while isChanged is still true, so the flag
		     // flips to false and the nested afterTextChanged does nothing. Texts of 3 characters
		     // or fewer are never reformatted.
		     if(onTextLength != beforeTextLength&&onTextLength > 3&&!isChanged){  
		          isChanged = true;  
		      }else{  
		          isChanged = false;  
		      }  
		}

		
		@Override
		public void afterTextChanged(Editable s) {
			 
		      if(isChanged){  
		          // The cursor position is taken before the text is rebuilt so it can be moved
		          // past the spaces inserted ahead of it.
		          location = ed_input_pay_card.getSelectionEnd();  
		          int index = 0;  
		          // Removes every space; the index only advances when nothing is deleted, so runs
		          // of spaces are also removed.
		          while(index < buffer.length()){  
		              if(buffer.charAt(index) == kongge){  
		                  buffer.deleteCharAt(index);  
		              }else{  
		                  index++;  
		              }  
		          }  
		            
		          index = 0;  
		          int konggeNumberC = 0;  
		          while(index < buffer.length()){  
		              // Positions 4, 9, 14 and 19 count the spaces already inserted, so each space
		              // follows four digits: "62220210" becomes "6222 0210".
		              if ((index==4)||(index == 9)||(index == 14)||(index == 19)) {  
		                  buffer.insert(index, kongge);  
		                  konggeNumberC++; 
		              }  
		              index++;  
		          } 
		            
		          // Typing the fifth digit of "62220" gives one space after and none before, so
		          // the cursor moves from 5 to 6, past the new space.
		          if(konggeNumberC > konggeNumberB){   
		              location += (konggeNumberC - konggeNumberB);   
		          }   
		            
		          tempChar = new char[buffer.length()];   
		          buffer.getChars(0, buffer.length(), tempChar, 0); 
		            
		          String str = buffer.toString();   
		          // Keeps the cursor inside the new text before setSelection, since an
		          // out-of-range position would throw.
		          if(location > str.length()){   
		              location = str.length();   
		          }else if(location < 0){   
		              location = 0;   
		          }   
		            
		          ed_input_pay_card.setText(str);  
		          Editable etable = ed_input_pay_card.getText();   
		          Selection.setSelection(etable, location);   
		          isChanged = false;   
		      }  
		}


}
