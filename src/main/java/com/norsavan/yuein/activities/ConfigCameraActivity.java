package com.norsavan.yuein.activities;

import android.os.Bundle;

import com.norsavan.yuein.R;

/**
 * Instructions for putting a camera on the Wi-Fi (automatic and manual), shown as the static text
 * of its layout; the camera is then added from the scan screen.
 */
public class ConfigCameraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_camera);
        initViews();
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.config_camera);
    }
}
