/*
 * Lists the infrared devices held in SessionManager's shared device centre. The list is rebuilt on
 * create, on resume and on every device update, and each rebuild refreshes the adapter. Row clicks
 * branch on type: 0 opens InfoActivity with the device, 1 toggles the reminder stored as JSON in
 * the device's place and sends it with CMD12, and 2 hands the device to InfraredConfigActivity
 * through that class's static field. The right navigation button opens AddDeviceActivity.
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
import com.norsavan.yuein.adapter.InfraredAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

public class InfraredActivity extends BaseActivity implements OnListViewClickListener {
    private Button btn_home;
    private ListView listView;
    private InfraredAdapter adapter;
    /**
     * Holds the same object references as the device centre's infrared list, cast to
     * TwoStateDevice. The adapter is bound to this list instance, so it is cleared and refilled
     * rather than replaced.
     */
    List<TwoStateDevice> deviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        // Created before updateDeviceList runs, because that method calls notifyDataSetChanged on
        // it.
        adapter = new InfraredAdapter(this, deviceList, this);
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
        List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.INFRARED.value());
        if (list != null && !list.isEmpty()) {
            // The copy locks the shared list, so it holds off other code that synchronizes on the
            // same list while it changes it. An entry that is not a TwoStateDevice makes the cast
            // throw.
            synchronized (list) {
                for (CommonDevice cd : list) {
                    deviceList.add((TwoStateDevice) cd);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.infrared);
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

    @Override
    public void onRightButtonClick(Button btn) {
        startActivity(new Intent(this, AddDeviceActivity.class));
    }

    @Override
    public void onClick(int position, int type, View view) {
        switch (type) {
            case 0:
                startActivity(new Intent(this, InfoActivity.class).putExtra("device", deviceList.get(position)));
                break;

            case 1:
                final CommonDevice device = deviceList.get(position);
                final Reminder reminder = new Reminder().fromJson(device.getPlace());
                // Turning an enabled reminder off asks for confirmation first, and the break skips
                // the direct toggle below. Turning a disabled one on happens at once.
                if (reminder.isEnable()) {
                    new AlertDialog.Builder(this).setMessage(R.string.disable_alert).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            reminder.setEnable(!reminder.isEnable());
                            // The new JSON is written into the same object the device centre
                            // holds, then CMD12 resends the id, name and place. The row redraws
                            // from that object without waiting for a reply.
                            device.setPlace(reminder.toJson());
                            send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));
                            adapter.notifyDataSetChanged();
                        }
                    }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                    break;
                }
                reminder.setEnable(!reminder.isEnable());
                device.setPlace(reminder.toJson());
                send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));
                adapter.notifyDataSetChanged();

                break;

            case 2:
                // The static field is the only handoff, so it must be set before the activity
                // starts.
                InfraredConfigActivity.device = deviceList.get(position);
                startActivity(new Intent(this, InfraredConfigActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onDeviceUpdate() {
        super.onDeviceUpdate();
        updateDeviceList();
    }
}
