/*
 * Registers a new account from the account, email and password fields. Once the fields pass the
 * empty and email checks, the register command is sent at once if the session is connected.
 * Otherwise the session connects first, and the command is sent when the server parameter command
 * arrives; doProgress tells that case apart. A register result stores the credentials for
 * automatic login, saves the configuration and returns to the previous screen.
 */
package com.norsavan.yuein.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.SharedPreferencesHelper;
import com.norsavan.yuein.helper.UIHelper;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD0A_Register;
import com.valrirex.protocol.app.cmd.server.CMD0B_ServerRegisterResult;
import com.valrirex.protocol.app.cmd.server.CMD74_ServerReturnParameter;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * True from a validated OK click until the register result arrives; it decides whether a
	 * parameter command triggers the register send.
	 */
	private boolean doProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		// Cleared here; this screen starts the connection itself from onClick when the session is
		// not connected.
		autoConnect = false;
	}

	private EditText et_account;
	private EditText et_email;
	private EditText et_password;
	private Button btn_ok;

	@Override
	void initViews() {
		super.initViews();
		et_account = (EditText) findViewById(R.id.et_account);
		et_email = (EditText) findViewById(R.id.et_email);
		et_password = (EditText) findViewById(R.id.et_pass);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each empty field shows its own prompt; checkField then rejects a malformed email with a
		// toast.
		if (UIHelper.checkEmptyFields(this, new UIHelper.EditTextCheckWraper(et_account, R.string.please_input_account),
				new UIHelper.EditTextCheckWraper(et_email, R.string.please_input_email), new UIHelper.EditTextCheckWraper(et_password,
						R.string.please_input_pass))) {
			if (UIHelper.checkField(et_email, new UIHelper.CheckListener() {

				@Override
				public boolean rule(EditText et) {
					return UIHelper.validateEmail(et.getText().toString());
				}

				@Override
				public void onFailed(EditText et) {
					UIHelper.showToast(RegisterActivity.this, R.string.invildate_email);
				}

			})) {
				// Set before connecting so that the parameter command which follows sends the
				// register request.
				doProgress = true;
				UIHelper.showProgressDialog(this);
				if (this.getSession().isConnected())
					this.getSession().send(
							new CMD0A_Register(et_account.getText().toString(), et_password.getText().toString(), null,
									et_email.getText().toString()));
				else
					this.getSession().connect();
			}
		}
	}

	@Override
	public void onReceiveCommand(ServerCommand cmd) {
		super.onReceiveCommand(cmd);
		switch (cmd.CMDByte) {
		// registration succeeded
		case CMD0B_ServerRegisterResult.Command:
			// On success, the entered account and password are stored, auto-login and remembered
			// password are enabled, and the settings are saved before leaving.
			doProgress = false;
			UIHelper.closeProgressDialog();
			SessionManager.USERNAME = et_account.getText().toString();
			SessionManager.PASSWORD = et_password.getText().toString();
			SessionManager.AUTO_LOGIN = true;
			SessionManager.REMEMBER_PASS = true;
			SharedPreferencesHelper.saveConfig(this);
			onBackPressed();
			break;

		case CMD74_ServerReturnParameter.Command:
			if (!doProgress) { // not started here: just close
				UIHelper.closeProgressDialog();
			} else {
				// The connection started from onClick is up, so the register request is built from
				// the current field values and sent now; the progress dialog stays open until the
				// result arrives.
				this.getSession().send(
						new CMD0A_Register(et_account.getText().toString(), et_password.getText().toString(), null,
								et_email.getText().toString()));
			}
			break;
		default:
			break;
		}
	}
}
