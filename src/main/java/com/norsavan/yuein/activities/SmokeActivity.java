/*
 * Shows the smoke devices held in `SessionManager.deviceCenter` as a list and reacts to taps on
 * each row. `updateDeviceList` copies the shared device list into `deviceList`, which the adapter
 * reads; it runs on create, on every resume and on each device update. Row taps arrive through
 * `onClick` with a type code: 0 opens the device's detail screen, 1 toggles a reminder stored as
 * JSON in the device's place field and sends the change to the server, and 2 opens a configuration
 * screen.
 */
package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.SmokeAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

public class SmokeActivity extends BaseActivity implements OnListViewClickListener {

    /**
     * Local copy shown by the adapter; it holds the same device objects as the shared list, so
     * edits to an element also change the shared device.
     */
    List<TwoStateDevice> deviceList = new ArrayList<>();
    private ListView listView;
    private SmokeAdapter adapter;
    private Button btn_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        // The adapter must exist before `updateDeviceList`, which ends by calling
        // `notifyDataSetChanged` on it.
        this.adapter = new SmokeAdapter(this, deviceList, this);
        updateDeviceList();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDeviceList();
    }

    private void updateDeviceList() {
        // Cleared first, so a missing or empty shared list leaves an empty screen rather than
        // stale rows.
        deviceList.clear();
        List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.SMOKE.value());
        if (list != null && !list.isEmpty()) {
            // The copy is made while holding the shared list's monitor, so any writer that also
            // locks the list cannot change it mid-iteration.
            synchronized (list) {
                for (CommonDevice t : list) {
                    // Every entry under the smoke type must be a `TwoStateDevice`, or this cast
                    // throws `ClassCastException`.
                    deviceList.add((TwoStateDevice) t);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.smoke);
        // The left navigation button is hidden; the home button below handles going back.
        navigation.getBtn_left().setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        this.btn_home = (Button) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRightButtonClick(Button btn) {
        startActivity(new Intent(this, AddDeviceActivity.class));
    }

    @Override
    public void onClick(int position, int type, View view) {
        CommonDevice device;
        switch (type) {
            case 0:/*enter detail*/
                // The whole device object travels as the "device" extra.
                startActivity(new Intent(this, InfoActivity.class).putExtra("device", deviceList.get(position)));
                break;
            case 1:/*toggle reminder, confirming before disabling*/
                device = deviceList.get(position);
                // The reminder is parsed from the device's place string and written back to it
                // below, so the reminder's state lives only in that JSON.
                final Reminder reminder = new Reminder().fromJson(device.getPlace());
                // Only disabling asks for confirmation: the neutral button applies the change and
                // the positive button just closes the dialog.
                if (reminder.isEnable()) {
                    new AlertDialog.Builder(this).setMessage(R.string.disable_alert).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            reminder.setEnable(!reminder.isEnable());
                            device.setPlace(reminder.toJson());
                            // The modify command carries id, name and the updated place; the
                            // adapter is redrawn at once, without waiting for a reply.
                            send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));
                            adapter.notifyDataSetChanged();
                        }
                    }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                } else {
                    // An off reminder is switched on at once, with no dialog.
                    reminder.setEnable(!reminder.isEnable());
                    device.setPlace(reminder.toJson());
                    send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:/*open device configuration*/
                // The device is passed through a static field, so it must be set before
                // `startActivity`.
                InfraredConfigActivity.device = deviceList.get(position);
                startActivity(new Intent(this, InfraredConfigActivity.class));
                break;
        }
    }

    @Override
    public void onDeviceUpdate() {
        super.onDeviceUpdate();
        // Runs after the base class's handling, so the copied list reflects the latest shared
        // devices.
        updateDeviceList();
    }

}
