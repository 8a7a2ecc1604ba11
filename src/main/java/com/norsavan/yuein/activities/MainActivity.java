/*
 * Home screen of device categories: each device button opens its own activity, and the settings
 * button or text opens settings. initViews wires a single click listener and registers one-shot
 * layout listeners that resize the device buttons into squares. onClick picks the target by
 * comparing the clicked view with the stored fields. A back press sends the user to the launcher
 * instead of finishing, so this screen is not closed by it.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.norsavan.yuein.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {
  private Button                     btn_center;
  private Button                     btn_socket;
  private Button                     btn_light;
  private Button                     btn_infrared;
  private Button                     btn_door;
  private Button                     btn_air;
  private Button                     btn_smoke;
  private Button                     btn_pm25;
  private Button                     btn_co;
  private Button                     btn_ch4;
  private Button                     btn_rgb;
  private Button                     btn_setting;
  private TextView                   tv_setting;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    initViews();
  }

  @Override
  void initViews() {
    tv_setting = (TextView) findViewById(R.id.tv_setting);
    // The settings text and btn_setting both open SettingActivity, because onClick checks either
    // one.
    tv_setting.setOnClickListener(this);
    btn_setting = (Button) findViewById(R.id.btn_setting);
    btn_center = (Button) findViewById(R.id.btn_center);
    btn_socket = (Button) findViewById(R.id.btn_socket);
    btn_light = (Button) findViewById(R.id.btn_light);
    btn_infrared = (Button) findViewById(R.id.btn_infrared);
    btn_door = (Button) findViewById(R.id.btn_door);
    btn_air = (Button) findViewById(R.id.btn_air);
    btn_smoke = (Button) findViewById(R.id.btn_smoke);
    btn_pm25 = (Button) findViewById(R.id.btn_pm25);
    btn_co = (Button) findViewById(R.id.btn_co);
    btn_ch4 = (Button) findViewById(R.id.btn_ch4);
    btn_rgb = (Button) findViewById(R.id.btn_rgb);

    btn_setting.setOnClickListener(this);
    btn_center.setOnClickListener(this);
    btn_socket.setOnClickListener(this);
    btn_light.setOnClickListener(this);
    btn_infrared.setOnClickListener(this);
    btn_door.setOnClickListener(this);
    btn_air.setOnClickListener(this);
    btn_smoke.setOnClickListener(this);
    btn_pm25.setOnClickListener(this);
    btn_co.setOnClickListener(this);
    btn_ch4.setOnClickListener(this);
    btn_rgb.setOnClickListener(this);

    // Only the eleven device buttons are squared; btn_setting keeps the size the layout gives it.
    adjustButton(btn_center);
    adjustButton(btn_socket);
    adjustButton(btn_light);
    adjustButton(btn_infrared);
    adjustButton(btn_door);
    adjustButton(btn_air);
    adjustButton(btn_smoke);
    adjustButton(btn_pm25);
    adjustButton(btn_co);
    adjustButton(btn_ch4);
    adjustButton(btn_rgb);

    adjustImageView(findViewById(R.id.iv_vertical));
  }

  /**
   * Sizes are zero until the first layout pass, so the width is set in a global-layout callback
   * that removes itself to run once; a button laid out 120 px high gets a width of 120 px.
   */
  private void adjustButton(final Button btn) {
    btn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        btn.getLayoutParams().width = btn.getHeight();
      }
    });
  }

  /**
   * Runs once after the first layout, like adjustButton, and sets the view's height to seven times
   * btn_rgb's width: a width of 100 px gives 700 px.
   */
  private void adjustImageView(final View view) {
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        view.getLayoutParams().height = btn_rgb.getWidth() * 7;
      }
    });
  }

  @Override
  public void onBackPressed() {
    // 来到后台运行而不是finish
    Intent setIntent = new Intent(Intent.ACTION_MAIN);
    setIntent.addCategory(Intent.CATEGORY_HOME);
    setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(setIntent);
  }

  @Override
  public void onClick(View v) {
    // Compares the clicked view by identity with the stored fields; a view matching none of them
    // does nothing.
    if (v == btn_setting || v == tv_setting) {
      startActivity(new Intent(this, SettingActivity.class));
    } else if (v == btn_center) {
      startActivity(new Intent(this, CenterActivity.class));
    } else if (v == btn_socket) {
      startActivity(new Intent(this, SocketActivity.class));
    } else if (v == btn_light) {
      startActivity(new Intent(this, LightActivity.class));
    } else if (v == btn_infrared) {
      startActivity(new Intent(this, InfraredActivity.class));
    } else if (v == btn_door) {
      startActivity(new Intent(this, DoorActivity.class));
    } else if (v == btn_air) {
      startActivity(new Intent(this, AirActivity.class));
    } else if (v == btn_smoke) {
      startActivity(new Intent(this, SmokeActivity.class));
    } else if (v == btn_pm25) {
      startActivity(new Intent(this, PM25Activity.class));
    } else if (v == btn_co) {
      startActivity(new Intent(this, COActivity.class));
    } else if (v == btn_ch4) {
      startActivity(new Intent(this, CH4Activity.class));
    } else if (v == btn_rgb) {
      startActivity(new Intent(this, RGBLightActivity.class));
    }
  }
}
