/*
 * Lets the user create or edit a timed on/off action for one device: a two-segment control picks
 * off (0) or on (1), two wheels pick hour and minute, and seven checkboxes pick weekdays. On the
 * first resume it reads a device id and an optional TimerInfo from the launching intent; with a
 * TimerInfo it fills the controls from it, otherwise it shows the current time. Pressing OK writes
 * the controls back into the existing timer and sends a modify command, or builds a new task
 * around a deep copy of the session's device and sends an add command. An add or modify result
 * from the server shows a toast and closes the screen.
 */
package com.norsavan.yuein.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.model.Curtain;
import com.norsavan.yuein.model.PowerSocket;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.views.SegmentView;
import com.norsavan.yuein.views.wheel.OnWheelChangedListener;
import com.norsavan.yuein.views.wheel.OnWheelScrollListener;
import com.norsavan.yuein.views.wheel.WheelView;
import com.norsavan.yuein.views.wheel.adpater.AbstractWheelTextAdapter;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD18_AddTimerTask;
import com.valrirex.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.valrirex.protocol.app.cmd.server.CMD19_ServerAddTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimerDetailActivity extends BaseActivity implements
		View.OnClickListener, SegmentView.onSegmentViewClickListener {

	private SegmentView seg;
	private WheelView wv_hour;
	private WheelView wv_minute;
	/**
	 * Both adapters wrap lists whose entries equal their positions, so a wheel's current item
	 * index is the hour or minute itself: item 7 on the hour wheel is hour 7.
	 */
	private CalendarTextAdapter hourAdapter;
	private CalendarTextAdapter minuteAdapter;
	private CheckBox cb_mon, cb_tue, cb_wed, cb_thu, cb_fri, cb_sat, cb_sun;
	private Button btn_ok;
	private String deviceId;
	private TimerInfo timerInfo;

	private List<String> arryHours = new ArrayList<String>();
	private List<String> arryMinutes = new ArrayList<String>();
	/**
	 * Both sizes are 24, so the highlighting in setTextviewSize currently leaves every item the
	 * same size.
	 */
	private int maxTextSize = 24;
	private int minTextSize = 24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_detail);

		// These lists must be filled before initViews, because the adapters built there keep them.
		for (int i = 0; i < 24; i++) {
			arryHours.add(i + "");
		}

		for (int i = 0; i < 60; i++) {
			arryMinutes.add(i + "");
		}

		initViews();
	}

	void initViews() {
		super.initViews();
		seg = (SegmentView) findViewById(R.id.seg);
		seg.setSegmentText(getString(R.string.turn_off), 0);
		seg.setSegmentText(getString(R.string.turn_on), 1);
		seg.setOnSegmentViewClickListener(this);

		wv_hour = (WheelView) findViewById(R.id.wv_hour);
		wv_minute = (WheelView) findViewById(R.id.wv_minute);

		hourAdapter = new CalendarTextAdapter(this, arryHours, 0, maxTextSize,
				minTextSize);
		minuteAdapter = new CalendarTextAdapter(this, arryMinutes, 0,
				maxTextSize, minTextSize);
		initWheelView(wv_hour, hourAdapter);
		initWheelView(wv_minute, minuteAdapter);

		cb_mon = (CheckBox) findViewById(R.id.cb_mon);
		cb_tue = (CheckBox) findViewById(R.id.cb_tue);
		cb_wed = (CheckBox) findViewById(R.id.cb_wed);
		cb_thu = (CheckBox) findViewById(R.id.cb_thu);
		cb_fri = (CheckBox) findViewById(R.id.cb_fri);
		cb_sat = (CheckBox) findViewById(R.id.cb_sat);
		cb_sun = (CheckBox) findViewById(R.id.cb_sun);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	private void initWheelView(WheelView wv, CalendarTextAdapter adapter) {
		// The wheel starts at item 0; updateView moves it to the real time later.
		wv.setVisibleItems(5);
		wv.setViewAdapter(adapter);
		wv.setCurrentItem(0);
		// The change and scroll-finish listeners both re-highlight whichever item is now centred.
		wv.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CalendarTextAdapter adapter = (CalendarTextAdapter) wheel
						.getViewAdapter();
				String currentText = (String) adapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, adapter);
			}
		});

		wv.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				CalendarTextAdapter adapter = (CalendarTextAdapter) wheel
						.getViewAdapter();
				String currentText = (String) adapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, adapter);

			}
		});
	}

	/**
	 * Compares the text of each view the adapter reports against the selected item's text, giving
	 * matches maxTextSize and all others minTextSize; matching is by text, not by position.
	 */
	public void setTextviewSize(String curriteItemText,
			CalendarTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
			} else {
				textvew.setTextSize(minTextSize);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Filled on the first resume only, so a later one keeps what the user has picked.
		if (deviceId != null) {
			return;
		}
		Intent intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");
		// A missing timerInfo means a new timer is being created for deviceId.
		timerInfo = (TimerInfo) intent.getExtras().get("timerInfo");
		updateView();
	}

	private void updateView() {
		// Date's hour (0–23) and minute (0–59) map straight onto wheel indexes.
		Date now = new Date();
		wv_hour.setCurrentItem(now.getHours());
		wv_minute.setCurrentItem(now.getMinutes());

		// When editing, the stored schedule replaces the clock time set just above.
		if (timerInfo != null) {
			// Segment 1 stands for on and 0 for off, for every device type.
			if (timerInfo.getCtrlinfo().getDevice() instanceof Switcher) {
				Switcher s = (Switcher) timerInfo.getCtrlinfo().getDevice();
				displayStatus(s);
			} else if (timerInfo.getCtrlinfo().getDevice() instanceof Curtain) {
				Curtain c = (Curtain) timerInfo.getCtrlinfo().getDevice();
				displayStatus(c);
			} else if (timerInfo.getCtrlinfo().getDevice() instanceof PowerSocket) {
				PowerSocket s = (PowerSocket) timerInfo.getCtrlinfo()
						.getDevice();
				displayStatus(s);
			}

			TimerTask task = timerInfo.getSchedinfo();
			displayTime(task);
			displayRepeat(task);
		}
	}

	/**
	 * Day flags are indexed 0 = Sunday through 6 = Saturday, the same order setRepeat writes, and
	 * the list needs at least seven entries.
	 */
	private void displayRepeat(TimerTask task) {
		displayBtn(task.getDay(), cb_sun, 0);
		displayBtn(task.getDay(), cb_mon, 1);
		displayBtn(task.getDay(), cb_tue, 2);
		displayBtn(task.getDay(), cb_wed, 3);
		displayBtn(task.getDay(), cb_thu, 4);
		displayBtn(task.getDay(), cb_fri, 5);
		displayBtn(task.getDay(), cb_sat, 6);
	}

	private void displayBtn(List<Boolean> day, CheckBox cb, int index) {
		cb.setChecked(day.get(index));
	}

	private void displayTime(TimerTask task) {
		wv_hour.setCurrentItem(task.getHour());
		wv_minute.setCurrentItem(task.getMinute());
	}

	private void displayStatus(Switcher s) {
		if (s.isOn()) {
			seg.setSelect(1);
		} else {
			seg.setSelect(0);
		}
	}

	private void displayStatus(Curtain c) {
		// An operate value of 1 shows as on; any other value shows as off.
		if (c.getOperate() == 1) {
			seg.setSelect(1);
		} else {
			seg.setSelect(0);
		}
	}

	private void displayStatus(PowerSocket s) {
		if (s.getState() == PowerSocket.PowerState.on) {
			seg.setSelect(1);
		} else {
			seg.setSelect(0);
		}
	}

	/**
	 * The chosen segment is only read later, in onClick, via getSelect.
	 */
	@Override
	public void onSegmentViewClick(View v, int position) {

	}

	@Override
	public void onClick(View v) {
		int hour = wv_hour.getCurrentItem();
		int minute = wv_minute.getCurrentItem();
		// Editing changes the device and schedule objects held inside timerInfo in place, then
		// sends them.
		if (timerInfo != null) {
			if (timerInfo.getCtrlinfo().getDevice() instanceof Switcher) {
				Switcher s = (Switcher) timerInfo.getCtrlinfo().getDevice();
				setStatus(s, seg.getSelect() == 1);
			} else if (timerInfo.getCtrlinfo().getDevice() instanceof Curtain) {
				Curtain c = (Curtain) timerInfo.getCtrlinfo().getDevice();
				setStatus(c, seg.getSelect() == 1);
			} else if (timerInfo.getCtrlinfo().getDevice() instanceof PowerSocket) {
				PowerSocket s = (PowerSocket) timerInfo.getCtrlinfo()
						.getDevice();
				setStatus(s, seg.getSelect() == 1);
			}

			TimerTask task = timerInfo.getSchedinfo();
			setDate(task, hour, minute);
			setRepeat(task);
			send(new CMD20_ModifyTimer(timerInfo.getSchedinfo(), timerInfo
					.getCtrlinfo().getDevice()));
		} else {
			// A new task starts enabled; the session device is deep-copied so setting the wanted
			// state does not alter the shared instance in SessionManager.
			TimerTask task = new TimerTask();
			task.setEnabled(true);
			CommonDevice d = SessionManager.deviceId2Device.get(deviceId);
			CommonDevice ctr = null;
			if (d instanceof Switcher) {
				Switcher s = ((Switcher) d).deepCopy();
				setStatus(s, seg.getSelect() == 1);
				ctr = s;
			} else if (d instanceof Curtain) {
				Curtain c = ((Curtain) d).deepCopy();
				setStatus(c, seg.getSelect() == 1);
				ctr = c;
			} else if (d instanceof PowerSocket) {
				PowerSocket s = ((PowerSocket) d).deepCopy();
				setStatus(s, seg.getSelect() == 1);
				ctr = s;
			}
			setDate(task, hour, minute);
			setRepeat(task);
			send(new CMD18_AddTimerTask(task, ctr));
		}
	}

	@Override
	public void onReceiveCommand(ServerCommand cmd) {
		super.onReceiveCommand(cmd);
		boolean succ = false;
		// Any other command leaves the screen open.
		switch (cmd.CMDByte) {
		case CMD19_ServerAddTimerResult.Command:
			succ = true;
			break;
		case CMD21_ServerModifyTimerResult.Command:
			succ = true;
			break;
		}
		if (succ) {
			UIHelper.showToast(this, R.string.succ);
			onBackPressed();
		}
	}

	/**
	 * Rebuilds all seven flags from the checkboxes; any checked day makes the task repeating with
	 * repeat time -1, none makes it one-shot with 0. Example: only Mon and Fri checked gives
	 * [false, true, false, false, false, true, false], so repeated.
	 */
	private void setRepeat(TimerTask task) {
		List<Boolean> days = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++) {
			days.add(false);
		}

		days = setDay(days, cb_sun, 0);
		days = setDay(days, cb_mon, 1);
		days = setDay(days, cb_tue, 2);
		days = setDay(days, cb_wed, 3);
		days = setDay(days, cb_thu, 4);
		days = setDay(days, cb_fri, 5);
		days = setDay(days, cb_sat, 6);
		task.setDay(days);
		boolean repeated = isRepeated(days);
		if (repeated) {
			task.setRepeated(true);
			task.setRepeatTime(-1);
		} else {
			task.setRepeated(false);
			task.setRepeatTime(0);
		}
	}

	private boolean isRepeated(List<Boolean> days) {
		boolean repeated = false;
		for (Boolean d : days) {
			if (d) {
				repeated = true;
				break;
			}
		}
		return repeated;
	}

	private List<Boolean> setDay(List<Boolean> days, CheckBox cb, int i) {
		if (cb.isChecked()) {
			days.set(i, true);
		} else {
			days.set(i, false);
		}
		return days;
	}

	/**
	 * Picks today or tomorrow for the chosen time. Example at 14:30: picking 14:30 keeps today
	 * because equal minutes count as not yet passed; picking 14:29 moves to tomorrow. At 23:50 on
	 * 31 December, picking 08:00 rolls to 1 January of the next year.
	 */
	private void setDate(TimerTask task, int hour, int minute) {
		task.setHour(hour);
		task.setMinute(minute);
		Date now = new Date();
		// Date's year counts from 1900 and its month is 0-based, so both are shifted to a calendar
		// year and a 1–12 month.
		task.setYear(now.getYear() + 1900);
		task.setMonth(now.getMonth() + 1);
		// A time already passed today is scheduled for tomorrow
		if (now.getHours() < hour || (now.getHours() == hour && now.getMinutes() <= minute)) {
			task.setDate(now.getDate());
		} else {
			// Date.setDate rolls the month and year over
			now.setDate(now.getDate() + 1);
			// Year and month are written again because the rolled day may fall in a new month or
			// year.
			task.setYear(now.getYear() + 1900);
			task.setMonth(now.getMonth() + 1);
			task.setDate(now.getDate());
		}
	}

	public void setStatus(Switcher d, boolean on) {
		d.setOn(on);
	}

	/**
	 * On maps to operate 1 and off to 2, matching displayStatus, which reads 1 as on.
	 */
	public void setStatus(Curtain d, boolean on) {
		if (on) {
			d.setOperate(1);
		} else {
			d.setOperate(2);
		}
	}

	public void setStatus(PowerSocket d, boolean on) {
		if (on) {
			d.setState(PowerSocket.PowerState.on);
		} else {
			d.setState(PowerSocket.PowerState.off);
		}
	}

	/**
	 * Wheel adapter that inflates hour_item for each row and puts the list entry's text into its
	 * tempValue view; the item count is the list size.
	 */
	class CalendarTextAdapter extends AbstractWheelTextAdapter {
		List<String> list;

		protected CalendarTextAdapter(Context context, List<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.hour_item, 0, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index) + "";

		}
	}
}
