/*
 * Lists the timers stored for one device in `SessionManager.timerCenter` and lets the user add,
 * open, delete, enable or disable them. The device id arrives as the "deviceId" intent extra and
 * is read on each resume, before `updateTimerList` copies that device's timers into `timerList`.
 * Swiping a row shows a delete item that removes the timer locally and sends a delete command.
 * Toggling a row's switch edits the timer's schedule in place and sends a modify command. When the
 * server confirms a modification, a fresh timer query for the device is sent.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.TimerAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.views.SwitchButton;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.valrirex.protocol.app.cmd.client.CMD22_DelTimer;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.valrirex.protocol.app.object.TimerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimerActivity extends BaseActivity implements OnListViewClickListener {

    /**
     * Null until the first `onResume` reads it from the intent.
     */
    private String deviceId;
    private TimerAdapter adapter;
    private SwipeMenuListView listView;
    /**
     * Also used as a lock by the refresh, delete and toggle paths.
     */
    private List<TimerInfo> timerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        this.adapter = new TimerAdapter(this, timerList, this);
        // `initViews` must run first, because `initSwipMenu` attaches the menu and listeners to
        // the list view found there.
        initViews();
        initSwipMenu();
    }

    private void initSwipMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // delete
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.RED));
                // 90 dp converted for the screen; on a display with density 2.0 this gives 180 px.
                openItem.setWidth(dp2px(90));
                openItem.setTitle(R.string.delete);
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // listen for menu item clicks
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                TimerInfo ti;
                // Index 0 is the only menu item created above: delete.
                switch (index) {
                    case 0:
                        synchronized (timerList) {
                            ti = timerList.get(position);
                            // The row is removed and redrawn under the list lock, before the
                            // server confirms the deletion.
                            timerList.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        // The delete command is sent outside the lock, keyed by the schedule id.
                        send(new CMD22_DelTimer(ti.getSchedinfo().getId()));
                        break;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                startActivity(new Intent(TimerActivity.this, TimerDetailActivity.class)
                        .putExtra("deviceId", deviceId)
                        .putExtra("timerInfo", (Serializable) timerList.get(position)));
            }
        });
    }

    private int dp2px(int dp) {
        // `applyDimension` multiplies dp by the display density, and the int cast drops any
        // fraction, so 90 dp at density 1.5 gives 135.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so the id comes from whatever intent
        // the activity currently holds.
        deviceId = getIntent().getStringExtra("deviceId");
        updateTimerList();
    }

    private void updateTimerList() {
        // Locks `timerList`, then the shared list, so the local copy and the shared list are not
        // changed by other paths that take the same locks.
        synchronized (timerList) {
            timerList.clear();
            // Timers are grouped by device id; with none stored, the list stays empty.
            List<TimerInfo> list = SessionManager.timerCenter.get(deviceId);
            if (list != null && !list.isEmpty()) {
                synchronized (list) {
                    for (TimerInfo t : list) {
                        // Adds the same `TimerInfo` objects, so later edits to them also change
                        // the shared timer center.
                        timerList.add(t);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    void initViews() {
        super.initViews();
        listView = (SwipeMenuListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRightButtonClick(Button btn) {
        startActivity(new Intent(this, TimerDetailActivity.class).putExtra("deviceId", deviceId));
    }

    @Override
    public void onTimerUpdate() {
        super.onTimerUpdate();
        updateTimerList();
    }

    @Override
    public void onClick(int position, int type, View view) {
        // The view passed for this listener must be a `SwitchButton`.
        SwitchButton sb = (SwitchButton) view;
        TimerInfo ti;
        synchronized (timerList) {
            ti = timerList.get(position);
        }
        // Changes the shared timer object in place to match the switch.
        ti.getSchedinfo().setEnabled(sb.isChecked());
        // Both the schedule and control info are sent, so the modify command describes the whole
        // timer.
        send(new CMD20_ModifyTimer(ti.getSchedinfo(), ti.getCtrlinfo()));
    }

    @Override
    public void onReceiveCommand(ServerCommand cmd) {
        super.onReceiveCommand(cmd);
        switch (cmd.CMDByte) {
            case CMD21_ServerModifyTimerResult.Command:
                // A modify result triggers a fresh query for this device's timers.
                send(new CMD24_QueryTimer(deviceId));
                break;
        }
    }
}
