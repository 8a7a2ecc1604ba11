/*
 * Handles the first step of password recovery: requesting a verification code for an account and
 * email, then verifying the code the user types. The send button issues CMD62. The server's CMD63
 * reply is kept in cmd63 for its uuid and starts a countdown on that button. The OK button issues
 * CMD71 with that uuid and the code. When CMD72 reports success, the uuid, code, account and email
 * are copied into Forget2Activity's static fields and that screen opens. If the session is
 * offline, a click only connects, and the pending request is sent when CMD74 arrives, with
 * doProgress separating a user-started connection from an automatic one.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.UIHelper;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD62_ForgetPassWithVerifySetup1;
import com.valrirex.protocol.app.cmd.client.CMD71_VerifyCode;
import com.valrirex.protocol.app.cmd.server.CMD63_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD72_ServerVerifyCodeSucc;
import com.valrirex.protocol.app.cmd.server.CMD74_ServerReturnParameter;

import java.util.Timer;
import java.util.TimerTask;

public class Forget1Activity extends BaseActivity implements View.OnClickListener{

    private Button btn_send;
    private Button btn_ok;
    private EditText et_account;
    private EditText et_email;
    private EditText et_valicode;
    private Timer timer;
    /**
     * Seconds left before the send button is enabled again; each code reply resets it to 60.
     */
    private int count = 10;
    /**
     * Null until the first code reply; while it is null, pressing OK passes validation but sends
     * nothing.
     */
    private CMD63_ServerReturnValidateCode cmd63;

    private boolean doProgress = false;//是否正在操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget1);
        initViews();
        autoConnect = false;
    }

    @Override
    void initViews() {
        super.initViews();

        et_account = (EditText) findViewById(R.id.et_account);
        et_email = (EditText) findViewById(R.id.et_email);
        et_valicode = (EditText) findViewById(R.id.et_valicode);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        boolean valide = true;
        // The send button requires account and email, and OK also requires the code; after those
        // checks, both buttons require the email to match UIHelper.validateEmail, and a mismatch
        // shows a toast.
        if(view == btn_send)
            valide = UIHelper.checkEmptyFields(this, new UIHelper.EditTextCheckWraper(et_account, R.string.please_input_account),
                new UIHelper.EditTextCheckWraper(et_email, R.string.please_input_email));
        else if(view == btn_ok)
            valide = UIHelper.checkEmptyFields(this, new UIHelper.EditTextCheckWraper(et_account, R.string.please_input_account),
                    new UIHelper.EditTextCheckWraper(et_email, R.string.please_input_email),
                    new UIHelper.EditTextCheckWraper(et_valicode, R.string.please_input_code));
        if(!valide)
            return ;
        valide = UIHelper.checkField(et_email, new UIHelper.CheckListener() {
            @Override
            public boolean rule(EditText et) {
                return UIHelper.validateEmail(et.getText().toString());
            }

            @Override
            public void onFailed(EditText et) {
                UIHelper.showToast(Forget1Activity.this,R.string.invildate_email);
            }
        });

        if(valide) {
            // Marks that the next CMD74 reply follows from this click, so onReceiveCommand sends
            // the pending request instead of only closing the dialog.
            doProgress = true;
            if(getSession().isConnected()) {
                if (view == btn_send) {
                    UIHelper.showProgressDialog(this);
                    getSession().send(new CMD62_ForgetPassWithVerifySetup1(et_account.getText().toString(), et_email.getText().toString(), null));
                } else if (view == btn_ok) {
                    if (cmd63 != null) {
                        UIHelper.showProgressDialog(this);
                        getSession().send(new CMD71_VerifyCode(cmd63.getUuid(), et_valicode.getText().toString()));
                    }
                }
            }else{
                // Offline, nothing is sent yet: once connect() produces CMD74, the handler below
                // sends CMD62 if no code has arrived, or CMD71 if one has.
                UIHelper.showProgressDialog(this);
                getSession().connect();
            }
        }
    }

    @Override
    public void onReceiveCommand(ServerCommand cmd) {
        super.onReceiveCommand(cmd);
        switch (cmd.CMDByte){
            case CMD63_ServerReturnValidateCode.Command://请求验证码返回
                doProgress = false;
                UIHelper.closeProgressDialog();
                cmd63 = (CMD63_ServerReturnValidateCode) cmd;
                // The first tick comes 1000 ms later and shows 60 with count becoming 59. The tick
                // at 60 s shows 1 and leaves count at 0. The tick at 61 s re-enables the button,
                // restores its text and cancels the timer through setBtnState(true).
                count = 60;
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so count and the button are
                        // touched only inside runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(count <= 0){
                                    setBtnState(true);
                                    btn_send.setText(R.string.send);
                                }else{
                                    setBtnState(false);
                                    // The post-decrement shows the current count and then lowers
                                    // it for the next tick.
                                    String text = count-- +"s\n" + getString(R.string.resend);
                                    btn_send.setText(text);
                                }
                            }
                        });
                    }
                }, 1000, 1000);
                break;
            case CMD72_ServerVerifyCodeSucc.Command://服务器返回验证结果
                doProgress = false;
                UIHelper.closeProgressDialog();
                setBtnState(true);
                // cmd63.getUuid() is dereferenced here; this screen sends CMD71 only after cmd63
                // has been set. Forget2Activity reads these static fields instead of intent
                // extras.
                Forget2Activity.uuid = cmd63.getUuid();
                Forget2Activity.code = et_valicode.getText().toString();
                Forget2Activity.username = et_account.getText().toString();
                Forget2Activity.email = et_email.getText().toString();
                startActivity(new Intent(this, Forget2Activity.class));
                break;
            case CMD74_ServerReturnParameter.Command:
                // doProgress is not cleared in this branch, so it stays true until a CMD63 or
                // CMD72 reply arrives.
                if(doProgress){//如果是由该界面引起的
                    if(cmd63 ==null)
                        getSession().send(new CMD62_ForgetPassWithVerifySetup1(et_account.getText().toString(), et_email.getText().toString(), null));
                    else
                        getSession().send(new CMD71_VerifyCode(cmd63.getUuid(), et_valicode.getText().toString()));
                }else //如果是程序自动引起的
                    UIHelper.closeProgressDialog();
                break;
        }
    }

    /**
     * Enabling the button also cancels any running countdown timer; disabling it switches the text
     * to login_btn_color.
     */
    private void setBtnState(boolean value){
        btn_send.setEnabled(value);
        if(value) {
            btn_send.setTextColor(Color.WHITE);
            if(timer!=null)
                timer.cancel();
        }else
            btn_send.setTextColor(getResources().getColor(R.color.login_btn_color));
    }
}
