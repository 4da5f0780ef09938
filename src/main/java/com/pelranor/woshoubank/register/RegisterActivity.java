/*
 * First step of registration. The user enters a phone number, which is checked before
 * GetVCodeRequestHandler requests a verification code. On success, RegisterCheckActivity opens
 * with that number. onCreate clears the "isRegisted" flag in SystemCache, and
 * RegisterCheckActivity sets it after a successful registration. When this screen resumes and sees
 * the flag, it goes to MainActivity and closes itself.
 */
package com.pelranor.woshoubank.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.MyApplication;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.GetVCodeRequestHandler;
import com.pelranor.woshoubank.response.data.GetVCodeResponse;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUtils;

/**
 * 注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,ResponseHandler<GetVCodeResponse> {
    @ViewInject(R.id.ed_input_number)
    private EditText ed_input_number;

    @ViewInject(R.id.title)
    private TextView textView;

    @ViewInject(R.id.back)
    private ImageView register_back;

    @ViewInject(R.id.login)
    private TextView login;
    private Activity activity;

    @ViewInject(R.id.next)
    private Button btnNext;
    private String phoneNum;
    private GetVCodeRequestHandler registe1RequestHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        activity=this;
        ViewUtils.inject(this);
        textView.setText(R.string.register);
        register_back.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        login.setOnClickListener(this);
        MyApplication.addActivity(this);
        // Clearing the flag at creation stops a value left from an earlier registration from
        // sending the user to MainActivity on the first onResume.
        SystemCache.getInstance().putBoolean("isRegisted",false);
        // The activity is passed twice, once as the Context and once as the ResponseHandler it
        // implements.
        registe1RequestHandler=new GetVCodeRequestHandler(this,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // Trimming means a field of only spaces counts as empty. The empty check comes
                // first, so it gets its own message before the format check.
                phoneNum=ed_input_number.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNum)){
                    Toast.makeText(activity,"请输入您注册的手机号",Toast.LENGTH_SHORT).show();
                }else if(!PelraNorUtils.isMobileNumber(phoneNum)){
                    Toast.makeText(activity,"您输入的手机号码不正确",Toast.LENGTH_SHORT).show();
                }else{
                    getCheckCode();
                }
                break;
            case R.id.login:
                MyApplication.closeSingleActivity(LoginActivity.class);
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                startActivity(loginIntent);
                // Finishing here means Back from the login screen does not return to registration.
                finish();
                break;
        }

    }

    private void getCheckCode() {
        registe1RequestHandler.getCheckCode(phoneNum, Contant.SEND_BY_REGIST_ACCOUNT);
    }

    /**
     * taskID is not read because this screen sends only one kind of request.
     */
    @Override
    public void onResponse(int taskID, ResponseData<GetVCodeResponse> responseData) {
        if(!responseData.isSuccessful()){
            PelraNorUtils.showToast(activity,responseData.getMsg());
        }else{
            Intent intent = new Intent(activity,RegisterCheckActivity.class);
            // phoneNum holds the value taken at the last click on next, and RegisterCheckActivity
            // reads it back under the same key.
            intent.putExtra(Contant.INPUT_PHONE_NUM, phoneNum);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            btnNext.setBackgroundResource(R.drawable.button1_2x);
            btnNext.setClickable(true);
        }else{
            btnNext.setBackgroundResource(R.drawable.button_2x);
            btnNext.setClickable(false);

        }
    }

    @Override
    protected void onResume() {
        // The check runs before super.onResume, so the screen can finish and hand over to
        // MainActivity as soon as registration has been recorded.
        boolean isRegisted = SystemCache.getInstance().getBoolean("isRegisted", false);
        if (isRegisted){
            Intent intent = new Intent(activity, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        super.onResume();
    }
}
