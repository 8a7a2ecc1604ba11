/*
 * Collects a Wi-Fi SSID and password, hands them to a Config run that provisions a device onto
 * that network, and then registers the device with the server over the session. startConfiWIFI
 * picks the run type: TCP_CLIENT when a scanned network name contains SmartCenter, HF_CONFIG
 * otherwise. Config reports back through result or resultHf, which derive the device MAC. They
 * then either send the add command at once, or reconnect the session and leave onReceiveCommand to
 * send it when the device list arrives, as flagged by isConfigSuccess. A successful result also
 * arms connectTimer, an 18 second reconnect prompt that any server command cancels.
 */
package com.norsavan.yuein.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.ActivityHelper;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.SharedPreferencesHelper;
import com.norsavan.yuein.helper.UIHelper;
import com.jxm.wificonfigua.Config;
import com.jxm.wificonfigua.other.DeviceInfo;
import com.jxm.wificonfigua.util.WifiHandler;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigActivity extends BaseActivity implements View.OnClickListener, Config.ConfigHelperListerner {
	private Button btn_show_pass;
	private EditText et_ssid;
	private EditText et_pass;
	/**
	 * Static, so it is shared by every instance of this screen; it is set in onCreate and used for
	 * scans, the Wi-Fi state and turning Wi-Fi on.
	 */
	private static WifiHandler mWifiHandler;
	private Button btn_ok;
	private ProgressBar pb;
	private Timer refreshProgressBartimer;
	private Config mConfig;
	/**
	 * Holds the MAC with a 00 prefix after a successful run; it is emptied before each run and set
	 * to null by a failed result.
	 */
	private String mac;// 读取到的mac地址
	/**
	 * Device type code from the launching intent's type extra, 0 when absent; it picks the default
	 * device name and is sent in the add command.
	 */
	private int type;
	/**
	 * Set in onResume just before the receiver is registered, because registering for
	 * CONNECTIVITY_ACTION delivers the current sticky state at once; that first delivery only
	 * clears the flag.
	 */
	private boolean first = false;// 第一次获得网络改变通知要忽略
	/**
	 * Set before the receiver forces a reconnect, so the disconnect that follows does not raise
	 * the reconnect dialog; onDisconnect clears it.
	 */
	private boolean ignoreOnceDisconnect = false;// 忽略一次断开重连
	/**
	 * On each later network change while the screen is resumed, it reconnects the session and
	 * refills the SSID and password for the network now joined; with no usable network it only
	 * logs.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d("mark", "网络状态已经改变");
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					String name = info.getTypeName();
					Log.d("mark", "当前网络名称：" + name);
					if (first) {
						first = false;
					} else {
						ignoreOnceDisconnect = true;
						getSession().disconnect();
						getSession().connect();
						et_ssid.setText(getSSid());
						// The password lookup reads the SSID back from the field, so it matches
						// the name the user sees.
						et_pass.setText(getSsidPass(et_ssid.getText().toString()));
					}
				} else {
					Log.d("mark", "没有可用网络");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		type = getIntent().getIntExtra("type", 0);
		initViews();
		mWifiHandler = WifiHandler.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		first = true;
		// Registered here and unregistered in onPause, so network changes are seen only while the
		// screen is in front.
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		et_ssid.setText(getSSid());
		et_pass.setText(getSsidPass(et_ssid.getText().toString()));
		// When Wi-Fi is off or turning off, a dialog offers to turn it on (OK) or to leave it
		// (Cancel); otherwise any progress dialog left over from a reconnect is closed.
		if (mWifiHandler != null && (mWifiHandler.checkState() == WifiManager.WIFI_STATE_DISABLED || mWifiHandler.checkState() == WifiManager.WIFI_STATE_DISABLING)) {
			new AlertDialog.Builder(this).setMessage(R.string.open_wifi).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mWifiHandler.openWifi();
				}
			}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		} else {
			UIHelper.closeProgressDialog();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The 18 s reconnect prompt is not shown on a closed screen.
		if (connectTimer != null) {
			connectTimer.cancel();
		}
	}

	@Override
	void initViews() {
		super.initViews();
		et_ssid = (EditText) findViewById(R.id.et_ssid);
		et_pass = (EditText) findViewById(R.id.et_pass);
		btn_show_pass = (Button) findViewById(R.id.btn_show_pass);
		btn_show_pass.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		pb = (ProgressBar) findViewById(R.id.pro);
		// Stays hidden until a run starts; onBackPressed treats a visible bar as a run in
		// progress.
		pb.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tv_instruction)).setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			// A run starts only when checkEmptyFields accepts both fields; the pair is saved first
			// so getSsidPass can refill the fields later, and a scan is requested before isInAP
			// reads the scan list.
			if (UIHelper.checkEmptyFields(this, new UIHelper.EditTextCheckWraper(et_ssid, R.string.please_input_ssid), new UIHelper.EditTextCheckWraper(et_pass, R.string.please_input_pass))) {
				saveSsidPass(et_ssid.getText().toString(), et_pass.getText().toString());
				mWifiHandler.startScan();
				// Cleared so that a MAC from an earlier run is not reused.
				mac = "";
				startConfiWIFI();
				showProgessBar();
				// The fields and OK stay disabled until a result, a broken run, a server exception
				// or a successful add turns them back on.
				disableControls();
			}
		} else if (v == btn_show_pass) {
			// Toggles between plain and masked password text, then puts the cursor back at the end
			// of the text.
			btn_show_pass.setSelected(!btn_show_pass.isSelected());
			if (btn_show_pass.isSelected()) {
				et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			et_pass.setSelection(et_pass.getText().toString().length());
		}
	}

	private void enableControls() {
		et_ssid.setEnabled(true);
		et_pass.setEnabled(true);
		btn_ok.setEnabled(true);
	}

	private void disableControls() {
		et_ssid.setEnabled(false);
		et_pass.setEnabled(false);
		btn_ok.setEnabled(false);
	}

	/**
	 * Cancels any earlier refresh timer, then every second adds a tenth of the maximum and wraps
	 * to 0 once the total passes the maximum: with max 100 the bar shows 10, 20 ... 100, then 0.
	 * Each step is posted to the UI thread because Timer runs its tasks on its own thread.
	 */
	private void showProgessBar() {
		hideProgressBar();
		pb.setProgress(0);
		pb.setVisibility(View.VISIBLE);
		refreshProgressBartimer = new Timer();
		refreshProgressBartimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int max = pb.getMax();
						int progress = pb.getProgress() + max / 10;
						if (progress > max) progress = 0;
						pb.setProgress(progress);
					}
				});
			}
		}, 1000, 1000);
	}

	/**
	 * Armed by a successful result to show the reconnect prompt after 18 s; any server command
	 * cancels and nulls it, and while it is set, onDisconnect reconnects when no network is
	 * available.
	 */
	private Timer connectTimer;
	private void hideProgressBar() {
		if (refreshProgressBartimer != null) refreshProgressBartimer.cancel();
		pb.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns the connected network's SSID with its surrounding quotes removed, so a quoted home
	 * becomes home. Returns "" when Wi-Fi, the connection info or the SSID is missing; a value of
	 * two characters or fewer is returned unchanged.
	 */
	private String getSSid() {
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo winfo = wm.getConnectionInfo();
			if (winfo != null) {
				String ssid = winfo.getSSID();
				if (ssid == null) {
					return "";
				}
				if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
					return ssid.substring(1, ssid.length() - 1);
				}
				return ssid;
			}
		}
		return "";
	}

	/**
	 * Stores the pair both as the last-used network and under a per-SSID key: saving home with abc
	 * writes key_ssid=home, key_ssid_pass=abc and key_ssid_home=abc. commit writes synchronously
	 * before returning.
	 */
	private void saveSsidPass(String ssid, String pass) {
		SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("key_ssid", ssid);
		editor.putString("key_ssid_pass", pass);
		editor.putString("key_ssid_" + ssid, pass);
		editor.commit();
	}

	/**
	 * Uses the last-used password when the SSID matches the last one saved, otherwise that SSID's
	 * own entry; returns "" when nothing was saved.
	 */
	private String getSsidPass(String ssid) {
		SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences(this);
		String lastSsid = sp.getString("key_ssid", "");
		if (lastSsid.equals(ssid)) {
			return sp.getString("key_ssid_pass", "");
		} else {
			return sp.getString("key_ssid_" + ssid, "");
		}
	}

	/**
	 * Each call makes a new Config that replaces the earlier one, so backView breaks only the
	 * latest run.
	 */
	private void startConfiWIFI() {
		String pwd = this.et_pass.getText().toString();
		String ssid = this.et_ssid.getText().toString();
		if (isInAP()) {
			mConfig = new Config();
			mConfig.setListerner(this);
			mConfig.startConfig(this, ssid, pwd, Config.TYPE_CONFIG.TCP_CLIENT, "SmartCenter");
		} else {
			mConfig = new Config();
			mConfig.setListerner(this);
			mConfig.startConfig(this, ssid, pwd, Config.TYPE_CONFIG.HF_CONFIG, "SmartCenter");
		}
	}

	/**
	 * True while an add is owed after a successful run, so the next device list reply (CMD05)
	 * sends the add command; it is cleared once the command is sent or the run fails.
	 */
	private boolean isConfigSuccess = false;

	@Override
	public void onReceiveCommand(ServerCommand cmd) {
		super.onReceiveCommand(cmd);
		// Any server reply means the session is alive, so the pending reconnect prompt is
		// cancelled.
		if (connectTimer != null) {
			connectTimer.cancel();
			connectTimer = null;
		}
		// A server exception ends the run whether it is recognised by class or by command byte.
		if (cmd instanceof CMDFF_ServerException) {
			hideProgressBar();
			enableControls();
		} else {
			switch (cmd.CMDByte) {
				case CMDFF_ServerException.Command: {
					hideProgressBar();
					enableControls();
					break;
				}
				case CMD05_ServerRespondAllDeviceList.Command: // 连接成功
				{
					// The device list arrives after the session reconnects; the add is sent only
					// when a successful run is still waiting for it.
					if (isConfigSuccess) {
						sendAddDevice(mac);
						isConfigSuccess = false;
					}
					break;
				}
				case CMD0D_ServerAddMasterDeviceResult.Command: {// 添加设备成功
					UIHelper.showToast(this, R.string.add_device_succ);
					hideProgressBar();
					enableControls();
					// After a successful add, every AddWifiDeviceActivity still running is
					// finished along with this screen.
					for (Activity ac : ActivityHelper.runningActivities) {
						if (ac instanceof AddWifiDeviceActivity) {
							ac.finish();
						}
					}
					finish();
					break;
				}
			}
		}
	}

	/**
	 * Sends the add command now when the session is connected. Otherwise it marks the add as owed
	 * and reconnects with connect(false), leaving the CMD05 branch of onReceiveCommand to send it.
	 */
	private void addDevice(String mac) {
		if (getSession().isConnected()) {
			sendAddDevice(mac);
			isConfigSuccess = false;
		} else // 标识配置成功后尝试连接服务器并添加设备.
		{
			isConfigSuccess = true;
			getSession().disconnect();
			// 连接服务器
			getSession().connect(false);
		}
	}

	/**
	 * The name is the string for the device type plus _ and the last two MAC characters, so
	 * WIFI_DOOR with 00accf23000010 gives the door string followed by _10. An unmatched type gives
	 * just _10, and mac needs at least two characters for the substring.
	 */
	private void sendAddDevice(String mac) {
		String deviceName = "";
		if (type == SessionManager.DeviceType.ControlCenter.value()) {
			deviceName = getString(R.string.control_center);
		} else if (type == SessionManager.DeviceType.WIFI_AIR_CONTROL.value()) {
			deviceName = getString(R.string.air_control);
		} else if (type == SessionManager.DeviceType.WIFI_DOOR.value()) {
			deviceName = getString(R.string.door);
		} else if (type == SessionManager.DeviceType.WIFI_INFRARED.value()) {
			deviceName = getString(R.string.infrared);
		} else if (type == SessionManager.DeviceType.WIFI_CO.value()) {
			deviceName = getString(R.string.co);
		} else if (type == SessionManager.DeviceType.WIFI_CH4.value()) {
			deviceName = getString(R.string.ch4);
		} else if (type == SessionManager.DeviceType.WIFI_SMOKE.value()) {
			deviceName = getString(R.string.smoke);
		} else if (type == SessionManager.DeviceType.WIFI_WATER.value()) {
			deviceName = getString(R.string.water);
		} else if (type == SessionManager.DeviceType.WIFI_CURTAIN.value()) {
			deviceName = getString(R.string.curtain);
		} else if (type == SessionManager.DeviceType.SOCKET.value()) {
			deviceName = getString(R.string.power_socket);
		}
		deviceName += "_" + mac.substring(mac.length() - 2);
		send(new CMD0C_AddMasterDevice("123", mac, deviceName, null, type));
	}

	/**
	 * True when any scan result's SSID contains SmartCenter; false for an empty list.
	 */
	private boolean isInAP() {
		List<ScanResult> scanList = mWifiHandler.getWifiList();
		for (ScanResult result : scanList) {
			if (result.SSID.contains("SmartCenter")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// While a run is in progress, back first asks before cancelling it; otherwise it goes back
		// at once.
		if (pb.getVisibility() == View.VISIBLE) {
			new AlertDialog.Builder(this).setMessage(R.string.cancel_config).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					backView();
				}
			}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Breaks the current Config run if there is one and restores the controls. It then leaves
	 * through the base back handling, not this class's onBackPressed, which would ask again.
	 */
	private void backView() {
		if (mConfig != null) {
			mConfig.breakConfig();
		}
		hideProgressBar();
		enableControls();
		super.onBackPressed();
	}

	@Override
	public void result(int code, String msg, DeviceInfo macs) {
		System.out.println("配置完成，code:" + code + ", msg:" + msg);
		// Code 0 means success; any other code clears mac and shows the failure dialog.
		if (code == 0) {
			isConfigSuccess = true;
			// A 12-character readedMac is used as is. Otherwise the reported hex MAC minus one is
			// used: ACCF23000011 becomes accf23000010, then 00accf23000010. It is written as 12
			// digits with its leading zeros, and a non-hex value throws NumberFormatException.
			if (macs.readedMac != null && macs.readedMac.length() == 12) {
				mac = "00" + macs.readedMac;
			} else {
				Long tmpMac = Long.parseLong(macs.mac, 16);
				tmpMac = tmpMac - 1;
				mac = "00" + String.format("%012x", tmpMac);
			}
			System.out.println("配置完成，mac:" + mac);
			// An earlier prompt timer is cancelled, so only one is ever armed.
			if (connectTimer != null) {
				connectTimer.cancel();
				connectTimer = null;
			}
			// The timer is created on the UI thread. If no server command cancels it within 18 s,
			// it shows a dialog that either reconnects under a progress dialog or closes all
			// screens and opens login.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					connectTimer = new Timer();
					connectTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									UIHelper.closeProgressDialog();
									new AlertDialog.Builder(ConfigActivity.this).setMessage(R.string.connect_fail_reconnect)
											.setNegativeButton(R.string.reconnect, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													UIHelper.showProgressDialog(ConfigActivity.this);
													getSession().disconnect();
													getSession().connect();
												}
											}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											ActivityHelper.closeAllActivity();
											startActivity(new Intent(ConfigActivity.this, LoginActivity.class));
											finish();
										}
									}).show();
								}
							});
						}
					}, 1000 * 18); // 18秒后提示重连
				}
			});
			// When the session is not connected, reconnecting leaves the add to the CMD05 branch
			// through isConfigSuccess; when it is connected, addDevice sends it at once.
			if (!getSession().isConnected()) {
				getSession().disconnect();
				getSession().connect();
			} else {
				addDevice(mac);
			}
		} else {
			mac = null;
			isConfigSuccess = false;
			handleConfigFail();
		}
	}

	@Override
	public void resultHf(int code, String msg) {
		// On success msg itself is taken as the MAC and gets only the 00 prefix, without the
		// minus-one step used in result.
		if (code == 0) {
			isConfigSuccess = true;
			System.out.println("Smart Config succ, mac:" + msg);
			mac = "00" + msg;
			addDevice(mac);
		} else {
			isConfigSuccess = false;
			System.out.println("Smart Config fail");
			handleConfigFail();
		}
	}

	/**
	 * Runs on the UI thread. The failure dialog is skipped once the screen is finishing, but the
	 * progress bar and the controls are reset either way.
	 */
	private void handleConfigFail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isConfigSuccess = false;
				if (!ConfigActivity.this.isFinishing()) {
					new AlertDialog.Builder(ConfigActivity.this).setTitle(R.string.config_fail).setMessage(R.string.check_equipment).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
				hideProgressBar();
				enableControls();
			}
		});
	}

	@Override
	public void onDisconnect() {
		UIHelper.closeProgressDialog();
		// A disconnect is ignored once after a receiver-forced reconnect, or whenever a
		// SmartCenter network is in the scan list; the one-time flag is cleared in both cases.
		if (ignoreOnceDisconnect || isInAP()) {
			ignoreOnceDisconnect = false;// ignored once, so cleared
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// With no usable network, it reconnects at once if the prompt timer is armed, then
			// offers to reconnect or to return to login.
			if (info == null || !info.isAvailable()) {
				if (connectTimer != null) {
					getSession().disconnect();
					getSession().connect();
				}
				new AlertDialog.Builder(this).setMessage(R.string.connect_fail_reconnect).setNegativeButton(R.string.reconnect, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UIHelper.showProgressDialog(ConfigActivity.this);
						getSession().disconnect();
						getSession().connect();
					}
				}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActivityHelper.closeAllActivity();
						startActivity(new Intent(ConfigActivity.this, LoginActivity.class));
						finish();
					}
				}).show();
			}
		}
	}

	@Override
	public void breakConfig(int code, String msg, String ssid) {
		hideProgressBar();
		enableControls();
	}
}
