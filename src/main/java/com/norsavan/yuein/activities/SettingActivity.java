/*
 * Shows the account settings screen with the app version and the signed-in user's name and email,
 * and offers help, about, password change and logout. Each text label and its matching button open
 * the same screen, while btn_ok logs the session out.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.VersionHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_change_pass;
    private TextView tv_help;
    private TextView tv_about_us;

    private Button btn_change_pass;
    private Button btn_help;
    private Button btn_about_us;
    private Button btn_ok;
    private Button btn_version;
    private Button btn_account;
    private Button btn_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    void initViews() {
        super.initViews();
        // Hides the navigation bar's left button on this screen.
        navigation.getBtn_left().setVisibility(View.GONE);
        tv_change_pass = (TextView) findViewById(R.id.tv_change_pass);
        tv_change_pass.setOnClickListener(this);
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);
        tv_about_us = (TextView) findViewById(R.id.tv_about_us);
        tv_about_us.setOnClickListener(this);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        btn_change_pass = (Button) findViewById(R.id.btn_change_pass);
        btn_change_pass.setOnClickListener(this);
        btn_help = (Button) findViewById(R.id.btn_help);
        btn_help.setOnClickListener(this);
        btn_about_us = (Button) findViewById(R.id.btn_about_us);
        btn_about_us.setOnClickListener(this);
        btn_version = (Button) findViewById(R.id.btn_version);
        btn_version.setText(VersionHelper.getVersion(this));
        btn_account = (Button) findViewById(R.id.btn_account);
        // Reads the name and email from SessionManager.LOGIN_USER, so a user must be signed in
        // before this screen opens.
        btn_account.setText(SessionManager.LOGIN_USER.getName());
        btn_email = (Button) findViewById(R.id.btn_email);
        btn_email.setText(SessionManager.LOGIN_USER.getEmail());
    }

    @Override
    public void onClick(View view) {
        if (view == tv_change_pass || view == btn_change_pass) {
            startActivity(new Intent(this, ChangePassActivity.class));
        } else if (view == tv_about_us || view == btn_about_us) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (view == tv_help || view == btn_help) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (view == btn_ok) {
            getSession().logout(this);
        }
    }
}
