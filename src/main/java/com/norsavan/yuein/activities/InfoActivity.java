/*
 * Shows one device passed in the launching intent, lets the user rename it with the OK button, and
 * lets the user delete it from the right navigation button after a confirmation. Each action sends
 * its command at once when the session is connected. Otherwise it calls connect and leaves a
 * pending flag, and the command-5 device list that arrives later sends the command. Replies 11 and
 * 13 settle the pending action: a delete closes the screen, and a rename updates the cached name.
 * Server exceptions about commands 12 or 10 reset both flags, and every exception re-enables OK
 * and shows a toast.
 */
package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.ErrorHelper;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.views.MyProgressDialog;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD10_DelDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD11_ServerDelDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.common.device.CommonDevice;

/**
 * Screen for renaming or deleting one device. modified == false means a rename (or, with isDelete,
 * a delete) is waiting to be sent; isDelete marks a delete in progress. Both flags decide what
 * happens when command 5 arrives.
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_sn;
    private TextView tv_mac;
    private EditText et_name;
    private Button btn_ok;

    /**
     * Read again from the intent extra "device" on every resume. Its id, name and place are what
     * both commands send.
     */
    private CommonDevice device;

    private boolean modified = true;
    private boolean isDelete = false;
    /**
     * Timeout handed to the progress dialog shown during a delete. When it expires, the listener
     * below shows a failure toast.
     */
    public static final int DELETE_DEVICE_TIMEOUT = 8000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Needs extras holding a CommonDevice under "device", as InfraredActivity and
        // LightActivity pass it. A missing bundle or a different type throws here.
        device = (CommonDevice) intent.getExtras().get("device");
        // Ids starting with "00" show the MAC taken from pid minus its first two characters, so
        // pid "AB12CD" shows "MAC: 12CD". Other devices show their full id as the serial number.
        if(device.getId().startsWith("00")){
            tv_mac.setText("MAC: " +device.getPid().substring(2));
            tv_sn.setText("");
        }
        else{
            tv_mac.setText("");
            tv_sn.setText("SN: " + device.getId());
        }
        et_name.setText(device.getName());
    }

    @Override
    public void onRightButtonClick(Button btn) {
        // The confirmation only appears while modified is true, meaning no rename or delete is
        // waiting for a connection. While one waits, the tap does nothing.
        if (modified)
            new AlertDialog.Builder(this).setMessage(R.string.remove_equipment).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Set before the progress dialog and the send, so a reply or device list
                    // handled afterwards already sees a delete in progress.
                    modified = true;
                    isDelete = true;
                    UIHelper.showProgressDialog(InfoActivity.this, DELETE_DEVICE_TIMEOUT, new MyProgressDialog.DialogTimeoutListener() {
                        @Override
                        public void onTimeout() {
                            // The timeout work is posted to the UI thread before it touches the
                            // flags and the dialog.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A delete still waiting for the connection is dropped.
                                    modified = true;
                                    UIHelper.closeProgressDialog();
                                    UIHelper.showToast(InfoActivity.this, R.string.remove_equipment_fail);
                                }
                            });
                        }
                    });


                    // When connected, modified stays true, so a later command-5 list will not send
                    // the delete a second time.
                    if(getSession().isConnected()){
                        send(new CMD10_DelDevice(device.getId()));
                    }
                    else{
                        // When not connected, this starts a connection; the command-5 branch sends
                        // the delete once the login's device list arrives.
                        modified = false;
                        getSession().connect();
                    }
                }
            }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
    }

    @Override
    void initViews() {
        super.initViews();
        tv_sn = (TextView) findViewById(R.id.tv_sn);
        tv_mac = (TextView) findViewById(R.id.tv_mac);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Marks a rename as pending and cancels any delete state. OK stays disabled until a 13
        // reply, an exception or a disconnect re-enables it.
        modified = false;
        isDelete = false;
        btn_ok.setEnabled(false);
        if(getSession().isConnected()){
            getSession().send(new CMD12_ModifyDevice(device.getId(), et_name.getText().toString(), device.getPlace()));
        }
        else{
            getSession().connect();
        }
    }

    @Override
    public void onReceiveCommand(ServerCommand cmd) {

        // Any server exception closes the progress dialog and re-enables OK. The flags are reset
        // only when the failed command is a modify or a delete.
        if(cmd instanceof CMDFF_ServerException){
            // 18: modify device, 16: delete device
            if (((CMDFF_ServerException) cmd).getCMDCode() == CMD12_ModifyDevice.Command || ((CMDFF_ServerException) cmd).getCMDCode() == CMD10_DelDevice.Command) {
                modified = true;
                isDelete = false;
            }
            btn_ok.setEnabled(true);
            UIHelper.closeProgressDialog();
            ErrorHelper.ErrorCode code = ErrorHelper.ErrorCode.valueOf(((CMDFF_ServerException) cmd).getCode());
            String msg;
            // MAC_OFFLINE always shows the removal-specific offline text, even when a rename
            // failed. Other codes use ErrorHelper's message.
            if (code == ErrorHelper.ErrorCode.MAC_OFFLINE) {
                msg = getString(R.string.remove_equipment_fail_mac_offline);
            } else {
                msg = ErrorHelper.handleError(this, (CMDFF_ServerException) cmd);
            }
            UIHelper.showToast(this, msg);

        }
        else{

            switch (cmd.CMDByte){
                case CMD05_ServerRespondAllDeviceList.Command:
                    // Sends the rename only if one is pending and no delete is running, or a pending
                    // delete once.
                    if (!isDelete && !modified) {
                        send(new CMD12_ModifyDevice(device.getId(), et_name.getText().toString(), device.getPlace()));
                    } else if (!modified) {
                        modified = true;
                        send(new CMD10_DelDevice(device.getId()));
                    }
                    break;

                // The delete succeeded, so the progress dialog is closed and the screen leaves
                // through onBackPressed.
                case CMD11_ServerDelDeviceResult.Command:

                    modified = true;
                    isDelete = true;
                    UIHelper.closeProgressDialog();
                    onBackPressed();
                    break;

                // The rename succeeded. The name the server returned is copied into the local
                // device, so a later delete or rename carries it.
                case CMD13_ServerModifyDeviceResult.Command:
                    modified = true;
                    isDelete = false;
                    device.setName(((CMD13_ServerModifyDeviceResult)cmd).getDevice().getName());
                    btn_ok.setEnabled(true);
                    UIHelper.showToast(this, R.string.succ);
                    break;

                case CMDFF_ServerException.Command:


                    if (((CMDFF_ServerException) cmd).getCMDCode() == CMD12_ModifyDevice.Command || ((CMDFF_ServerException) cmd).getCMDCode() == CMD10_DelDevice.Command) {
                        modified = true;
                        isDelete = false;
                    }
                    btn_ok.setEnabled(true);
                    UIHelper.closeProgressDialog();
                    ErrorHelper.ErrorCode code = ErrorHelper.ErrorCode.valueOf(((CMDFF_ServerException) cmd).getCode());
                    String msg;
                    if (code == ErrorHelper.ErrorCode.MAC_OFFLINE) {
                        msg = getString(R.string.remove_equipment_fail_mac_offline);
                    } else {
                        msg = ErrorHelper.handleError(this, (CMDFF_ServerException) cmd);
                    }
                    UIHelper.showToast(this, msg);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Only OK is re-enabled. The flags stay as they are, so a pending rename or delete is still
     * sent on the next command-5 list.
     */
    @Override
    public void onDisconnect() {
        super.onDisconnect();
        btn_ok.setEnabled(true);

    }
}
