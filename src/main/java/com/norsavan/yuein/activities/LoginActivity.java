/*
 * Presents the account login form and drives the session until the device list arrives. onResume
 * fills the fields from SessionManager's static settings and registers a SessionReceiver built
 * with this activity as its listener. It then either jumps to TabActivity when LOGIN_USER is
 * already set or calls doLogin when AUTO_LOGIN is on; onPause unregisters the receiver. The login
 * button stores the typed credentials and the checkbox flags in SessionManager, persists them and
 * calls doLogin. Replies arrive in onReceiveCommand: a login reply records LOGIN_USER, and a
 * device-list reply closes the progress dialog and opens TabActivity.
 */
package com.norsavan.yuein.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norsavan.yuein.R;
import com.norsavan.yuein.broadcast.SessionReceiver;
import com.norsavan.yuein.helper.ActivityHelper;
import com.norsavan.yuein.helper.ErrorHelper;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.SharedPreferencesHelper;
import com.norsavan.yuein.helper.UIHelper;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;

public class LoginActivity extends Activity implements View.OnClickListener, SessionReceiver.SessionListener {
  private static final String               TAG          = LoginActivity.class.getSimpleName();
  private EditText                          tf_user;
  private EditText                          tf_pass;
  private CheckBox                          checkbox;
  private Button                            btn_login;
  private Button                            btn_forget;
  private Button                            btn_register;

  /**
   * True only between onResume and onPause; the thread that waits for the SessionManager instance
   * checks it, so auto-login never starts for an activity that has left the front.
   */
  private boolean                           isActive     = false;
  /**
   * Taken when the activity is constructed; onResume handles a null here by polling getInstance on
   * a background thread.
   */
  private SessionManager                    sm           = SessionManager.getInstance();
  private SessionReceiver                   receiver     = new SessionReceiver(this);

