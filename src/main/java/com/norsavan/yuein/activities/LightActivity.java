/*
 * Lists the light switches held in SessionManager's device centre. Toggling a row flips the row's
 * selected state at once and sends CMD08 with a deep copy carrying the new on state. The toggle
 * also starts a 3000 ms timer, and updateDeviceList returns early while that timer exists, so
 * device updates in that window do not redraw the row. When the timer fires, it clears itself and
 * rebuilds the list. onPause cancels the timer.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.LightAdapter;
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

public class LightActivity extends BaseActivity implements OnListViewClickListener {
    private Timer showDelayTimer;

    private LightAdapter adapter;
    private Button btn_home;
    private ListView listView;
    /**
     * Holds the same references as the device centre's light list, cast to Switcher. The adapter
     * is bound to this list instance.
     */
    List<Switcher> deviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        adapter = new LightAdapter(this, deviceList, this);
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
        cancelTimer();
    }

    private void updateDeviceList() {
        // Left as shown during the 3000 delay; the timer rebuilds and refreshes it when it fires.
        if (showDelayTimer != null)
            return;
        deviceList.clear();
        List<CommonDevice> list = SessionManager.deviceCenter.get(SessionManager.DeviceType.LIGHT.value());
        if (list != null && !list.isEmpty()) {
            synchronized (list) {
                for (CommonDevice cd : list) {
                    deviceList.add((Switcher) cd);
                }
            }
        }
        refreshView();
    }

    /**
     * Posts notifyDataSetChanged through runOnUiThread, so callers of updateDeviceList need not be
     * on the UI thread.
     */
    void refreshView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The previous timer is cancelled first, so each toggle restarts the window. Toggles at 0 ms
     * and 2000 ms rebuild the list at 5000 ms.
     */
    void startTimer() {
        cancelTimer();
        final Timer timer = showDelayTimer = new Timer();
        showDelayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // On the UI thread, and only if no newer toggle has replaced this timer.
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
        if (showDelayTimer != null)
            showDelayTimer.cancel();

        // Cleared even when there was no timer, which lets updateDeviceList run again.
        showDelayTimer = null;
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.light);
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
                // The view's new selected state becomes the requested on state, shown before any
                // reply arrives.
                view.setSelected(!view.isSelected());

                // setOn is applied to the deepCopy result that goes into CMD08, not to the entry
                // in deviceList.
                Switcher device = deviceList.get(position).deepCopy();
                device.setOn(view.isSelected());
                startTimer();
                try {
                    send(new CMD08_ControlDevice(device));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                // TimerActivity receives only the id, under "deviceId".
                startActivity(new Intent(this, TimerActivity.class).putExtra("deviceId", deviceList.get(position).getId()));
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
