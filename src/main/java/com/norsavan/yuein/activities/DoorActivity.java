/*
 * Shows the door-type devices from the shared SessionManager.deviceCenter map as a list. The local
 * copy is rebuilt on create, on resume and on every device update. The adapter reports row taps
 * through onClick with a type code: 0 opens the device's info screen, 1 toggles the reminder flag
 * stored as JSON in the device's place field and sends a modify command, and 2 passes the device
 * to the infrared configuration screen through a static field. The right navigation button opens
 * the add-device screen.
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
import com.norsavan.yuein.adapter.DoorAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

public class DoorActivity extends BaseActivity implements OnListViewClickListener{

    /**
     * The adapter is built over this exact list instance, so it is always cleared and refilled in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    List<TwoStateDevice> deviceList = new ArrayList<TwoStateDevice>();
    private ListView listView;
    private Button btn_home;
    private DoorAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        // The adapter must exist before updateDeviceList runs, because that method calls
        // notifyDataSetChanged on it; initViews attaches it to the ListView afterwards.
        adapter = new DoorAdapter(this, deviceList, this);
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
        List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.DOOR.value());
        // An absent or empty entry leaves deviceList empty, and the adapter is still notified
        // below so that stale rows are removed.
        if(list != null && !list.isEmpty()) {
            // Locking the shared list keeps this copy from overlapping other code that
            // synchronizes on the same list; each entry is cast to TwoStateDevice, so any other
            // type under the door key throws ClassCastException.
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
        navigation.setTvTitle(R.string.door);
        // The left navigation button is hidden here; the home button below returns through
        // onBackPressed instead.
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
    public void onClick(int index, int type, View view) {
        switch (type){
            case 0:
                startActivity(new Intent(this, InfoActivity.class).putExtra("device", deviceList.get(index)));
                break;
            case 1:
                CommonDevice device = deviceList.get(index);
                // The reminder state lives as JSON in the device's place field; after the flag
                // flips, that JSON is written back and sent with the id and name as CMD12. Turning
                // an enabled reminder off first asks for confirmation (the neutral button is OK,
                // the positive one is cancel), while enabling happens at once.
                final Reminder reminder = new Reminder().fromJson(device.getPlace());
                if(reminder.isEnable()){
                    //显示弹窗提示
                    new AlertDialog.Builder(this).setMessage(R.string.disable_alert)
                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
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
                    // This break leaves the switch, so the immediate toggle below runs only when
                    // the reminder was disabled.
                    break;
                }
                reminder.setEnable(!reminder.isEnable());
                device.setPlace(reminder.toJson());
                send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // InfraredConfigActivity reads its device from this static field rather than from
                // the intent, so the field must be set before startActivity.
                InfraredConfigActivity.device = deviceList.get(index);
                startActivity(new Intent(this, InfraredConfigActivity.class));
                break;
        }
    }

    @Override
    public void onDeviceUpdate() {
        // A device update rebuilds the list from the shared map so that added, removed or changed
        // doors appear.
        super.onDeviceUpdate();
        updateDeviceList();
    }
}
