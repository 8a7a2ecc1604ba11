/*
 * Shows a parent device passed in the intent under "device", with its name and MAC, and lists the
 * devices in SessionManager.deviceId2Device whose pid equals its id, sorted by type. A footer row
 * opens the add-device screen with that id as "pid". Row taps arrive through onClick with a type
 * code: 0 opens info, 1 toggles either a reminder flag or a switch state, and 2 opens a detail
 * screen chosen by device type. After a switch toggle, a three-second timer holds back list
 * rebuilds so the tapped row keeps its local state, and onPause cancels the timer.
 */
package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.GDeviceAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.model.CODevice;
import com.norsavan.yuein.model.Curtain;
import com.norsavan.yuein.model.RGBLight;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GDeviceActivity extends BaseActivity implements OnListViewClickListener{

    private TextView tv_name;
    private TextView tv_mac;
    private ListView listView;
    /**
     * Set in initViews from the intent extras; addGDevice reads its id, which is why onCreate
     * calls initViews before updateDeviceList.
     */
    private CommonDevice device;
    private GDeviceAdapter adapter;

    /**
     * The adapter holds this instance, so updateDeviceList clears and refills it in place.
     */
    List<CommonDevice> deviceList = new ArrayList<>();
    /**
     * Non-null only while a toggle's delay is pending; it is cleared by cancelTimer.
     */
    private Timer showDelayTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_device);
        adapter = new GDeviceAdapter(this, deviceList, this);
        initViews();
        updateDeviceList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDeviceList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the timer here means no rebuild fires after leaving, and onResume then rebuilds
        // at once because showDelayTimer is null.
        cancelTimer();
    }

    private void updateDeviceList() {
        // left as shown while the delay timer is pending; the timer rebuilds and redraws it
        if(showDelayTimer != null)
            return;
        deviceList.clear();
        addGDevice();
        refreshView();
    }

    private void addGDevice() {
        for(CommonDevice cd : SessionManager.deviceId2Device.values()){
            // A device is included when its pid equals the parent's id, while the parent itself is
            // excluded even if its own pid points to itself.
            if(cd.getPid().equals(device.getId()) && !cd.getId().equals(device.getId()))
                deviceList.add(cd);
        }

        // Sorting subtracts type codes in ascending order; for example, types 3 and 1 give 2, so
        // the type-1 device comes first. Devices of equal type keep their current order, since
        // Collections.sort is stable.
        Collections.sort(deviceList, new Comparator<CommonDevice>() {
            @Override
            public int compare(CommonDevice cd1, CommonDevice cd2) {
                return cd1.getType() - cd2.getType();
            }
        });
    }

    void refreshView(){
        // Posting through runOnUiThread lets this be called from any thread; on the UI thread it
        // runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    void startTimer(){
        cancelTimer();
        // Cancelling first means every toggle restarts the three-second window. For example,
        // toggles at 0 s and 2 s produce a single rebuild at 5 s. The local timer reference lets a
        // runnable that was queued before cancellation see that it has been replaced.
        final Timer timer = showDelayTimer = new Timer();
        showDelayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // on the UI thread, and only if no newer toggle has replaced this timer
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(showDelayTimer == timer) {
                            // cancelTimer sets showDelayTimer to null first; otherwise
                            // updateDeviceList would return early and skip the rebuild.
                            cancelTimer();
                            updateDeviceList();
                        }
                    }
                });
            }
        }, 3000);
    }

    void cancelTimer(){
        // Timer.cancel stops only tasks that have not run yet; a runnable that was already posted
        // is filtered by the identity check in startTimer.
        if(showDelayTimer!=null)
            showDelayTimer.cancel();
        showDelayTimer = null;
    }

    @Override
    public void onReceiveCommand(ServerCommand cmd) {
        super.onReceiveCommand(cmd);
    }

    @Override
    void initViews() {
        super.initViews();
        // The title is left blank because the name and MAC are shown in their own views.
        navigation.setTvTitle("");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mac = (TextView) findViewById(R.id.tv_mac);

        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);

        View footView = LayoutInflater.from(GDeviceActivity.this).inflate(R.layout.item_add_device, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GDeviceActivity.this, AddDeviceActivity.class).putExtra("pid", device.getId()));
            }
        });
        TextView tv = (TextView) footView.findViewById(R.id.tv_name);
        tv.setText(getString(R.string.add_g_device));
        listView.addFooterView(footView);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry a "device" extra; without extras, bundle is null and this line
        // throws NullPointerException.
        device = (CommonDevice) bundle.get("device");
        tv_name.setText(device.getName());
        // substring(2) drops the id's first two characters, so "ABCDEF" is shown as "CDEF"; an id
        // shorter than two characters throws.
        tv_mac.setText("MAC: "+device.getId().substring(2));
    }




    @Override
    public void onClick(int index, int type, View view) {
        switch (type){
            case 0:
                startActivity(new Intent(this, InfoActivity.class).putExtra("device", deviceList.get(index)));
                break;
            case 1:
                CommonDevice cd = deviceList.get(index);
                //双状态设备
                if(cd instanceof TwoStateDevice || cd instanceof CODevice){
                    // Two-state and CO devices use the same reminder toggle as the door list:
                    // disabling asks for confirmation first, while enabling is sent at once.
                    CommonDevice device = cd;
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
                        break;
                    }
                    reminder.setEnable(!reminder.isEnable());
                    device.setPlace(reminder.toJson());
                    send(new CMD12_ModifyDevice(device.getId(), device.getName(), device.getPlace()));
                    adapter.notifyDataSetChanged();
                }else {
                    // The row's selected state flips immediately as feedback and becomes the
                    // requested on-state.
                    view.setSelected(!view.isSelected());
                    Switcher device = (Switcher) cd;
                    //不是在线状态， 操作设备前复制一次
                    if (!device.isOnline()) {
                        // setOn then acts on the object returned by deepCopy, not on the one held
                        // in the list.
                        device = device.deepCopy();
                    }
                    device.setOn(view.isSelected());
                    // The timer starts before sending, so it also runs when send throws
                    // IOException, which is only printed.
                    startTimer();
                    try {
                        send(new CMD08_ControlDevice(device));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                // Sockets and lights open TimerActivity with just the device id. Air controls, RGB
                // lights and curtains are cast to their model classes and handed over through
                // static setters. Every other type goes to infrared configuration through its
                // static field.
                int deviceType = deviceList.get(index).getType();
                if(deviceType == SessionManager.DeviceType.SOCKET.value()
                        || deviceType == SessionManager.DeviceType.LIGHT.value())
                    startActivity(new Intent(GDeviceActivity.this, TimerActivity.class).putExtra("deviceId", deviceList.get(index).getId()));
                else if(deviceType == SessionManager.DeviceType.AIR_CONTROL.value()) {
                    AirDetailActivity.setDevice((AirControl) (deviceList.get(index)));
                    startActivity(new Intent(GDeviceActivity.this, AirDetailActivity.class));
                }
                else if(deviceType == SessionManager.DeviceType.RGB_LIGHT.value()) {
                    RGBLightDetailActivity.setDevice((RGBLight)(deviceList.get(index)));
                    startActivity(new Intent(GDeviceActivity.this, RGBLightDetailActivity.class));
                }
                else if(deviceType == SessionManager.DeviceType.CURTAIN.value()){
                    CurtainDetailActivity.setDevice((Curtain)(deviceList.get(index)));
                    startActivity(new Intent(GDeviceActivity.this, CurtainDetailActivity.class));
                }else{
                    InfraredConfigActivity.device = deviceList.get(index);
                    startActivity(new Intent(this, InfraredConfigActivity.class));
                }

                break;
        }
    }

    @Override
    public void onDeviceUpdate() {
        // The rebuild is skipped while a toggle's delay timer is pending; the timer rebuilds the
        // list when it fires.
        super.onDeviceUpdate();
        updateDeviceList();
    }
}
