/*
 * Detail screen for a single camera, with a video fragment and a history fragment stacked in one
 * container and switched by two segment buttons. The camera is passed in through the static
 * setDevice before the activity starts. That call keeps the device and a CameraBean parsed from
 * its place JSON, and the fragments reach the did and credentials through this activity. On resume
 * and on each device update, the device is looked up again by id in deviceCenter. Credential
 * changes are written back into place and sent to the server as CMD12_ModifyDevice.
 */
package com.norsavan.yuein.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norsavan.yuein.R;
import com.norsavan.yuein.camera.fragment.HistoryFragment;
import com.norsavan.yuein.camera.fragment.VideoFragment;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.model.CameraBean;
import com.norsavan.yuein.model.Switcher;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.List;

public class CameraDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button btnVideo;
    private Button btnHistory;
    private Button btnSettings;
    /**
     * Static, so every instance shares it. It must be set through setDevice before onCreate, since
     * initViews reads its name.
     */
    private static Switcher device;
    private static CameraBean cameraBean;
    private Button btnSeg;

    public static Switcher getDevice() {
        return device;
    }

    /**
     * camera must not be null; cameraBean is rebuilt from the stored device's place on each call,
     * so the two match right after it.
     */
    public static void setDevice(Switcher camera) {
        CameraDetailActivity.device = camera.deepCopy();
        CameraDetailActivity.cameraBean = new CameraBean().fromJson(CameraDetailActivity.device.getPlace());
    }

    /**
     * These getters read cameraBean, which stays null until setDevice has run.
     */
    public String getDid() {
        return cameraBean.getDid();
    }

    public String getUsername() {
        return cameraBean.getUsername();
    }

    public String getPassword() {
        return cameraBean.getPassword();
    }

    /**
     * The bean is changed first and then serialised into place, so the command carries the new
     * username and password together with the unchanged id and name.
     */
    public void updateUserPass(String username, String password) {
        cameraBean.setUsername(username);
        cameraBean.setPassword(password);

        device.setPlace(cameraBean.toJson());
        send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));
    }

    public LinearLayout llPortrait;
    public LinearLayout llFull;

    VideoFragment videoFragment;
    HistoryFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);

        initViews();

        // Fragments are added only on first creation; a recreated screen gets them back through
        // onAttachFragment. Both share one container, and history starts hidden so video shows first.
        if (savedInstanceState == null) {
            videoFragment = new VideoFragment();
            videoFragment.setActivity(this);

            historyFragment = new HistoryFragment();
            historyFragment.setActivity(this);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, videoFragment);
            transaction.add(R.id.container, historyFragment);

            transaction.hide(historyFragment);
            transaction.commit();
        }
    }

    /**
     * Also called for the fragments that the fragment manager brings back when this screen is
     * recreated, before their onCreate, so both fields and the fragments' activity are set again.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof VideoFragment) {
            videoFragment = (VideoFragment) fragment;
            videoFragment.setActivity(this);
        } else if (fragment instanceof HistoryFragment) {
            historyFragment = (HistoryFragment) fragment;
            historyFragment.setActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the camera from deviceCenter so changes made while another screen was in front
        // are picked up.
        onDeviceUpdate();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only while the portrait layout is showing; otherwise it just
        // requests portrait orientation.
        if (llPortrait.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDeviceUpdate() {
        super.onDeviceUpdate();

        // Entries are matched by id under the list's lock, and a match replaces the static device
        // and cameraBean through setDevice. If there is no match or no camera list, the previous
        // values stay.
        List<CommonDevice> deviceList = SessionManager.deviceCenter.get(SessionManager.DeviceType.CAMERA.value());
        if (deviceList != null && !deviceList.isEmpty()) {
            synchronized (deviceList) {
                for (CommonDevice d : deviceList) {
                    if (d.getId().equals(device.getId())) {
                        setDevice((Switcher) d);
                        break;
                    }
                }
            }
        }
    }

    @Override
    void initViews() {
        super.initViews();

        navigation.setTvTitle(device.getName());

        btnSeg = (Button) findViewById(R.id.btn_seg);
        btnVideo = (Button) findViewById(R.id.btn_video);
        btnVideo.setOnClickListener(this);
        btnHistory = (Button) findViewById(R.id.btn_history);
        btnHistory.setOnClickListener(this);
        btnSettings = (Button) findViewById(R.id.btn_settings);
        btnSettings.setOnClickListener(this);

        llPortrait = (LinearLayout) this.findViewById(R.id.ll_portrait);
        llFull = (LinearLayout) this.findViewById(R.id.ll_full);
    }

    @Override
    public void onClick(View view) {
        if (view == btnVideo) {
            // btnSeg's selected state and the text colours mark the active tab: unselected with
            // white video text for video, selected with white history text for history.
            btnSeg.setSelected(false);
            btnVideo.setTextColor(Color.WHITE);
            btnHistory.setTextColor(this.getResources().getColor(R.color.darker_gray));

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(videoFragment);
            transaction.hide(historyFragment);
            transaction.commit();
        } else if (view == btnHistory) {
            btnSeg.setSelected(true);
            btnVideo.setTextColor(this.getResources().getColor(R.color.darker_gray));
            btnHistory.setTextColor(Color.WHITE);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(videoFragment);
            transaction.show(historyFragment);
            transaction.commit();
        } else if (view == btnSettings) {
            // Settings open only for an online camera whose video fragment already holds camera
            // parameters. An offline camera shows a toast, and missing parameters do nothing.
            if (!videoFragment.isOnline) {
                UIHelper.showToast(CameraDetailActivity.this, R.string.error_mac_offline);
                return;
            }
            if (videoFragment.cameraParamBean != null) {
                startActivity(new Intent(this, CameraSettingActivity.class)
                        .putExtra("cameraParam", videoFragment.cameraParamBean));
            }
        }
    }
}
