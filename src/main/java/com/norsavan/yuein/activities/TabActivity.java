package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.norsavan.yuein.R;

/**
 * The screen after login: tabs hosting the home grid (MainActivity) and the Wi-Fi device list
 * (WifiDeviceActivity). Each tab is a BaseActivity of its own, so each keeps its session handling.
 */
public class TabActivity extends android.app.TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabhost);

        TabHost tabHost = getTabHost();
        addTab(tabHost, "device", R.string.device, new Intent(this, MainActivity.class));
        addTab(tabHost, "wifi_device", R.string.wifi_device, new Intent(this, WifiDeviceActivity.class));
        tabHost.setCurrentTab(0);
    }

    private void addTab(TabHost tabHost, String tag, int title, Intent content) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
        ((TextView) indicator.findViewById(R.id.textview)).setText(title);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(content));
    }

    /**
     * Like MainActivity: Back sends the user to the home screen and the session keeps running.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }
}
