package com.norsavan.yuein.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.camera.fragment.VideoFragment;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.service.BridgeService;

import vstc2.nativecaller.NativeCaller;

/**
 * Firmware of the camera "did": asks the camera for its current and latest version, and lets the
 * user start the upgrade when they differ.
 */
public class CameraUpgradeActivity extends BaseActivity implements View.OnClickListener,
        BridgeService.CallBackMessageInterface, BridgeService.SetResultInterface {

    private String did;
    private TextView tvCurVer;
    private TextView tvLatVer;
    private View btnUpgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_upgrade);
        did = getIntent().getStringExtra("did");
        initViews();
        BridgeService.setCallBackMessage(this);
        BridgeService.setSetResultInterface(this);
        UIHelper.showProgressDialog(this, true);
        NativeCaller.TransferMessage(did, "check_upgrade.cgi?" + login(), 1);
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.upgrade);
        tvCurVer = (TextView) findViewById(R.id.tv_cur_ver);
        tvLatVer = (TextView) findViewById(R.id.tv_lat_ver);
        btnUpgrade = findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(this);
        btnUpgrade.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BridgeService.setCallBackMessage(null);
        BridgeService.setSetResultInterface(null);
    }

    private static String login() {
        return "loginuse=" + VideoFragment.username + "&loginpas=" + VideoFragment.password;
    }

    @Override
    public void CallBackGetStatus(String cbDid, String resultPbuf, int cmd) {
        if (!did.equals(cbDid) || !resultPbuf.contains("sys_ver=")) {
            return;
        }
        final String current = BridgeService.parseString(resultPbuf, "sys_ver=");
        final String latest = BridgeService.parseString(resultPbuf, "new_ver=");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIHelper.closeProgressDialog();
                tvCurVer.setText(current);
                tvLatVer.setText(latest == null ? current : latest);
                // Only a newer firmware than the running one can be installed.
                btnUpgrade.setEnabled(latest != null && !latest.equals(current));
            }
        });
    }

    @Override
    public void callBackSetResult(String cbDid, int paramType, final int result) {
        if (!did.equals(cbDid) || paramType != BridgeService.PARAMS_UPGRADE) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIHelper.closeProgressDialog();
                UIHelper.showToast(CameraUpgradeActivity.this, result == 0 ? R.string.succ : R.string.error_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        btnUpgrade.setEnabled(false);
        UIHelper.showProgressDialog(this, true);
        NativeCaller.TransferMessage(did, "auto_upgrade.cgi?" + login(), 1);
    }
}
