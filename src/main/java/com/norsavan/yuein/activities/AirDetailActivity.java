/*
 * Shows and controls one air conditioner held in the static device field, which other screens set
 * before opening this one. On resume, and whenever the session's device lists change, the activity
 * finds the device again by id and redraws every control from its state in updateViews. Knob
 * drags, power, mode, speed, light and sleep taps change the device object in place, then sendData
 * sends the whole object as a control command. After a knob release or a power tap, a three-second
 * hold stops updateViews from resetting the knob and power button from device state that may not
 * yet show the change. A knob position is the set temperature minus 16.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.ErrorHelper;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.SharedPreferencesHelper;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.views.KnobBar;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD06_QueryDeviceStatus;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AirDetailActivity extends BaseActivity implements KnobBar.OnValueChangedListener, View.OnClickListener {

	private KnobBar knob_bar;

	private LinearLayout ll_control;

	private TextView tv_temp, tv_unit, tv_speed, tv_temp_max, tv_temp_min,tv_control_temp;

	private ImageView iv_mode;

	private Button btn_heat, btn_fan, btn_dry, btn_cool, btn_auto, btn_light, btn_sleep, btn_timer, btn_power, btn_unit,
			btn_mode, btn_speed, btn_other, btn_speed_3, btn_speed_2, btn_speed_1, btn_speed_auto;

	private RelativeLayout rl_mode, rl_speed, rl_other;

	/**
	 * True shows Fahrenheit. It is stored under key_temp_unit, read back in onResume and toggled
	 * by btn_unit.
	 */
	private boolean isUnitF = false;
	/**
	 * True only while the user is dragging the knob. While it is set, updateViews neither moves
	 * the knob nor rewrites the set-temperature label.
	 */
	private boolean isManuControl = false;
	/**
	 * Shared by reference with other screens. onDeviceUpdate swaps in the newest session copy with
	 * the same id, and onRightButtonClick passes it on to MatchActivity.
	 */
	public static AirControl device;

	public static void setDevice(AirControl device) {
		AirDetailActivity.device = device;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_air_detail);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the UI thread runOnUiThread runs its Runnable at once, so a match is drawn here
		// before the unit preference is read. The updateViews call below then redraws with the
		// stored unit.
		onDeviceUpdate();
		isUnitF = SharedPreferencesHelper.getSharedPreferences(this).getBoolean("key_temp_unit",
				false);

		updateViews();
	};

	/**
	 * Non-null during the three-second hold after a knob release or power tap. Starting a new hold
	 * cancels the pending one.
	 */
	private Timer showDelayTimer;

	private void updateViews() {
		navigation.setTvTitle(device.getName());

		updateTimerStatus();

		// The knob moves only when no drag or hold is active and its position differs from the
		// device. For example, a 24°C setting puts it at position 8.
		if (!isManuControl && knob_bar.getCurrentValue() != device.getTemperature() - 16 && showDelayTimer == null) {
			if (device.getMode() == AirControl.AirMode.AUTO || device.getMode() == AirControl.AirMode.DEHUMIDITY) {
				knob_bar.setCurrentValue(10);
			} else {
				knob_bar.setCurrentValue(device.getTemperature() - 16);
			}
		}
		// Passing a null bar with isEnd false only refreshes the set-temperature label from the
		// knob; nothing is sent.
		if (!isManuControl)
			onValueChanged(null, knob_bar.getCurrentValue(), false);

		btn_unit.setSelected(isUnitF);

		// Converts Celsius to Fahrenheit, and the int cast drops any fraction: 25°C becomes 77.
		// The 61 and 90 labels are 16°C and 32°C rounded. An offline device shows "--" in either
		// unit.
		if (isUnitF) {
			tv_temp_min.setText("61");
			tv_temp_max.setText("90");
			tv_temp.setText(String.valueOf((int) (device.getIndoorTemp() * 1.8 + 32)));
			if(!device.isOnline()){
				tv_temp.setText("--");
			}
			tv_unit.setText("°F");
		} else {
			tv_temp_min.setText("16");
			tv_temp_max.setText("32");
			tv_temp.setText(String.valueOf(device.getIndoorTemp()));
			if(!device.isOnline()){
				tv_temp.setText("--");
			}
			tv_unit.setText("°C");
		}
		// During a hold the button keeps the user's toggle instead of a device report that may be
		// stale.
		if (showDelayTimer == null) {
			btn_power.setSelected(device.isOn());
		}

		// Clears every mode button first so that exactly one ends up lit. An unmatched mode leaves
		// none lit and keeps the previous icon and knob listener.
		selected(false, btn_heat, btn_fan, btn_dry, btn_cool, btn_auto);
		switch (device.getMode()) {
		case AUTO:
			selected(true, btn_auto);
			iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.btn_auto));

			// In auto mode, every knob change is refused with a toast.
			knob_bar.setShouldChangedListener(new KnobBar.ShouldChangedListener() {

				@Override
				public boolean shouldChanged(KnobBar bar) {
					UIHelper.showToast(AirDetailActivity.this, R.string.current_mode_not_change_it);
					return false;
				}
			});
			break;
		case COOL:
			selected(true, btn_cool);
			iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.btn_cool));
			knob_bar.setShouldChangedListener(null);
			break;
		case DEHUMIDITY:
			selected(true, btn_dry);
			iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.btn_dehumdity));
			knob_bar.setShouldChangedListener(new KnobBar.ShouldChangedListener() {

				@Override
				public boolean shouldChanged(KnobBar bar) {
					UIHelper.showToast(AirDetailActivity.this, R.string.current_mode_not_change_it);
					return false;
				}
			});
			break;
		case AIR_SUPPLY:
			selected(true, btn_fan);
			iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.btn_fan));
			knob_bar.setShouldChangedListener(null);
			break;
		case HEAT:
			selected(true, btn_heat);
			iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.btn_heat));
			knob_bar.setShouldChangedListener(null);
			break;
		default:
			break;
		}

		// Speed buttons work the same way: clear all, then light the one that matches.
		selected(false, btn_speed_3, btn_speed_2, btn_speed_1, btn_speed_auto);
		switch (device.getSpeed()) {
		case AUTO:
			selected(true, btn_speed_auto);
			tv_speed.setText(R.string.auto);
			break;
		case LOW:
			selected(true, btn_speed_1);
			tv_speed.setText(R.string.x1);
			break;
		case MIDDLE:
			selected(true, btn_speed_2);
			tv_speed.setText(R.string.x2);
			break;
		case HIGH:
			selected(true, btn_speed_3);
			tv_speed.setText(R.string.x3);
			break;
		default:
			break;
		}

		if (device.isFunctionSleep()) {
			selected(true, btn_sleep);
		} else {
			selected(false, btn_sleep);
		}

		if (device.isFunctionLight()) {
			selected(true, btn_light);
		} else {
			selected(false, btn_light);
		}

		// This runs after the mode switch, so a powered-off device overrides any mode listener and
		// the knob refuses every change.
		if (!device.isOn()) {
			knob_bar.setShouldChangedListener(new KnobBar.ShouldChangedListener() {

				@Override
				public boolean shouldChanged(KnobBar bar) {
					UIHelper.showToast(AirDetailActivity.this, R.string.please_turn_on_reoperate);
					return false;
				}
			});
		}
	}

	/**
	 * Lights the timer button when any timer stored for this device id has an enabled schedule.
	 * With no list for the id, the button is unlit.
	 */
	private void updateTimerStatus() {
		List<TimerInfo> ls = SessionManager.timerCenter.get(device.getId());
		boolean selected = false;
		if (ls != null) {
			for (TimerInfo ti : ls) {
				if (ti.getSchedinfo().isEnabled()) {
					selected = true;
					break;
				}
			}
		}
		btn_timer.setSelected(selected);
	}

	private void selected(boolean selected, Button... btns) {
		for (Button btn : btns) {
			btn.setSelected(selected);
		}
	}

	/**
	 * INVISIBLE keeps the views' layout space, so hiding one section does not move the others.
	 */
	private void hidden(boolean hidden, View... views) {
		for (View v : views) {
			if (hidden) {
				v.setVisibility(View.INVISIBLE);
			} else {
				v.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Closes the settings panel and clears the three tab buttons that open its sections.
	 */
	private void hideConfigView(){
		ll_control.setVisibility(View.INVISIBLE);
		selected(false, btn_mode, btn_speed, btn_other);
	}

	@Override
	void initViews() {
		super.initViews();

		knob_bar = (KnobBar) findViewById(R.id.knob_bar);
		knob_bar.setOnValueChangedListener(this);
		tv_control_temp = (TextView) findViewById(R.id.tv_control_temp);
		btn_heat = (Button) findViewById(R.id.btn_heat);

		ll_control = (LinearLayout) findViewById(R.id.ll_control);
		ll_control.setOnClickListener(this);
		// The panel and its three sections start hidden until a tab button is tapped.
		ll_control.setVisibility(View.INVISIBLE);

		tv_temp = (TextView) findViewById(R.id.tv_temp);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_speed = (TextView) findViewById(R.id.tv_speed);
		tv_temp_max = (TextView) findViewById(R.id.tv_temp_max);
		tv_temp_min = (TextView) findViewById(R.id.tv_temp_min);
		iv_mode = (ImageView) findViewById(R.id.iv_mode);

		btn_heat = (Button) findViewById(R.id.btn_heat);
		btn_heat.setOnClickListener(this);
		btn_timer = (Button) findViewById(R.id.btn_timer);
		btn_timer.setOnClickListener(this);
		btn_power = (Button) findViewById(R.id.btn_power);
		btn_power.setOnClickListener(this);
		btn_unit = (Button) findViewById(R.id.btn_unit);
		btn_unit.setOnClickListener(this);
		btn_mode = (Button) findViewById(R.id.btn_mode);
		btn_mode.setOnClickListener(this);
		btn_speed = (Button) findViewById(R.id.btn_speed);
		btn_speed.setOnClickListener(this);
		btn_other = (Button) findViewById(R.id.btn_other);
		btn_other.setOnClickListener(this);

		btn_fan = (Button) findViewById(R.id.btn_fan);
		btn_fan.setOnClickListener(this);
		btn_dry = (Button) findViewById(R.id.btn_dry);
		btn_dry.setOnClickListener(this);
		btn_cool = (Button) findViewById(R.id.btn_cool);
		btn_cool.setOnClickListener(this);
		btn_auto = (Button) findViewById(R.id.btn_auto);
		btn_auto.setOnClickListener(this);


		btn_speed_3 = (Button) findViewById(R.id.btn_speed_3);
		btn_speed_3.setOnClickListener(this);
		btn_speed_2 = (Button) findViewById(R.id.btn_speed_2);
		btn_speed_2.setOnClickListener(this);
		btn_speed_1= (Button) findViewById(R.id.btn_speed_1);
		btn_speed_1.setOnClickListener(this);
		btn_speed_auto= (Button) findViewById(R.id.btn_speed_auto);
		btn_speed_auto.setOnClickListener(this);

		
		btn_light = (Button) findViewById(R.id.btn_light);
		btn_light.setOnClickListener(this);
		btn_sleep = (Button) findViewById(R.id.btn_sleep);
		btn_sleep.setOnClickListener(this);

		rl_mode = (RelativeLayout) findViewById(R.id.rl_mode);
		rl_mode.setVisibility(View.INVISIBLE);
		rl_speed = (RelativeLayout) findViewById(R.id.rl_speed);
		rl_speed.setVisibility(View.INVISIBLE);
		rl_other = (RelativeLayout) findViewById(R.id.rl_other);
		rl_other.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onRightButtonClick(Button btn) {
		// Hands the current device to MatchActivity through its static field before starting it.
		MatchActivity.device = device;
		startActivity(new Intent(this, MatchActivity.class));
	}

	@Override
	public void onDeviceUpdate() {
		super.onDeviceUpdate();

		// Merges the session lists of both air-control device types; a missing or empty list is
		// skipped.
		List<CommonDevice> deviceList = new ArrayList<CommonDevice>();
		List<CommonDevice> tempList = SessionManager.deviceCenter.get(SessionManager.DeviceType.AIR_CONTROL.value());
		if (tempList != null && !tempList.isEmpty()) {
			deviceList.addAll(tempList);
		}

		tempList = SessionManager.deviceCenter.get(SessionManager.DeviceType.WIFI_AIR_CONTROL.value());
		if (tempList != null && !tempList.isEmpty()) {
			deviceList.addAll(tempList);
		}

		if (deviceList == null || deviceList.isEmpty())
			return;

		synchronized (deviceList) {
			// The first device whose id matches replaces the static device. runOnUiThread keeps
			// the redraw on the UI thread whichever thread calls this.
			for (CommonDevice d : deviceList) {
				if (d.getId().equals(device.getId())) {
					setDevice((AirControl) d);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateViews();
						}
					});
					break;
				}
			}
		}
	}

	@Override
	public void onReceiveCommand(ServerCommand cmd) {
		super.onReceiveCommand(cmd);

		// For the two offline error codes the device status is queried again so its online state
		// refreshes; other codes are left to the base class.
		if (cmd instanceof CMDFF_ServerException) {
			ErrorHelper.ErrorCode code = ErrorHelper.ErrorCode.valueOf(((CMDFF_ServerException) cmd).getCode());
			switch (code) {
			case MAC_OFFLINE:
			case DEVICE_OFFLINE:
				send(new CMD06_QueryDeviceStatus(device.getId()));
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onValueChanged(KnobBar bar, int currentValue, boolean isEnd) {
		// On release the position becomes the set temperature (position 8 gives 24°C) and is sent
		// right away. The hold is then restarted so updateViews does not snap the knob back before
		// the device reports.
		if (isEnd) {
			isManuControl = false;
			device.setTemperature(currentValue + 16);
			sendData();
			if(showDelayTimer != null){
				showDelayTimer.cancel();
			}
			// The task keeps its own timer reference so it can tell whether a newer hold has
			// replaced it.
			final Timer timer = showDelayTimer = new Timer();
			showDelayTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// The task cancels its own timer; on the UI thread it clears the field, which
					// ends the hold, unless a newer hold has replaced it, and redraws.
					timer.cancel();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (showDelayTimer == timer)
								showDelayTimer = null;
							updateViews();
						}
					});
				}
			}, 3 * 1000);
		} else{
			// A null bar means updateViews asked for a label refresh; otherwise the user is
			// dragging.
			if(bar == null){
				isManuControl = false;
			}else{
			isManuControl = true;
			}
			// Position 10 shows 26 in Celsius. In Fahrenheit it shows Math.round(78.8) = 79,
			// whereas the indoor reading truncates.
			int temp = currentValue + 16;
			if (isUnitF) {
				temp = (int) Math.round(temp * 1.8 + 32);
			}
			tv_control_temp.setText(String.valueOf(temp));
		}
	}

	@Override
	public void onClick(View view) {
		// The panel background, timer, power and unit branches come first, so they work even while
		// the device is off. Every branch after them is blocked when it is off.
		if (view == ll_control) {
			hideConfigView();
		} else if (view == btn_timer) {
			startActivity(new Intent(this, TimerActivity.class).putExtra("deviceId", device.getId()));
		} else if (view == btn_power) {
			// An offline device gets a toast built by ErrorHelper from a local DEVICE_OFFLINE
			// exception, and nothing is sent.
			if (!device.isOnline()) {
				UIHelper.showToast(
						this,
						ErrorHelper.handleError(this, new CMDFF_ServerException(-1,
								ErrorHelper.ErrorCode.DEVICE_OFFLINE.value(), "mac not isOnline")));
			} else {
				// Flips the button and copies it into the device. It then starts the hold so the
				// new state shows for three seconds, and sends.
				view.setSelected(view.isSelected() ? false : true);
				device.setOn(view.isSelected());
				
				if (showDelayTimer != null) {
					showDelayTimer.cancel();
				}
				final Timer timer = showDelayTimer = new Timer();
				showDelayTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						timer.cancel();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (showDelayTimer == timer)
									showDelayTimer = null;
								updateViews();
							}
						});
					}
				}, 3 * 1000);
				
				sendData();
			}
		} else if (view == btn_unit) {
			// Toggles the unit and commits it so the next onResume reads it back. The redraw
			// converts every label.
			isUnitF = isUnitF ? false : true;
			SharedPreferences prefs = SharedPreferencesHelper.getSharedPreferences(this);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("key_temp_unit", isUnitF);
			edit.commit();
			updateViews();
		} else if(!device.isOn()){
			UIHelper.showToast(
					AirDetailActivity.this,
					R.string.please_turn_on_reoperate);
		}else if (view == btn_mode) {
			// Each tab button lights itself, shows the panel with its own section and hides the
			// other two sections.
			selected(true, btn_mode);
			selected(false, btn_speed, btn_other);
			hidden(false, ll_control, rl_mode, ll_control);
			hidden(true, rl_speed, rl_other);
		} else if (view == btn_speed) {
			selected(true, btn_speed);
			selected(false, btn_mode, btn_other);
			hidden(false, ll_control, rl_speed, ll_control);
			hidden(true, rl_mode, rl_other);
		} else if (view == btn_other) {
			selected(true, btn_other);
			selected(false, btn_mode, btn_speed);
			hidden(false, ll_control, rl_other, ll_control);
			hidden(true, rl_mode, rl_speed);
		} else {
			// Mode, speed, light and sleep taps only change the device here. The shared tail below
			// sends the change, closes the panel and redraws.
			if (view == btn_heat) {
				selected(false, btn_heat, btn_fan, btn_dry, btn_cool, btn_auto);
				selected(true, btn_heat);
				device.setMode(AirControl.AirMode.HEAT);
			} else if (view == btn_fan) {
				selected(false, btn_heat, btn_fan, btn_dry, btn_cool, btn_auto);
				selected(true, btn_fan);
				device.setMode(AirControl.AirMode.AIR_SUPPLY);
			} else if (view == btn_dry) {
				selected(false, btn_heat, btn_fan, btn_dry, btn_cool, btn_auto);
				selected(true, btn_dry);
				device.setMode(AirControl.AirMode.DEHUMIDITY);
				// Dry and auto modes put the knob at position 10 (26°C), where updateViews pins it
				// unless a drag or hold is in progress.
				knob_bar.setCurrentValue(10);
			} else if (view == btn_cool) {
				selected(false, btn_heat, btn_fan, btn_dry, btn_cool, btn_auto);
				selected(true, btn_cool);
				device.setMode(AirControl.AirMode.COOL);
			} else if (view == btn_auto) {
				selected(false, btn_heat, btn_fan, btn_dry, btn_cool, btn_auto);
				selected(true, btn_auto);
				device.setMode(AirControl.AirMode.AUTO);
				knob_bar.setCurrentValue(10);
			} else if (view == btn_speed_3) {
				selected(false, btn_speed_3, btn_speed_2, btn_speed_1, btn_speed_auto);
				selected(true, btn_speed_3);
				device.setSpeed(AirControl.SpeedMode.HIGH);
			} else if (view == btn_speed_2) {
				selected(false, btn_speed_3, btn_speed_2, btn_speed_1, btn_speed_auto);
				selected(true, btn_speed_2);
				device.setSpeed(AirControl.SpeedMode.MIDDLE);
			} else if (view == btn_speed_1) {
				selected(false, btn_speed_3, btn_speed_2, btn_speed_1, btn_speed_auto);
				selected(true, btn_speed_1);
				device.setSpeed(AirControl.SpeedMode.LOW);
			} else if (view == btn_speed_auto) {
				selected(false, btn_speed_3, btn_speed_2, btn_speed_1, btn_speed_auto);
				selected(true, btn_speed_auto);
				device.setSpeed(AirControl.SpeedMode.AUTO);
			} else if (view == btn_light) {
				// Light and sleep toggle their own button and copy the new state into the device.
				selected(!btn_light.isSelected(), btn_light);
				device.setFunctionLight(btn_light.isSelected());
			} else if (view == btn_sleep) {
				selected(!btn_sleep.isSelected(), btn_sleep);
				device.setFunctionSleep(btn_sleep.isSelected());
			}

			
			// The device is sent whole, carrying every setting in one command, and it is sent even
			// when the view matched no branch above.
			sendData();
			hideConfigView();
			updateViews();
		}
	}

	/**
	 * The local device has already changed before this call. An IOException is only printed and
	 * nothing is retried, so the screen can show settings the unit never received.
	 */
	private void sendData() {
		try {
			send(new CMD08_ControlDevice(device));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
