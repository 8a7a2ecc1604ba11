/*
 * Controls one RGB light: power, five preset modes plus sleep and white, a custom colour from the
 * picker, brightness from a seek bar, and a link to its timers. The light is passed in through the
 * static setDevice, which keeps a deep copy. Each user change edits that copy, updates the
 * controls and sends it in a control command. onDeviceUpdate refreshes the copy from the session
 * map by id. A three-second timer started on each send stops updateViews from overwriting the
 * changed controls with older device state.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.ErrorHelper;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.model.RGBLight;
import com.norsavan.yuein.views.ColorPicker;
import com.norsavan.yuein.views.SwitchButton;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RGBLightDetailActivity extends BaseActivity implements View.OnClickListener,
		ColorPicker.OnValueChangedListener, SeekBar.OnSeekBarChangeListener {

	private static RGBLight device;
	private SwitchButton switcher;
	private boolean manuControlSwitcher = true;

	public static void setDevice(RGBLight device) {
		// The copy keeps local edits away from the object in the session map until the device
		// reports them back.
		RGBLightDetailActivity.device = device.deepCopy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rgb_light_detail);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The latest state is pulled first; updateViews also runs directly, so the screen is drawn
		// from the current copy even when no match is found.
		onDeviceUpdate();
		updateViews();
	}

	private Button btn_mode_1, btn_mode_2, btn_mode_3, btn_mode_4, btn_mode_5, btn_timer, btn_sleep, btn_power, btn_white;
	private ColorPicker colorPicker;
	private SeekBar slider;

	@Override
	void initViews() {
		super.initViews();
		colorPicker = (ColorPicker) findViewById(R.id.color_picker);
		colorPicker.setOnValueChangedListener(this);
		btn_timer = (Button) findViewById(R.id.btn_timer);
		btn_timer.setOnClickListener(this);
		btn_power = (Button) findViewById(R.id.btn_power);
		btn_power.setOnClickListener(this);
		btn_white = (Button) findViewById(R.id.btn_white);
		btn_white.setOnClickListener(this);
		btn_mode_1 = (Button) findViewById(R.id.btn_mode_1);
		btn_mode_1.setOnClickListener(this);
		btn_mode_2 = (Button) findViewById(R.id.btn_mode_2);
		btn_mode_2.setOnClickListener(this);
		btn_mode_3 = (Button) findViewById(R.id.btn_mode_3);
		btn_mode_3.setOnClickListener(this);
		btn_mode_4 = (Button) findViewById(R.id.btn_mode_4);
		btn_mode_4.setOnClickListener(this);
		btn_mode_5 = (Button) findViewById(R.id.btn_mode_5);
		btn_mode_5.setOnClickListener(this);
		slider = (SeekBar) findViewById(R.id.sb);
		slider.setOnSeekBarChangeListener(this);
		btn_sleep = (Button) findViewById(R.id.btn_sleep);
		btn_sleep.setOnClickListener(this);
	}

	@Override
	public void onDeviceUpdate() {
		super.onDeviceUpdate();
		List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.RGB_LIGHT.value());
		if (list != null && !list.isEmpty()) {
			synchronized (list) {
				for (CommonDevice d : list) {
					// If no light has the same id, the current copy is kept and the screen stays
					// open.
					if (d.getId().equals(device.getId())) {
						setDevice((RGBLight) d);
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
	}

	private void updateViews() {
		navigation.setTvTitle(device.getName());
		updateTimerStatus();
		// while a command is pending, keep the optimistic state shown
		if (showDelayTimer == null) {
			btn_power.setSelected(device.isOn());
			unselectAllButton();
			// Mode numbers map to buttons: 0 is sleep, 1 to 5 are the mode buttons and 6 is white;
			// mode 7, set by the colour picker, and any other value select no button.
			switch (device.getMode()) {
			case 0:
				selectButton(btn_sleep);
				break;
			case 1:
				selectButton(btn_mode_1);
				break;
			case 2:
				selectButton(btn_mode_2);
				break;
			case 3:
				selectButton(btn_mode_3);
				break;
			case 4:
				selectButton(btn_mode_4);
				break;
			case 5:
				selectButton(btn_mode_5);
				break;
			case 6:
				selectButton(btn_white);
				break;
			default:
				break;
			}
			// The seek bar is offset by 10: a brightness of 60 becomes progress 50, and
			// onStopTrackingTouch adds the 10 back.
			slider.setProgress(device.getBrightness() - 10);
			updateViewsNow();
		}
	}
	
	private void updateViewsNow() {
		// The slider is disabled in modes 0 and 5 and whenever the light is off; it is enabled
		// only for a light that is on and in another mode.
		if(device.getMode() == 0 || device.getMode() == 5) {
			slider.setEnabled(false);
		} else {
			slider.setEnabled(true);
		}
		if (!device.isOn()) {
			// While the light is off, this guard refuses every picker change and shows a toast;
			// setting the guard to null allows changes again.
			colorPicker.setShouldChangedListener(new ColorPicker.ShouldChangedListener() {
				@Override
				public boolean shouldChanged(ColorPicker bar) {
					UIHelper.showToast(RGBLightDetailActivity.this, R.string.please_turn_on_reoperate);
					return false;
				}
			});
			slider.setEnabled(false);
		} else {
			colorPicker.setShouldChangedListener(null);
		}
	}

	private void updateTimerStatus() {
		boolean timerEnabled = false;
		// The timer button is selected if any of this device's timers in the session timer map is
		// enabled; with no entry it stays unselected.
		List<TimerInfo> list = SessionManager.timerCenter.get(device.getId());
		if (list != null) {
			for (TimerInfo t : list) {
				if (t.getSchedinfo().isEnabled()) {
					timerEnabled = true;
					break;
				}
			}
		}
		btn_timer.setSelected(timerEnabled);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_timer) {
			startActivity(new Intent(this, TimerActivity.class).putExtra("deviceId", device.getId()));
		} else if (v == btn_power) {
			// An offline light is not switched; the toast text comes from a locally built server
			// exception carrying the offline error code.
			if (!device.isOnline()) {
				UIHelper.showToast(this, ErrorHelper.handleError(this, new CMDFF_ServerException(-1,
						ErrorHelper.ErrorCode.DEVICE_OFFLINE.value(), "mac not isOnline")));
			} else {
				// The selection is flipped, and the new selected state becomes the light's on
				// state.
				v.setSelected(!v.isSelected() ? true : false);
				device.setOn(v.isSelected());
				sendData();
			}
		} else {
			if (!device.isOn()) {
				UIHelper.showToast(this, R.string.please_turn_on_reoperate);
			} else {
				// All mode buttons are cleared first, so the flip below always ends selected and
				// only the clicked button stays highlighted.
				unselectAllButton();
				v.setSelected(!v.isSelected());
				if (v == btn_mode_1) {
					device.setMode(1);
				} else if (v == btn_mode_2) {
					device.setMode(2);
				} else if (v == btn_mode_3) {
					device.setMode(3);
				} else if (v == btn_mode_4) {
					device.setMode(4);
				} else if (v == btn_mode_5) {
					device.setMode(5);
				} else if (v == btn_white) {
					device.setMode(6);
				} else if (v == btn_sleep) {
					device.setMode(0);
				}
				sendData();
			}
		}
	}

	private Timer showDelayTimer;

	/**
	 * Replacing any pending timer keeps updateViews blocked until three seconds after the last
	 * change.
	 */
	private void startTimer() {
		if (showDelayTimer != null) {
			showDelayTimer.cancel();
			showDelayTimer = null;
		}
		final Timer timer = showDelayTimer = new Timer();
		showDelayTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// the field is cleared on the UI thread, and only if no newer change has replaced it
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (showDelayTimer == timer)
							showDelayTimer = null;
						updateViews();
					}
				});
			}
		}, 3000);
	}

	private void sendData() {
		// Only the slider and the picker guard are refreshed before sending; the buttons already
		// show the user's choice.
		updateViewsNow();
		startTimer();
		try {
			send(new CMD08_ControlDevice(device));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void unselectAllButton() {
		unselectButton(btn_mode_1);
		unselectButton(btn_mode_2);
		unselectButton(btn_mode_3);
		unselectButton(btn_mode_4);
		unselectButton(btn_mode_5);
		unselectButton(btn_white);
		unselectButton(btn_sleep);
	}

	private void unselectButton(Button b) {
		b.setSelected(false);
	}

	private void selectButton(Button b) {
		b.setSelected(true);
	}

	@Override
	public void onValueChanged(ColorPicker view, boolean endTracking) {
		// Only the value at the end of tracking is sent, not every intermediate colour.
		if (endTracking) {
			unselectAllButton();
			// Mode 7 marks a custom colour; the red, green and blue components are read from the
			// picker.
			device.setMode(7);
			device.setRed(view.getRed());
			device.setGreen(view.getGreen());
			device.setBlue(view.getBlue());
			sendData();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only the release is sent, with the progress shifted back up by 10: progress 0 sends
		// brightness 10.
		device.setBrightness(seekBar.getProgress() + 10);
		sendData();
	}
}
