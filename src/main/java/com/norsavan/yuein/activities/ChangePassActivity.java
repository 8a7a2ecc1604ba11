/*
 * Lets the logged-in user change their password. onClick requires all three fields to be non-empty
 * and the new password to match its confirmation. It then sends CMD58 with the user name, the new
 * password and the old password. When the server's change-password response arrives, the saved
 * password is cleared and the session is logged out, so the user has to sign in again.
 */
package com.norsavan.yuein.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.UIHelper;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD58_ChangePwd;
import com.valrirex.protocol.app.cmd.server.CMD59_ServerChangePwdResponse;

public class ChangePassActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_old_pass,et_pass,et_agagin;
	private Button btn_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		initViews();
	}

	@Override
	void initViews() {
		super.initViews();
		et_old_pass=(EditText)findViewById(R.id.et_old_pass);
		et_pass=(EditText)findViewById(R.id.et_pass);
		et_agagin=(EditText)findViewById(R.id.et_again);
		btn_ok=(Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(UIHelper.checkEmptyFields(this, new UIHelper.EditTextCheckWraper(et_old_pass, R.string.please_input_pass),
				new UIHelper.EditTextCheckWraper(et_pass,R.string.please_input_pass),new UIHelper.EditTextCheckWraper(et_agagin,R.string.please_input_pass))){
			if(!UIHelper.checkField(et_pass, new UIHelper.CheckListener() {
				@Override
				public boolean rule(EditText et) {
					// The new password must equal the confirmation text exactly; on a mismatch a
					// toast is shown and nothing is sent.
					return et_pass.getText().toString().equals(et_agagin.getText().toString());
				}
				
				@Override
				public void onFailed(EditText et) {
					UIHelper.showToast(ChangePassActivity.this, R.string.pass_not_equal);
				}
			}))return;
			send(new CMD58_ChangePwd(SessionManager.LOGIN_USER.getName(),et_pass.getText().toString(),et_old_pass.getText().toString()));
		}
	}
	@Override
	public void onReceiveCommand(ServerCommand cmd) {
		super.onReceiveCommand(cmd);
		switch (cmd.CMDByte) {
			// Any CMD59 response triggers the logout, because its contents are not checked here.
			case CMD59_ServerChangePwdResponse.Command:
				SessionManager.PASSWORD="";
				getSession().logout(this);
				break;
		}
	}
}
