/*
 * Second step of registration. It takes the phone number from the intent, starts a resend
 * countdown, checks the code and passwords, and submits registration through
 * RegisterCheckRequestHandler. Both request handlers report to the same onResponse, told apart by
 * the task ID given at construction: 0 for registering and 1 for resending the code. A successful
 * registration stores the token and login status in SystemCache and sets "isRegisted", which
 * RegisterActivity checks when it resumes. The countdown runs on a Timer thread that decrements
 * seconds and posts to mHandler, and mHandler updates the button on the main thread.
 */
package com.pelranor.woshoubank.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.GetVCodeRequestHandler;
import com.pelranor.woshoubank.request.RegisterCheckRequestHandler;
import com.pelranor.woshoubank.response.data.RegisterCheckResponse;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.HideUserMsg;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册验证
 */
@SuppressLint("NewApi")
public class RegisterCheckActivity extends Activity implements View.OnClickListener,ResponseHandler,CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.ed_input_check_code)
    private EditText ed_input_check_code;

    @ViewInject(R.id.ed_input_pwd)
    private EditText ed_input_pwd;

    @ViewInject(R.id.ed_input_repwd)
    private EditText ed_input_repwd;

    @ViewInject(R.id.ed_input_invest_code)
    private EditText ed_input_invest_code;

    @ViewInject(R.id.check)
    private CheckBox checkBox;

    @ViewInject(R.id.back)
    private ImageView register_back;

    @ViewInject(R.id.register)
    private Button btnRegister;

    @ViewInject(R.id.title)
    private TextView textView;

    @ViewInject(R.id.sms_send)
    private TextView sms_send;

    @ViewInject(R.id.text_desc)
    private TextView text_desc;

    @ViewInject(R.id.btn)
    private Button sendSmBtn;

    private String investCode,phoneNum,phoneVerify,password,rePassword;
    private Activity activity;
    private GetVCodeRequestHandler registe1RequestHandler;
    private RegisterCheckRequestHandler registerCheckRequestHandler;
    private boolean isRegisterSuccess;
    /**
     * The Timer thread decrements this and mHandler reads it. mHandler sets it back to 60 when it
     * reaches zero.
     */
    private int seconds = 60;
    /**
     * null when no countdown is running. startTimer, mHandler and onDestroy cancel it.
     */
    private Timer timer = null;
    private final String REGEX_PASSWORD = "^[0-9A-Za-z]{6,20}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_check);
        activity=this;
        ViewUtils.inject(this);
        // The box is checked before its listener is attached, so onCheckedChanged does not fire
        // here and the register button keeps its layout state.
        checkBox.setChecked(true);
        text_desc.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        textView.setText(R.string.register);
        register_back.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        sendSmBtn.setOnClickListener(this);
        Intent data = getIntent();
        phoneNum=data.getStringExtra(Contant.INPUT_PHONE_NUM);
        sms_send.setText("已向" + HideUserMsg.hidePhone(phoneNum)+"的手机发送验证码，请注意查收");
        // The countdown starts at once because RegisterActivity had already asked for a code
        // before opening this screen.
        startTimer();
        // Task IDs 0 and 1 here must match the cases in onResponse.
        registerCheckRequestHandler=new RegisterCheckRequestHandler(this,this,0);
        registe1RequestHandler=new GetVCodeRequestHandler(this,this,1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.text_desc:
                Intent proIntent = new Intent(activity, RegisterProActivity.class);
                startActivity(proIntent);
                break;
            case R.id.btn:
                sendMsg();
                break;
            case R.id.register:
                register();
                break;
            default:
                break;
        }
    }

    private void sendMsg() {
        registe1RequestHandler.getCheckCode(phoneNum,Contant.SEND_BY_REGIST_ACCOUNT);
    }

    private void register() {
        // Fields are read without trimming, so spaces reach isCanSendRequest, where a password
        // that contains them is rejected.
        phoneVerify=ed_input_check_code.getText().toString();
        password=ed_input_pwd.getText().toString();
        rePassword=ed_input_repwd.getText().toString();
        investCode=ed_input_invest_code.getText().toString();
        if (isCanSendRequest()) {
            registerCheckRequestHandler.registe(phoneNum,password,phoneVerify,investCode);
        }
    }

    @Override
    public void onResponse(int taskID, ResponseData responseData) {
        switch (taskID){
            case 0:
                // The cast runs before the success check. A null data casts without error, and
                // getToken is called only on success.
                RegisterCheckResponse registerCheckResponse= (RegisterCheckResponse) responseData.getData();
                if (responseData.isSuccessful()){
                    SystemCache.getInstance().put("token", registerCheckResponse.getToken());
                    SystemCache.getInstance().putInt(Contant.LOGINSTATUS, 1);
                    SystemCache.getInstance().putBoolean("isRegisted",true);
                    Intent intent = new Intent(activity, RegisterSuccessActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    isRegisterSuccess=false;
                    PelraNorUtils.showToast(activity,responseData.getMsg());
                }
                break;
            case 1:
                if(!responseData.isSuccessful()){
                    PelraNorUtils.showToast(activity,responseData.getMsg());
                }else {
                    // The countdown restarts only after the server confirms the resend. On failure
                    // the button keeps its enabled state from the end of the last countdown.
                    startTimer();
                }
                break;
            default:
                break;
        }

    }

    private boolean isCanSendRequest() {
        // Checks run in order and the first failure shows a toast. For example, the 7-character
        // password "abc1234" fails the length check, because the allowed range is 8 to 20
        // inclusive.
        boolean isValid=false;
        if (TextUtils.isEmpty(phoneVerify)){
            PelraNorUtils.showToast(activity,"请输入验证码");
        }else if (TextUtils.isEmpty(password)){
            PelraNorUtils.showToast(activity,"请输入密码");
        }else if (password.length()<8 || password.length()>20){
            PelraNorUtils.showToast(activity,"密码长度为8-20位");
        }else if (password.contains(" ")){
            PelraNorUtils.showToast(activity,"密码不可为字母或纯数字，不可包含空格");
        }else if (TextUtils.isEmpty(rePassword)){
            PelraNorUtils.showToast(activity,"请再次输入密码");
        }else if (!password.equals(rePassword)){
            PelraNorUtils.showToast(activity,"两次输入的密码不一致");
        }else {
            isValid=true;
        }
        return isValid;
    }



    /**
     * Created on the main thread with no Looper argument, so messages from the Timer thread are
     * handled on the main thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Starting from 60, the first tick at delay 0 shows "59秒". The 60th tick, about 59
                // seconds later, brings seconds to 0 and turns the button back into "重新发送".
                if (seconds > 0) {
                    sendSmBtn.setText(seconds + "秒");
                } else {
                    timer.cancel();
                    timer = null;
                    seconds = 60;
                    sendSmBtn.setEnabled(true);
                    sendSmBtn.setText("重新发送");
                    sendSmBtn.setBackground(getResources().getDrawable(R.drawable.button1_2x));
                }
            }
        }
    };

    private void startTimer() {
        // Cancelling the old timer keeps a single thread decrementing seconds.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // seconds is not reset here, so this relies on mHandler having set it back to 60 at the
        // end of the last countdown.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                seconds--;
                mHandler.sendEmptyMessage(1);
            }

        }, 0, 1000);
        sendSmBtn.setEnabled(false);
        sendSmBtn.setBackground(getResources().getDrawable(R.drawable.button_2x));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting to mHandler after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            btnRegister.setBackgroundResource(R.drawable.button1_2x);
            btnRegister.setClickable(true);
        }else{
            btnRegister.setBackgroundResource(R.drawable.button_2x);
            btnRegister.setClickable(false);

        }
    }
}
