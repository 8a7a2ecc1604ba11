/*
 * Handles the second step of password recovery: reads the new password twice and sends it as
 * CMD64, together with the username, email, uuid and code that Forget1Activity placed in this
 * class's static fields. When the server confirms with CMD65, the stored password and auto-login
 * are cleared and saved, the session's devices are cleared, the login screen starts and all
 * activities close. As in the first step, an offline click only connects, and CMD74 sends the
 * request while doProgress is set.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.ActivityHelper;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.SharedPreferencesHelper;
import com.norsavan.yuein.helper.UIHelper;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD64_ForgetPassWithVerifySetup2;
import com.valrirex.protocol.app.cmd.server.CMD65_ServerForgetPassSucc;
import com.valrirex.protocol.app.cmd.server.CMD74_ServerReturnParameter;

public class Forget2Activity extends BaseActivity implements View.OnClickListener{

    private EditText et_pass;
    private EditText et_agagin;
    private Button btn_ok;

    /**
     * Nothing in this class sets these fields; they must be filled before this activity starts, or
     * CMD64 carries nulls.
     */
    public static String uuid;
    public static String email;
    public static String username;
    public static String code;
    private boolean doProgress = false;//是否正在操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget2);
        initViews();
    }

    @Override
    void initViews() {
        super.initViews();
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_agagin = (EditText) findViewById(R.id.et_pass_again);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        boolean valide = UIHelper.checkEmptyFields(this, new UIHelper.EditTextCheckWraper(et_pass, R.string.please_input_pass),
                new UIHelper.EditTextCheckWraper(et_agagin, R.string.please_input_pass));
        if(!valide)
            return ;
        // Only et_pass is passed, but the rule compares both fields; on a mismatch a toast is
        // shown and no command is sent.
        valide = UIHelper.checkField(et_pass, new UIHelper.CheckListener() {
            @Override
            public boolean rule(EditText et) {
                return et_pass.getText().toString().equals(et_agagin.getText().toString());
            }

            @Override
            public void onFailed(EditText et) {
                UIHelper.showToast(Forget2Activity.this,R.string.pass_not_equal);
            }
        });

        if(valide) {
            doProgress = true;
            UIHelper.showProgressDialog(this);
            // The progress dialog is shown in both branches; when offline, it stays up until the
            // CMD74 handler sends the request and CMD65 closes it.
            if(getSession().isConnected())
                getSession().send(new CMD64_ForgetPassWithVerifySetup2(username ,email , null ,  et_pass.getText().toString() , uuid , code));
            else
                getSession().connect();
        }
    }


    @Override
    public void onReceiveCommand(ServerCommand cmd) {
        super.onReceiveCommand(cmd);
        switch (cmd.CMDByte){
            case CMD65_ServerForgetPassSucc.Command://服务器返回重置密码结果
                doProgress = false;
                // These values are changed before saveConfig(this) runs, so the saved
                // configuration holds the cleared password and auto-login off.
                SessionManager.PASSWORD = "";//清除保存的密码
                SessionManager.AUTO_LOGIN = false;
                SharedPreferencesHelper.saveConfig(this);//保存配置
                getSession().clearDevice();//清空设备列表

                UIHelper.closeProgressDialog();
                // The login screen is started before this activity and the rest are closed,
                // leaving it as the screen the user returns to.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                ActivityHelper.closeAllActivity();//关闭所有activity
                break;
            case CMD74_ServerReturnParameter.Command:
                if(doProgress){//如果是由该界面引起的
                    // The request is rebuilt from the static fields and the current password text,
                    // so edits made while connecting are included.
                    getSession().send(new CMD64_ForgetPassWithVerifySetup2(username ,email , null ,  et_pass.getText().toString() , uuid , code));
                }else //如果是程序自动引起的
                    UIHelper.closeProgressDialog();
                break;
        }
    }

}
