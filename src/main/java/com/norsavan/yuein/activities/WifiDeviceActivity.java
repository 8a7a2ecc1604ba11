/*
 * Shows every Wi-Fi device from SessionManager.deviceCenter in one list and turns taps into
 * screens or device commands. updateDeviceList empties deviceList, refills it type by type and
 * notifies the WifiDeviceAdapter that shares it; onCreate, onResume and onDeviceUpdate call it.
 * Row button taps reach onClick with a type code, whole-row taps reach onItemClick, and the footer
 * row opens the add screen. After a switch or socket tap, showDelayTimer holds off rebuilds for
 * 3000 ms.
 */
package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.WifiDeviceAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.model.CODevice;
import com.norsavan.yuein.model.Curtain;
import com.norsavan.yuein.model.PowerSocket;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiDeviceActivity extends BaseActivity implements OnListViewClickListener, AdapterView.OnItemClickListener{
    /**
     * Shared by reference with the adapter, so rows change only by rebuilding this list and
     * notifying. Positions index into it, and the footer sits at index size().
     */
    List<CommonDevice> deviceList = new ArrayList<>();
    private ListView listView;
    private WifiDeviceAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_device);
        // Made before updateDeviceList because refreshView calls notifyDataSetChanged on it, and
        // on the UI thread runOnUiThread runs that at once; initViews attaches it afterwards.
        adapter = new WifiDeviceAdapter(this,deviceList,this);
        updateDeviceList();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start this repeats the build already done in onCreate.
        updateDeviceList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing showDelayTimer here keeps the rebuild in onResume from being skipped.
        cancelTimer();
    }

    private void updateDeviceList(){
        // While a delayed refresh is pending, the list is left as shown and the timer rebuilds and
        // redraws it. A row toggled within the last 3000 ms keeps its pressed look even if device
        // updates arrive meanwhile.
        if (showDelayTimer != null){
            return;
        }
        // The calls below fix the display order: control centers first, power sockets last, each
        // group in its deviceCenter order.
        deviceList.clear();
        addWifiDevice(SessionManager.DeviceType.ControlCenter.value());
        addWifiDevice(SessionManager.DeviceType.CAMERA.value());
        addWifiDevice(SessionManager.DeviceType.WIFI_AIR_CONTROL.value());
        addWifiDevice(SessionManager.DeviceType.WIFI_DOOR.value());
        addWifiDevice(SessionManager.DeviceType.WIFI_INFRARED.value());
        addWifiDevice(SessionManager.DeviceType.WIFI_CO.value());
        addWifiDevice(SessionManager.DeviceType.WIFI_CH4.value());
        addWifiDevice(SessionManager.DeviceType.WIFI_SMOKE.value());
        addWifiDevice(SessionManager.DeviceType.WIFI_WATER.value());
        addWifiDevice(SessionManager.DeviceType.WIFI_CURTAIN.value());
        addWifiDevice(SessionManager.DeviceType.WIFI_POWER_SOCKET.value());
        refreshView();
    }

    private void addWifiDevice(int deviceType){
        List<CommonDevice> list = SessionManager.deviceCenter.get(deviceType);
        if (list == null || list.isEmpty()){//如果没有该类型的集合放入数据
            return;
        }
        // Holds the source list's monitor during the copy, so code that also locks that list
        // cannot change it meanwhile. The device objects themselves are shared, not copied.
        synchronized (list){
            for (CommonDevice cd:list){
                deviceList.add(cd);
            }
        }
    }

    void refreshView(){
        // runOnUiThread runs at once on the UI thread and posts otherwise, so any thread may call
        // this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private Timer showDelayTimer;
    void startTimer(){
        // Each tap restarts the window: two taps 2000 ms apart push the rebuild to 3000 ms after
        // the second.
        cancelTimer();
        // The TimerTask runs on this Timer's background thread, hence the hop to the UI thread
        // inside it.
        final Timer timer = showDelayTimer = new Timer();
        showDelayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // On the UI thread, and only if no newer tap has replaced this timer, the field is
                // cleared so that updateDeviceList rebuilds and redraws at once again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showDelayTimer == timer){
                            cancelTimer();
                            updateDeviceList();
                        }
                    }
                });
            }
        },3000);
    }

    void cancelTimer(){
        if (showDelayTimer != null){
            // A task already past its schedule may still post its runnable. Because the field has
            // now changed, the identity check in startTimer makes that runnable do nothing.
            showDelayTimer.cancel();
        }
        showDelayTimer = null;
    }

    @Override
    public void onReceiveCommand(ServerCommand cmd) {
        super.onReceiveCommand(cmd);
    }

    @Override
    void initViews() {
        listView = (ListView)findViewById(R.id.list);
        listView.setAdapter(adapter);
        View footView = LayoutInflater.from(this).inflate(R.layout.item_add_device,null);
        TextView tv = (TextView) footView.findViewById(R.id.tv_name);
        tv.setText(getString(R.string.add_wifi_device));
        // As a footer this row follows every device at ListView position deviceList.size(), which
        // onItemClick relies on.
        listView.addFooterView(footView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(int position, int type, View view) {
        // Type 0 opens the info screen, 1 changes the device's state and 2 opens a type-specific
        // screen.
        switch (type){
            case 0://跳到设备信息界面
                startActivity(new Intent(this,InfoActivity.class).putExtra("device",deviceList.get(position)));
                break;
            case 1://状态改变
                CommonDevice cd = deviceList.get(position);
                // For these devices the toggle flips the enable flag of the Reminder stored as
                // JSON in the place field, then sends that field back with CMD12_ModifyDevice.
                if (cd instanceof TwoStateDevice || cd instanceof CODevice){
                    final Reminder reminder = new Reminder().fromJson(cd.getPlace());
                    if (reminder.isEnable()){
                        // Disabling needs confirmation: the neutral button labelled ok does it,
                        // while the positive button labelled cancel only closes the dialog.
                        new AlertDialog.Builder(this).setMessage(R.string.disable_alert).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                reminder.setEnable(!reminder.isEnable());
                                cd.setPlace(reminder.toJson());
                                send(new CMD12_ModifyDevice(cd.getId(),cd.getName(),cd.getPlace()));
                                adapter.notifyDataSetChanged();
                            }
                        }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                    }else {
                        // The reminder is disabled in this branch, so this always enables it.
                        reminder.setEnable(reminder.isEnable()?false:true);
                        cd.setPlace(reminder.toJson());
                        send(new CMD12_ModifyDevice(cd.getId(),cd.getName(),cd.getPlace()));
                        adapter.notifyDataSetChanged();
                    }
                }else if (cd instanceof PowerSocket){
                    // The flipped selection is then read as the wanted state, so a selected button
                    // becomes unselected and sends off.
                    view.setSelected(view.isSelected()?false:true);
                    PowerSocket device = (PowerSocket) cd;
                    // An offline socket's command is built on a copy, leaving the shared object in
                    // deviceCenter unchanged; an online one is changed in place.
                    if (!device.isOnline()){
                        device = device.deepCopy();
                    }
                    if (view.isSelected()){
                        device.setState(PowerSocket.PowerState.on);
                    }else {
                        device.setState(PowerSocket.PowerState.off);
                    }
                    // Started before sending, so device updates arriving within 3000 ms do not
                    // redraw the row over its new look. An IOException from send is only printed.
                    startTimer();
                    try {
                        send(new CMD08_ControlDevice(device));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Any other device must be a Switcher here, or the cast throws
                    // ClassCastException.
                    view.setSelected(view.isSelected()?false:true);
                    Switcher device = (Switcher) cd;
                    if (!device.isOnline()){
                        device = device.deepCopy();
                    }
                    device.setOn(view.isSelected());
                    startTimer();
                    try {
                        send(new CMD08_ControlDevice(device));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2://详情
                int deviceType = deviceList.get(position).getType();
                if (deviceType == SessionManager.DeviceType.ControlCenter.value() || deviceType == SessionManager.DeviceType.WIFI_POWER_SOCKET.value()){
                    startActivity(new Intent(this,TimerActivity.class).putExtra("deviceId",deviceList.get(position).getId()));
                    return;
                }
                if (deviceType == SessionManager.DeviceType.CAMERA.value()){
                    // These screens receive their device through a static setter, not the intent.
                    CameraDetailActivity.setDevice((Switcher) deviceList.get(position));
                    startActivity(new Intent(this,CameraDetailActivity.class));
                }else if (deviceType == SessionManager.DeviceType.WIFI_AIR_CONTROL.value()){
                    AirDetailActivity.setDevice((AirControl) deviceList.get(position));
                    startActivity(new Intent(this,AirDetailActivity.class));
                }else if (deviceType == SessionManager.DeviceType.WIFI_CURTAIN.value()){
                    CurtainDetailActivity.setDevice((Curtain) deviceList.get(position));
                    startActivity(new Intent(this,CurtainDetailActivity.class));
                }else {
                    InfraredConfigActivity.device = deviceList.get(position);
                    startActivity(new Intent(this,InfraredConfigActivity.class));
                }
                break;
        }
    }

    @Override
    public void onDeviceUpdate() {
        super.onDeviceUpdate();
        // Deferred to the timer's rebuild while a delayed refresh is pending.
        updateDeviceList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions at or past deviceList.size() can only be the footer.
        if (position>=deviceList.size()){
            startActivity(new Intent(this,AddWifiDeviceActivity.class));
        }else {
            CommonDevice device = deviceList.get(position);
            // Only control center and power socket rows respond to a row tap; others do nothing.
            if (device.getType() == SessionManager.DeviceType.ControlCenter.value()){
                startActivity(new Intent(this,GDeviceActivity.class).putExtra("device",device));
            }else if (device.getType() == SessionManager.DeviceType.WIFI_POWER_SOCKET.value()){
                PowerSocketDetailActivity.setDevice((PowerSocket)device);
                startActivity(new Intent(this,PowerSocketDetailActivity.class));
            }
        }
    }
}
