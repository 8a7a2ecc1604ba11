/*
 * Add-camera screen where each choice has a text link and a button, one pair opening
 * ConfigCameraActivity and the other ScanCameraActivity.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsavan.yuein.R;

public class AddCameraActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_change_pass;
    private Button btn_change_pass;
    private TextView tv_help;
    private Button btn_help;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        initViews();
    }

    @Override
    void initViews() {
        // Base setup runs first; then all four views get this activity as click listener, and
        // onClick tells them apart by reference.
        super.initViews();
        tv_change_pass = (TextView)findViewById(R.id.tv_change_pass);
        tv_change_pass.setOnClickListener(this);
        tv_help = (TextView)findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);
        btn_change_pass = (Button)findViewById(R.id.btn_change_pass);
        btn_change_pass.setOnClickListener(this);
        btn_help = (Button)findViewById(R.id.btn_help);
        btn_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either twin of a pair starts the same activity; clicks from any other view fall through
        // both branches and do nothing.
        if (v == tv_change_pass || v == btn_change_pass){
            //更改密码
            Intent intent = new Intent(this, ConfigCameraActivity.class);
            startActivity(intent);
        }else if(v == tv_help || v == btn_help){
            Intent intent = new Intent(this, ScanCameraActivity.class);
            startActivity(intent);
        }
    }
}
