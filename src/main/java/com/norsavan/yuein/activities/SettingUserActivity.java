package com.norsavan.yuein.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norsavan.yuein.R;
import com.norsavan.yuein.camera.fragment.VideoFragment;
import com.norsavan.yuein.helper.ActivityHelper;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.service.BridgeService;

import vstc2.nativecaller.NativeCaller;

/**
 * Login of the camera "cameraid": shows its admin user (the third user of the camera) and saves
 * a new name/password on the camera, then in the device record (CameraDetailActivity) so later
 * connections use it. The navigation's right button saves.
 */
public class SettingUserActivity extends BaseActivity implements BridgeService.IpcamClientInterface,
        BridgeService.SetResultInterface, CompoundButton.OnCheckedChangeListener {

    private String did;
    private EditText editName;
    private EditText editPwd;
    private String user1 = "", pwd1 = "", user2 = "", pwd2 = "";
    private String newName, newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settinguser);
        did = getIntent().getStringExtra("cameraid");
        initViews();
        BridgeService.setIpcamClientInterface(this);
        BridgeService.setSetResultInterface(this);
        UIHelper.showProgressDialog(this, getString(R.string.user_getparams));
        NativeCaller.PPPPGetSystemParams(did, BridgeService.PARAMS_USER);
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.user_admin);
        editName = (EditText) findViewById(R.id.edit_name);
        editPwd = (EditText) findViewById(R.id.edit_pwd);
        ((CheckBox) findViewById(R.id.cbox_show_pwd)).setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BridgeService.setIpcamClientInterface(null);
        BridgeService.setSetResultInterface(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        editPwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        editPwd.setSelection(editPwd.getText().length());
    }

    @Override
    public void onRightButtonClick(Button btn) {
        newName = editName.getText().toString().trim();
        newPwd = editPwd.getText().toString();
        if (newName.isEmpty() || newPwd.isEmpty()) {
            UIHelper.showToast(this, R.string.pwd_no_empty);
            return;
        }
        UIHelper.showProgressDialog(this, true);
        // The other two users are sent back unchanged.
        NativeCaller.TransferMessage(did, "set_users.cgi?user1=" + Uri.encode(user1) + "&pwd1=" + Uri.encode(pwd1)
                + "&user2=" + Uri.encode(user2) + "&pwd2=" + Uri.encode(pwd2) + "&user3=" + Uri.encode(newName)
                + "&pwd3=" + Uri.encode(newPwd) + "&loginuse=" + VideoFragment.username
                + "&loginpas=" + VideoFragment.password, 1);
    }

    @Override
    public void callBackUserParams(String cbDid, final String user1, final String pwd1, final String user2,
                                   final String pwd2, final String user3, final String pwd3) {
        if (!did.equals(cbDid)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SettingUserActivity.this.user1 = user1;
                SettingUserActivity.this.pwd1 = pwd1;
                SettingUserActivity.this.user2 = user2;
                SettingUserActivity.this.pwd2 = pwd2;
                UIHelper.closeProgressDialog();
                editName.setText(user3);
                editPwd.setText(pwd3);
            }
        });
    }

    @Override
    public void callBackSetResult(String cbDid, int paramType, final int result) {
        if (!did.equals(cbDid) || paramType != BridgeService.PARAMS_USER) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIHelper.closeProgressDialog();
                if (result != 0) {
                    UIHelper.showToast(SettingUserActivity.this, R.string.user_set_failed);
                    return;
                }
                VideoFragment.username = newName;
                VideoFragment.password = newPwd;
                for (Activity a : ActivityHelper.runningActivities) {
                    if (a instanceof CameraDetailActivity) {
                        ((CameraDetailActivity) a).updateUserPass(newName, newPwd);
                    }
                }
                UIHelper.showToast(SettingUserActivity.this, R.string.user_set_success);
            }
        });
    }

    @Override
    public void BSMsgNotifyData(String cbDid, int type, int param) {
        // Losing the camera while waiting ends the wait.
        if (did.equals(cbDid) && type == BridgeService.MSG_TYPE_PPPP_STATUS && param != BridgeService.PPPP_STATUS_ON_LINE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIHelper.closeProgressDialog();
                    UIHelper.showToast(SettingUserActivity.this, R.string.CameraIsNotOnline);
                }
            });
        }
    }

    @Override
    public void BSSnapshotNotify(String cbDid, byte[] bImage, int len) {
        // No snapshot is asked for on this screen.
    }

    @Override
    public void CameraStatus(String cbDid, int status) {
        // The connection state arrives through BSMsgNotifyData.
    }
}
