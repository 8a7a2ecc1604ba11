/*
 * Lists socket switches from `SessionManager.deviceCenter` and lets the user turn each on or off,
 * open its details or open its timers. A switch tap flips the row's view at once, sends a control
 * command built from a deep copy of the device, and starts a 3000 ms timer. While that timer is
 * pending, `updateDeviceList` ignores device updates, so the tapped row keeps its new look. When
 * the timer fires, it clears itself and rebuilds the list from the shared devices. `onPause`
 * cancels any pending timer; the next resume then rebuilds immediately.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.SocketAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.Switcher;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SocketActivity extends BaseActivity implements OnListViewClickListener {

    /**
     * Local list read by the adapter; refilled only when no delay timer is pending.
     */
    List<Switcher> deviceList = new ArrayList<>();
    private ListView listView;
    private SocketAdapter adapter;
    /**
     * Non-null only while a post-tap delay is pending; its identity also lets a firing task tell
     * whether it is still the current timer.
     */
    private Timer showDelayTimer;
    private Button btn_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        // The adapter is built before the first `updateDeviceList`, which ends in `refreshView`.
        this.adapter = new SocketAdapter(this, deviceList, this);
        updateDeviceList();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDeviceList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending delay so its task cannot rebuild the list after the activity leaves the
        // foreground.
        cancelTimer();
    }

    private void updateDeviceList() {
        // While the 3000 ms delay timer is pending, updates leave the list as shown; the timer
        // rebuilds and redraws it. This keeps a just-tapped switch from snapping back before the
        // device reports its new state.
        if (showDelayTimer != null) {
            return;
        }
        deviceList.clear();
        List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.SOCKET.value());
        if (list != null && !list.isEmpty()) {
            synchronized (list) {
                for (CommonDevice t : list) {
                    // Each entry under the socket type must be a `Switcher`, or the cast throws.
                    deviceList.add((Switcher) t);
                }
            }
        }
        refreshView();
    }

    void refreshView() {
        // Posted to the UI thread, so `refreshView` can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    void startTimer() {
        cancelTimer();
        // The local `timer` is captured by the task for the identity check below.
        final Timer timer = showDelayTimer = new Timer();
        showDelayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // On the UI thread, and only if no newer tap has replaced this timer, the field is
                // cleared so that updateDeviceList rebuilds and redraws, as later updates then do.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showDelayTimer == timer) {
                            cancelTimer();
                            updateDeviceList();
                        }
                    }
                });
            }
        }, 3000);
    }

    void cancelTimer() {
        // `Timer.cancel` drops its scheduled task; a task that has already posted its runnable is
        // stopped by the identity check instead, since the field is now null or another timer.
        if (showDelayTimer != null) {
            showDelayTimer.cancel();
        }
        showDelayTimer = null;
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.socket);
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
        switch (type) {
            case 0:/*enter detail*/
                startActivity(new Intent(this, InfoActivity.class).putExtra("device", deviceList.get(position)));
                break;
            case 1:/*switch on or off*/
                boolean isSelected;
                // The view is flipped optimistically, before any reply from the device.
                view.setSelected(isSelected = !view.isSelected());
                // A deep copy is changed and sent, so the shared device keeps its reported state
                // until the device reports otherwise.
                Switcher device = deviceList.get(position).deepCopy();
                device.setOn(isSelected);
                // Started before sending, so an update that arrives while the command is in flight
                // is already held back.
                startTimer();
                try {
                    send(new CMD08_ControlDevice(device));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:/*set timer*/
                // Only the device id is passed; the timer screen looks up its timers by that id.
                startActivity(new Intent(this, TimerActivity.class).putExtra("deviceId", deviceList.get(position).getId()));
                break;
        }
    }

    @Override
    public void onDeviceUpdate() {
        super.onDeviceUpdate();
        updateDeviceList();
    }

}
