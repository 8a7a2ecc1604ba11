/*
 * Shows one scanned device before it is added. onResume reads the "sn" extra and sets the device
 * type, icon and a label ending in the serial's last two characters. btn_add sends an add request
 * with that serial, the current pid, the label and the type. btn_center lets the user replace pid
 * by picking a control centre from SessionManager.deviceId2Device in a dialog, and onItemClick
 * handles the pick. A CMD0F reply closes this screen and the listed device screens, and a CMDFF
 * reply shows an error toast; if neither comes within ADD_DEVICE_TIMEOUT, the progress dialog's
 * timeout shows a failure toast.
 */
package com.norsavan.yuein.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.IconTextAdapter;
import com.norsavan.yuein.helper.ActivityHelper;
import com.norsavan.yuein.helper.ErrorHelper;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.views.MyProgressDialog;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD0E_AddSlaveDevice;
import com.valrirex.protocol.app.cmd.server.CMD0F_ServerAddSlaveDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms adding one scanned device, identified by the "sn" extra, under the parent device given
 * by the "pid" extra or chosen with btn_center.
 */
public class AddDeviceResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 8000 ms, the time the progress dialog waits for the add result before it times out and
	 * reports failure.
	 */
	public static final int ADD_DEVICE_TIMEOUT = 1000 * 8;

	/**
	 * Id of the parent the device is added under. It comes from the "pid" extra in onCreate and is
	 * replaced in onItemClick; onClick uses it for the limit count, the request and the check
	 * mark.
	 */
	private String pid;
	/**
	 * Read in onResume and must be non-null with at least two characters, because onResume calls
	 * startsWith and substring(length - 2) on it.
	 */
	private String sn;

	private Button btn_center;
	private Button btn_add;
	private ImageView iv_center;
	private TextView tv_name;
	/**
	 * Refilled on every btn_center press; onItemClick indexes it by the dialog position, so it
	 * must stay the same list the adapter was given.
	 */
	private List<CommonDevice> centers = new ArrayList<>();
	/**
	 * Kept so onItemClick can dismiss the dialog after a pick.
	 */
	private AlertDialog centerDialog;

	/**
	 * Starts as SOCKET and keeps its last value when no serial prefix matches; it is sent as the
	 * device type and used in the per-parent limit count.
	 */
	private SessionManager.DeviceType type = SessionManager.DeviceType.SOCKET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_result);
		// pid is read only on create, but sn is read on every resume, so a centre picked in the
		// dialog survives leaving and returning.
		pid = getIntent().getStringExtra("pid");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sn = getIntent().getStringExtra("sn");
		btn_add.setEnabled(true);
		// The first matching prefix wins, so keep the branches in this order. Numeric types match
		// "0" plus the type value as is. Only "0A"/"0B" ignore case. If nothing matches, type and
		// icon keep their earlier values and the label is only the suffix.
		tv_name.setText("");
		if (sn.startsWith("0" + SessionManager.DeviceType.SOCKET.value())) {
			type = SessionManager.DeviceType.SOCKET;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_socket));
			tv_name.setText(R.string.socket);
		} else if (sn.startsWith("0" + SessionManager.DeviceType.LIGHT.value())) {
			type = SessionManager.DeviceType.LIGHT;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_light));
			tv_name.setText(R.string.light);
		} else if (sn.startsWith("0" + SessionManager.DeviceType.INFRARED.value())) {
			type = SessionManager.DeviceType.INFRARED;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_infrared));
			tv_name.setText(R.string.infrared);
		} else if (sn.startsWith("0" + SessionManager.DeviceType.DOOR.value())) {
			type = SessionManager.DeviceType.DOOR;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_door));
			tv_name.setText(R.string.door);
		} else if (sn.startsWith("0" + SessionManager.DeviceType.AIR_CONTROL.value())) {
			type = SessionManager.DeviceType.AIR_CONTROL;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_air));
			tv_name.setText(R.string.air_control);
		} else if (sn.startsWith("0" + SessionManager.DeviceType.SMOKE.value())) {
			type = SessionManager.DeviceType.SMOKE;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_smoke));
			tv_name.setText(R.string.smoke);
		} else if (sn.startsWith("0" + SessionManager.DeviceType.PM25.value())) {
			type = SessionManager.DeviceType.PM25;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_pm25));
			tv_name.setText(R.string.pm25);
		} else if (sn.startsWith("0" + SessionManager.DeviceType.CO.value())) {
			type = SessionManager.DeviceType.CO;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_co));
			tv_name.setText(R.string.co);
		} else if (sn.startsWith("0" + SessionManager.DeviceType.CH4.value())) {
			type = SessionManager.DeviceType.CH4;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_ch4));
			tv_name.setText(R.string.ch4);
		} else if (sn.toUpperCase().startsWith("0A")) {
			type = SessionManager.DeviceType.RGB_LIGHT;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_rgb));
			tv_name.setText(R.string.rgb_light);
		} else if (sn.toUpperCase().startsWith("0B")) {
			type = SessionManager.DeviceType.CURTAIN;
			iv_center.setImageDrawable(getResources().getDrawable(R.drawable.curtain_icon));
			tv_name.setText(R.string.curtain);
		}
		// Appends "_" and the serial's last two characters; a serial ending in "3C" gives the
		// matched type's name followed by "_3C", or just "_3C" when no branch matched.
		tv_name.setText(tv_name.getText() + "_" + sn.substring(sn.length() - 2));
	}

	@Override
	void initViews() {
		super.initViews();
		iv_center = (ImageView) findViewById(R.id.iv_center);
		tv_name = (TextView) findViewById(R.id.tv_name);
		btn_center = (Button) findViewById(R.id.btn_center);
		btn_center.setOnClickListener(this);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_center) {
			// The user's control centres, the chosen one marked; onItemClick takes the tapped one.
			centers.clear();
			for (CommonDevice dev : SessionManager.deviceId2Device.values()) {
				// Only devices whose type equals the ControlCenter value are offered as parents.
				if (dev.getType() == SessionManager.DeviceType.ControlCenter.value()) {
					centers.add(dev);
				}
			}
			View layout = getLayoutInflater().inflate(R.layout.layout_choose_center, null);
			ListView list = (ListView) layout.findViewById(R.id.list);
			list.setAdapter(new IconTextAdapter<CommonDevice>(this, centers, R.layout.choose_center_item, R.id.iv_choose, R.id.tv_title) {
				@Override
				protected void bind(ImageView image, TextView text, CommonDevice center, int position) {
					text.setText(center.getName());
					// The check mark is shown only on the centre whose id equals the current pid.
					image.setVisibility(center.getId().equals(pid) ? View.VISIBLE : View.INVISIBLE);
				}
			});
			list.setOnItemClickListener(this);
			centerDialog = new AlertDialog.Builder(this).setView(layout).show();
		} else if (v == btn_add) {
			// Counts devices already under the chosen parent that have the same type as the new
			// one.
			int childCount = 0;
			for (CommonDevice dev : SessionManager.deviceId2Device.values()) {
				if (dev.getPid().equals(pid) && dev.getType() == type.value()) {
					childCount++;
				}
			}
			// With five or more, the limit dialog is shown and nothing is sent. With four existing
			// sockets the count is 4, so the add goes ahead; once there are five, a sixth is
			// refused.
			if (childCount >= 5) {
				new AlertDialog.Builder(this).setMessage(R.string.max_limit_5).setPositiveButton(R.string.ok, new DialogInterface
						.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				return;
			}
			// The label text becomes the device name, so the name has the "_XX" suffix built in
			// onResume.
			send(new CMD0E_AddSlaveDevice("123", sn, pid, tv_name.getText().toString(), null, type.value(), null));
			UIHelper.showProgressDialog(AddDeviceResultActivity.this, ADD_DEVICE_TIMEOUT, new
					MyProgressDialog.DialogTimeoutListener() {
				@Override
				public void onTimeout() {
					// The close and the toast are posted to the UI thread, since both touch views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UIHelper.closeProgressDialog();
							UIHelper.showToast(AddDeviceResultActivity.this, R.string.add_equipment_fail);
						}
					});
				}
			});
		}
	}

	@Override
	public void onReceiveCommand(ServerCommand cmd) {
		switch (cmd.CMDByte) {
			case CMD0F_ServerAddSlaveDeviceResult.Command:
				// Success re-enables the button, closes the progress dialog and finishes this
				// screen.
				btn_add.setEnabled(true);
				UIHelper.closeProgressDialog();
				UIHelper.showToast(this, R.string.succ);
				finish();
				// Also finishes every running add screen or device screen of the listed classes,
				// so the user leaves the whole add flow.
				for (Activity a : ActivityHelper.runningActivities) {
					if (a instanceof AddDeviceActivity || a instanceof AddDeviceResultActivity || a instanceof SocketActivity ||
							a instanceof LightActivity || a instanceof InfraredActivity || a instanceof DoorActivity
							|| a instanceof AirActivity || a instanceof SmokeActivity || a instanceof PM25Activity || a
							instanceof COActivity || a instanceof CH4Activity || a instanceof RGBLightActivity) {
						a.finish();
					}
				}
				break;
			case CMDFF_ServerException.Command:
				UIHelper.closeProgressDialog();
				CMDFF_ServerException cmdff = (CMDFF_ServerException) cmd;
				// Maps the server's error code to ErrorCode. Both offline codes share the
				// centre-offline message, and every other code takes its text from
				// ErrorHelper.handleError. Other command types fall through the outer switch
				// unhandled.
				ErrorHelper.ErrorCode code = ErrorHelper.ErrorCode.valueOf(cmdff.getCode());
				switch (code) {
					case MAC_OFFLINE:
					case DEVICE_OFFLINE:
						UIHelper.showToast(this, R.string.error_center_offline);
						break;
					default:
						UIHelper.showToast(this, ErrorHelper.handleError(this, cmdff));
						break;
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!btn_add.isEnabled()) btn_add.setEnabled(true);
		// The position matches centers because the adapter was built from that same list.
		pid = centers.get(position).getId();
		centerDialog.dismiss();
	}

	@Override
	public void onRightButtonClick(Button btn) {
		// The right navigation button acts as back.
		onBackPressed();
	}
}
