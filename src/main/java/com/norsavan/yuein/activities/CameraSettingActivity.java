/*
 * Shows a camera's picture settings, taken from the CameraParamBean passed as the "cameraParam"
 * extra, and sends each change to the device with NativeCaller.PPPPCameraControl, addressed by its
 * did. Sliders send their value when released, switches send when toggled, and the frequency
 * overlay sends a fixed value per button. The upgrade, Wi-Fi and password rows open other
 * activities for the same did. Leaving with Back requests the camera parameters again.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.norsavan.yuein.R;
import com.norsavan.yuein.camera.bean.CameraParamBean;
import com.norsavan.yuein.service.BridgeService;
import com.norsavan.yuein.views.SwitchButton;

import vstc2.nativecaller.NativeCaller;

/**
 * 类描述：摄像头设置界面
 */
public class CameraSettingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Command codes for PPPPCameraControl. The flip and frequency commands use the literals 5 and
     * 3 directly.
     */
    private final int BRIGHT = 1;
    private final int CONTRAST = 2;
    private final int IR_STATE = 14;

    private CameraParamBean cameraParamBean;//摄像头参数

    private SeekBar sbBrightness;
    private SeekBar sbContrast;
    private SwitchButton sbNightVision;
    private SwitchButton sbVerMirror;
    private SwitchButton sbHorMirror;
    private LinearLayout rlFrequencyMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);

        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity starts finishing. It asks the device for its camera parameters
        // again with BridgeService.PARAMS_CAMERA.
        NativeCaller.PPPPGetSystemParams(cameraParamBean.getDid(), BridgeService.PARAMS_CAMERA);
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.settings);
        // The "cameraParam" extra is required. Every later command takes its did from this bean.
        cameraParamBean = (CameraParamBean) getIntent().getExtras().get("cameraParam");

        sbBrightness = (SeekBar) findViewById(R.id.sb_brightness);
        sbBrightness.setOnSeekBarChangeListener(this);
        sbBrightness.setProgress(cameraParamBean.getBrightness());

        sbContrast = (SeekBar) findViewById(R.id.sb_contrast);
        sbContrast.setOnSeekBarChangeListener(this);
        sbContrast.setProgress(cameraParamBean.getContrast());

        sbNightVision = (SwitchButton) findViewById(R.id.sb_night_vision);
        sbNightVision.setOnCheckedChangeListener(this);
        sbNightVision.setChecked(cameraParamBean.getIrcut() == 1 ? true : false);

        sbHorMirror = (SwitchButton) findViewById(R.id.sb_hor_mirror);

        sbVerMirror = (SwitchButton) findViewById(R.id.sb_ver_mirror);
        // The flip value packs both mirrors: 0 is neither, 1 is vertical, 2 is horizontal and 3 is
        // both. Any other value leaves both switches at their layout defaults.
        int flip = cameraParamBean.getFlip();
        switch (flip) {
            case 0:
                sbVerMirror.setChecked(false);
                sbHorMirror.setChecked(false);
                break;
            case 1:
                sbVerMirror.setChecked(true);
                sbHorMirror.setChecked(false);
                break;
            case 2:
                sbVerMirror.setChecked(false);
                sbHorMirror.setChecked(true);
                break;
            case 3:
                sbVerMirror.setChecked(true);
                sbHorMirror.setChecked(true);
                break;
        }
        // Listened to once set, so showing the stored flip sends nothing.
        sbHorMirror.setOnCheckedChangeListener(this);
        sbVerMirror.setOnCheckedChangeListener(this);

        findViewById(R.id.rl_upgrade).setOnClickListener(this);
        findViewById(R.id.rl_wifi).setOnClickListener(this);
        findViewById(R.id.rl_pwd).setOnClickListener(this);
        findViewById(R.id.rl_frequency).setOnClickListener(this);

        rlFrequencyMenu = (LinearLayout) findViewById(R.id.rl_frequency_menu);
        rlFrequencyMenu.setOnClickListener(this);

        findViewById(R.id.btn_freq_50).setOnClickListener(this);
        findViewById(R.id.btn_freq_60).setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only the value at release is sent, so dragging a slider issues one command instead of one
     * per step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (seekBar == sbBrightness) {
            // 调节亮度
            NativeCaller.PPPPCameraControl(cameraParamBean.getDid(), BRIGHT, seekBar.getProgress());
        } else if (seekBar == sbContrast) {
            // 调节对比度
            NativeCaller.PPPPCameraControl(cameraParamBean.getDid(), CONTRAST, seekBar.getProgress());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView == sbNightVision) {

            NativeCaller.PPPPCameraControl(cameraParamBean.getDid(), IR_STATE, sbNightVision.isChecked() ? 1 : 0);
        } else if (buttonView == sbHorMirror || buttonView == sbVerMirror) {

            // Rebuilds the value decoded in initViews: vertical counts 1 and horizontal counts 2.
            // For example, with only horizontal checked the device receives 2, and with both
            // checked it receives 3.
            int flip = 0;
            if (sbVerMirror.isChecked()) {
                if (sbHorMirror.isChecked()) {
                    flip = 3;
                } else {
                    flip = 1;
                }
            } else {
                if (sbHorMirror.isChecked()) {
                    flip = 2;
                } else {
                    flip = 0;
                }
            }
            // Both mirror switches share this single command, so toggling either one sends the
            // combined state of the two.
            NativeCaller.PPPPCameraControl(cameraParamBean.getDid(), 5, flip);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // rl_frequency opens the overlay, and tapping the overlay itself hides it. The 50
            // button sends 0 and the 60 button sends 1 with command 3, then each closes the
            // overlay.
            case R.id.rl_frequency:
                rlFrequencyMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_upgrade:
                // The upgrade screen receives the did under "did", while the Wi-Fi and password
                // screens receive it under "cameraid".
                startActivity(new Intent(this, CameraUpgradeActivity.class).putExtra("did", cameraParamBean.getDid()));
                break;
            case R.id.rl_wifi:
                startActivity(new Intent(this, SettingWifiActivity.class).putExtra("cameraid", cameraParamBean.getDid()));
                break;
            case R.id.rl_pwd:
                startActivity(new Intent(this, SettingUserActivity.class).putExtra("cameraid", cameraParamBean.getDid()));
                break;
            case R.id.rl_frequency_menu:
                rlFrequencyMenu.setVisibility(View.GONE);
                break;
            case R.id.btn_freq_50:
                NativeCaller.PPPPCameraControl(cameraParamBean.getDid(), 3, 0);
                rlFrequencyMenu.setVisibility(View.GONE);
                break;
            case R.id.btn_freq_60:
                NativeCaller.PPPPCameraControl(cameraParamBean.getDid(), 3, 1);
                rlFrequencyMenu.setVisibility(View.GONE);
                break;
        }
    }
}
