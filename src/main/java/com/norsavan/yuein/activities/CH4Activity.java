/*
 * Shows the devices stored under the CH4 type in SessionManager.deviceCenter as a list and lets
 * the user act on each row. The list is rebuilt from that shared map on create, on resume and on
 * every device update, and the adapter is then told to redraw. Row clicks arrive with a type code.
 * Type 0 opens the device's info screen, 1 toggles the reminder kept as JSON in the device's place
 * field and sends the change to the server, and 2 opens infrared configuration.
 */
package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.CH4Adapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.CODevice;
import com.norsavan.yuein.model.Reminder;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

public class CH4Activity extends BaseActivity implements OnListViewClickListener {
    private ListView listView;
    /**
     * Holds the same device objects as deviceCenter, not copies, so changes made through a row
     * also change the shared entry.
     */
    List<CODevice> deviceList = new ArrayList<>();
    private BaseAdapter adapter;
    private Button btn_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);

        // The adapter must exist before updateDeviceList, which calls notifyDataSetChanged on it.
        adapter = new CH4Adapter(this, deviceList, this);

        updateDeviceList();

        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        updateDeviceList();
    }

    private void updateDeviceList() {
        deviceList.clear();
        // The shared list is locked while it is copied, so writers synchronizing on the same list
        // cannot change it mid-loop. Each entry is cast to CODevice, and a null or empty list
        // leaves this screen empty.
        List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.CH4.value());
        if (list != null && !list.isEmpty()) {
            synchronized (list) {
                for (CommonDevice cd : list) {
                    deviceList.add((CODevice) cd);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    void initViews() {
        super.initViews();

        navigation.setTvTitle(R.string.ch4);
        // The left button is hidden; the home button below takes over going back.
        navigation.getBtn_left().setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);

        btn_home = (Button) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void onRightButtonClick(Button btn) {
        startActivity(new Intent(CH4Activity.this, AddDeviceActivity.class));
    }

    @Override
    public void onClick(final int position, int type, View v) {

        switch (type) {
            case 0:
                startActivity(new Intent(this, InfoActivity.class).putExtra("device", deviceList.get(position)));
                break;
            case 1:
                // Example: a reminder parsed with enable true goes through the confirmation dialog
                // and becomes false only on OK; one with enable false becomes true at once. Either
                // way the new JSON replaces place, and CMD12 carries the id, name and place.
                final CommonDevice device = deviceList.get(position);

                final Reminder reminder = new Reminder().fromJson(device.getPlace());

                // disabling an enabled reminder asks for confirmation first
                if (reminder.isEnable()) {

                    new AlertDialog.Builder(this)
                            .setMessage(R.string.disable_alert)
                            .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();


                                    reminder.setEnable(!reminder.isEnable());

                                    device.setPlace(reminder.toJson());
                                    send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));

                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();

                } else {

                    reminder.setEnable(!reminder.isEnable());

                    device.setPlace(reminder.toJson());
                    send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));

                    adapter.notifyDataSetChanged();
                }

                break;
            case 2:
                // The chosen device is handed over through a static field rather than the intent,
                // so it must be set before the activity starts.
                InfraredConfigActivity.device = deviceList.get(position);
                startActivity(new Intent(this, InfraredConfigActivity.class));
                break;
        }
    }

    @Override
    public void onDeviceUpdate() {
        // The base call runs first so a pending login progress dialog closes before the list is
        // rebuilt.
        super.onDeviceUpdate();
        updateDeviceList();
    }
}
