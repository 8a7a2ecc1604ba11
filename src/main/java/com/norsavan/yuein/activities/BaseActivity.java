/*
 * Common base for the app's screens, tying each one to the shared SessionManager connection. While
 * an activity is resumed, a SessionReceiver registered for the session broadcast actions passes
 * them to the SessionListener callbacks here, and onPause unregisters it. onResume reconnects a
 * dropped session behind a progress dialog. onDeviceUpdate closes that dialog once devices arrive
 * during login, and onDisconnect offers a reconnect dialog. The reconnectDialog field is the state
 * these paths share: non-null means a dialog is already up.
 */
package com.norsavan.yuein.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;

import com.norsavan.yuein.R;
import com.norsavan.yuein.broadcast.SessionReceiver;
import com.norsavan.yuein.helper.ActivityHelper;
import com.norsavan.yuein.helper.ErrorHelper;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.views.MyProgressDialog;
import com.norsavan.yuein.views.NavigationView;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;

public class BaseActivity extends Activity implements NavigationView.NavigationEventChangeListener,
        SessionReceiver.SessionListener {

    NavigationView navigation;

    /**
     * When a subclass sets this to false, onResume leaves a dropped session alone instead of
     * reconnecting.
     */
    boolean autoConnect = true;

    private SessionReceiver receiver = new SessionReceiver(this);

    AlertDialog reconnectDialog;

    /**
     * Returns the SessionManager singleton; if none exists yet, the service is started and the
     * instance is read once more, and callers here use the result without a null check.
     */
    protected SessionManager getSession() {
        SessionManager manager = SessionManager.getInstance();
        if (null == manager) {
            ActivityHelper.startService(this);
            manager = SessionManager.getInstance();
        }

        return manager;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: the old progress dialog is closed, the session is disconnected, the
        // 15-second progress dialog is shown, and only then is connect called, so the dialog is up
        // for the whole attempt.
        if(autoConnect && !getSession().isConnected()) {

            UIHelper.closeProgressDialog();

            getSession().disconnect();

            showLoginDialog();

            getSession().connect();
        }

        // Registering here and unregistering in onPause means session events reach only the
        // activity in front; the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norsavan.yuein.SessionManager.close");
        filter.addAction("com.norsavan.yuein.SessionManager.cmd");
        filter.addAction("com.norsavan.yuein.SessionManager.connect");
        filter.addAction("com.norsavan.yuein.SessionManager.device.all.update");
        filter.addAction("com.norsavan.yuein.SessionManager.device.timer.update");
        filter.addAction("com.norsavan.yuein.SessionManager.show.dialog");
        registerReceiver(receiver, filter);
    }

    private void showLoginDialog() {
        // If the dialog is still open after 15000 ms, the timeout disconnects the session, ending
        // the attempt.
        UIHelper.showProgressDialog(this, 15000, new MyProgressDialog.DialogTimeoutListener() {
            @Override
            public void onTimeout() {
                getSession().disconnect();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(receiver);

        UIHelper.cancelToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityHelper.removeActivity(this);

        UIHelper.closeProgressDialog();

        // A reconnect dialog that is still showing is cancelled, so no dialog outlives its
        // activity, and the field is then cleared.
        if(reconnectDialog != null) {
            if(reconnectDialog.isShowing()) {
                reconnectDialog.cancel();
            }
        }

        reconnectDialog = null;
    }

    /**
     * Subclasses call this after setContentView; the layout must contain R.id.navigation, whose
     * button clicks then come back to this activity.
     */
    void initViews() {

        navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setListener(this);
    }

    public void send(ClientCommand cmd) {
        getSession().send(cmd);
    }

    @Override
    public void onLeftButtonClick(Button btn) {

        onBackPressed();
    }

    @Override
    public void onRightButtonClick(Button btn) {

    }

    @Override
    public void onDeviceUpdate() {

        //--------设备列表更新完成
        if(SessionManager.IN_LOGIN_PROGRESS) {
            // IN_LOGIN_PROGRESS is static, so the first resumed activity to see the device update
            // clears it and closes the progress; later updates leave dialogs alone.
            SessionManager.IN_LOGIN_PROGRESS = false;

            UIHelper.closeProgressDialog();

            if(reconnectDialog != null) {
                if(reconnectDialog.isShowing()) {
                    reconnectDialog.cancel();
                }
            }

            reconnectDialog = null;
        }

    }

    @Override
    public void onTimerUpdate() {

    }

    @Override
    public void onReceiveCommand(ServerCommand cmd) {
        //--------接收到服务器回复的指令
        if(cmd instanceof CMDFF_ServerException) {
            //--------服务器异常
            UIHelper.closeProgressDialog();
            UIHelper.showToast(BaseActivity.this, ErrorHelper.handleError(this, (CMDFF_ServerException) cmd));
        } else {

            switch (cmd.CMDByte) {
                case CMDFF_ServerException.Command:
                    //--------服务器异常
                    UIHelper.closeProgressDialog();
                    UIHelper.showToast(BaseActivity.this, ErrorHelper.handleError(this, (CMDFF_ServerException) cmd));
                    break;
                // For command byte 13 this asks the server for the full device list.
                case 13:
                    //--------成功登陆服务器
                    send(new CMD04_GetAllDeviceList());
                    break;
            }
        }
    }

    @Override
    public void onConnect() {

    }

    @Override
    public void onDisconnect() {
        //--------连接中断

        UIHelper.closeProgressDialog();

        // No dialog is built when the disconnect is flagged to be ignored, a dialog already
        // exists, the activity is finishing, or the session is connected again.
        if(SessionManager.ignoreOnceDisconnect || reconnectDialog != null || isFinishing() || getSession().isConnected()) {
            return;
        }

        // Back and outside touches cannot dismiss it, so the user must choose; both handlers clear
        // reconnectDialog first so a later disconnect can show a new one.
        reconnectDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.connect_fail_reconnect)
                .setNegativeButton(R.string.reconnect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reconnectDialog = null;
                        dialog.dismiss();

                        showLoginDialog();
                        getSession().disconnect();
                        getSession().connect();
                    }
                })
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reconnectDialog = null;

                        dialog.dismiss();
                        getSession().logout(BaseActivity.this);
                        finish();
                    }
                })
                .setCancelable(false).create();
        reconnectDialog.show();
    }
}