  /**
   * The progress dialog opened here is closed by a server exception, by the device-list reply, by
   * onDisconnect or by onDestroy.
   */
  private void doLogin() {
    UIHelper.showProgressDialog(this);
    if (!sm.isConnected()) {
      sm.connect(); // 连接成功后进行登陆操作
    } else {
      sm.doLogin();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityHelper.addActivity(this);
    setContentView(R.layout.activity_login);
    initViews();

    // onCreate runs before onResume, so whatever this puts into SessionManager is in place before
    // onResume prefills the fields from it.
    SharedPreferencesHelper.loadConfig2SM(this);
  }

  private void initViews() {
    tf_user = (EditText) findViewById(R.id.tf_user);
    tf_pass = (EditText) findViewById(R.id.tf_pass);
    checkbox = (CheckBox) findViewById(R.id.checkbox);

    btn_login = (Button) findViewById(R.id.btn_login);
    btn_login.setOnClickListener(this);

    btn_forget = (Button) findViewById(R.id.btn_forget);
    btn_forget.setOnClickListener(this);

    btn_register = (Button) findViewById(R.id.btn_register);
    btn_register.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    isActive = true;

    tf_user.setText(SessionManager.USERNAME);
    checkbox.setChecked(SessionManager.REMEMBER_PASS);
    // With the box unchecked the password field is cleared, so a password typed earlier is not
    // left showing after a resume.
    if (checkbox.isChecked()) {
      tf_pass.setText(SessionManager.PASSWORD);
    } else {
      tf_pass.setText("");
    }

    // Session also is a broadcast receiver
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.norsavan.yuein.SessionManager.close");
    filter.addAction("com.norsavan.yuein.SessionManager.cmd");
    filter.addAction("com.norsavan.yuein.SessionManager.connect");
    // Paired with unregisterReceiver in onPause, so this activity only hears session broadcasts
    // while it is in front.
    registerReceiver(receiver, filter);

    if (sm != null) {
      // A non-null LOGIN_USER means a user is already logged in, so the form is skipped and this
      // activity finishes.
      if (SessionManager.LOGIN_USER != null) {
        startActivity(new Intent(this, TabActivity.class));
        finish();
      } else {
        if (SessionManager.AUTO_LOGIN) {
          doLogin(); // 自动登陆，先进行连接
        }
      }
    } else {
      // Checks every 100 ms until getInstance returns an instance, then auto-logs in only if still
      // active; doLogin is posted to the UI thread because it opens a dialog.
      new Thread(new Runnable() {
        @Override
        public void run() {
          while (sm == null) {
            sm = SessionManager.getInstance();
            try {
              Thread.sleep(100);
            } catch (InterruptedException e) {}
          }
          if (isActive) {
            if (SessionManager.AUTO_LOGIN) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  doLogin(); // 自动登陆，先进行连接
                }
              });
            }
          }
        }
      }).start();
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    isActive = false;
    unregisterReceiver(receiver);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityHelper.removeActivity(this);
    // Closing the dialog here keeps it from outliving this activity's window.
    UIHelper.closeProgressDialog();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_login:
      // Continues only when checkEmptyFields returns true for the account and password fields.
      if (UIHelper.checkEmptyFields(this, new UIHelper.EditTextCheckWraper(tf_user, R.string.please_input_account),
          new UIHelper.EditTextCheckWraper(tf_pass, R.string.please_input_pass))) {
        // 保存账号密码到SessionManager
        SessionManager.USERNAME = tf_user.getText().toString();
        SessionManager.PASSWORD = tf_pass.getText().toString();
        // One checkbox sets both AUTO_LOGIN and REMEMBER_PASS, and saveConfig below runs with
        // these values.
        if (checkbox.isChecked()) {
          SessionManager.AUTO_LOGIN = true;
          SessionManager.REMEMBER_PASS = true;
        } else {
          SessionManager.AUTO_LOGIN = false;
          SessionManager.REMEMBER_PASS = false;
        }
        // 保存账号到xml文件
        SharedPreferencesHelper.saveConfig(this);

        // 暂时设置为true
        SessionManager.AUTO_LOGIN = true;
        // AUTO_LOGIN was set true after saveConfig ran, so the in-memory flag is true while the
        // saved value still follows the checkbox.
        doLogin(); // 手动操作始终进行登陆
      }
      break;
      
    case R.id.btn_forget:
      SessionManager.AUTO_LOGIN = false; // 手动操作保持false
      startActivity(new Intent(LoginActivity.this, Forget1Activity.class));
      break;
      
    case R.id.btn_register:
      SessionManager.AUTO_LOGIN = false; // 手动操作保持false
      startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
      break;
    }
  }

  @Override
  public void onReceiveCommand(ServerCommand cmd) {
    // A CMDFF_ServerException instance is handled here whatever its CMDByte; the switch gives the
    // same handling to any command whose CMDByte equals that class's Command value.
    if (cmd instanceof CMDFF_ServerException) {
      // server exception.
      UIHelper.closeProgressDialog();
      UIHelper.showToast(this, ErrorHelper.handleError(this, (CMDFF_ServerException) cmd));
    } else {
      switch (cmd.CMDByte) {
      case CMDFF_ServerException.Command:
        // exception
        UIHelper.closeProgressDialog();
        UIHelper.showToast(this, ErrorHelper.handleError(this, (CMDFF_ServerException) cmd));
        break;
      case CMD03_ServerLoginRespond.Command:
        // login respond
        SessionManager.LOGIN_USER = ((CMD03_ServerLoginRespond) cmd).getInfo();
        break;
      case CMD05_ServerRespondAllDeviceList.Command:
        // device list
        SharedPreferencesHelper.loadConfig2SM(this);
        
        UIHelper.closeProgressDialog();
        // 进入主界面
        startActivity(new Intent(this, TabActivity.class));
        finish();
        break;
      default:
        break;
      }
    }
  }

  @Override
  public void onTimerUpdate() {}
  
  @Override
  public void onConnect() {
    Log.w(TAG, "Connected to server");
  }

  @Override
  public void onDisconnect() {
    Log.w(TAG, "Disconnect from server");
    // Every disconnect ends the waiting state and shows the connect_fail message, whose only
    // button dismisses it.
    UIHelper.closeProgressDialog();
    
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.connect_fail).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }
  
  @Override
  public void onDeviceUpdate() {
    // do nothing
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    // Ends the whole process after this activity finishes, rather than returning to a previous
    // screen.
    System.exit(0);
  }
}
