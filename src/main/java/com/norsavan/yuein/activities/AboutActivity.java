package com.norsavan.yuein.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.VersionHelper;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.about_us);
        TextView version = (TextView) findViewById(R.id.about_version_code);
        version.setText(getString(R.string.version) + " " + VersionHelper.getVersion(this));
    }
}
