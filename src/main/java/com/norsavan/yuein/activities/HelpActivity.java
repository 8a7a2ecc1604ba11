package com.norsavan.yuein.activities;

import android.os.Bundle;

import com.norsavan.yuein.R;

/**
 * Help screen: the instructions are the static text of its layout.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.help);
    }
}
