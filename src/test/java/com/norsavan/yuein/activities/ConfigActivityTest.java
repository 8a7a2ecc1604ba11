package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    /** "00" + the MAC the provisioning stand-in's module reports. */
    private static final String MAC = "00ACCF23000010";

    /** J23: the Wi-Fi list's footer, the kinds, then ConfigActivity provisions a door sensor and adds it. */
    @Test
    public void provisionedDoorSensorIsAdded() {
        ActivityController<WifiDeviceActivity> wifi = Robolectric.buildActivity(WifiDeviceActivity.class).setup();
        ListView list = wifi.get().findViewById(R.id.list);
        list.performItemClick(null, list.getCount() - 1, 0); // the footer
        wifi.pause();
        ActivityController<AddWifiDeviceActivity> kinds = Robolectric.buildActivity(AddWifiDeviceActivity.class,
                shadowOf(wifi.get()).getNextStartedActivity()).setup();
        ListView rows = kinds.get().findViewById(R.id.list);
        assertEquals(11, rows.getCount());
        View door = rows.getAdapter().getView(3, null, rows);
        assertEquals(kinds.get().getString(R.string.door), ((TextView) door.findViewById(R.id.tv_name)).getText().toString());
        rows.performItemClick(door, 3, 3);
        kinds.pause();

        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class,
                shadowOf(kinds.get()).getNextStartedActivity()).setup().get();
        EditText ssid = config.findViewById(R.id.et_ssid), pass = config.findViewById(R.id.et_pass);
        ssid.setText("");
        config.findViewById(R.id.btn_ok).performClick();
        assertEquals(config.getString(R.string.please_input_ssid), AppTestSupport.shownMessage(config));
        ssid.setText("Home");
        pass.setText("");
        config.findViewById(R.id.btn_ok).performClick();
        assertEquals(config.getString(R.string.please_input_pass), AppTestSupport.shownMessage(config));
        pass.setText("secret12");
        config.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, config.findViewById(R.id.pro).getVisibility());
        AppTestSupport.waitFor(config::isFinishing);
        assertEquals(config.getString(R.string.add_device_succ), AppTestSupport.shownMessage(config));
        assertTrue(kinds.get().isFinishing());

        wifi.resume();
        AppTestSupport.waitFor(() -> CenterActivityTest.position(list, MAC) >= 0);
        View row = CenterActivityTest.row(wifi.get(), MAC);
        assertEquals(config.getString(R.string.door) + "_10", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    /** Through the module's own access point while the session is up: added at once, its MAC's leading zero kept. */
    @Test
    public void accessPointModuleIsAddedWhileConnected() {
        ScanResult ap = new ScanResult();
        ap.SSID = "SmartCenter_11";
        ap.BSSID = "0a:cc:f2:30:00:11";
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(ap));
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, new Intent().putExtra("type", 0x55)).setup().get();
        ((EditText) config.findViewById(R.id.et_ssid)).setText("Home");
        ((EditText) config.findViewById(R.id.et_pass)).setText("secret12");
        config.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(config::isFinishing);
        assertTrue(SessionManager.deviceId2Device.containsKey("000accf2300010"));
    }

    /** The disconnect ConfigActivity causes on a network change is passed over once; a later one prompts. */
    @Test
    public void laterDisconnectStillPrompts() {
        Application app = RuntimeEnvironment.getApplication();
        // the platform's sticky broadcast, delivered when the screen registers
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Robolectric.buildActivity(ConfigActivity.class, new Intent().putExtra("type", 0x55)).setup();
        SessionManager.LOGIN_USER = null;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the phone changed network
        AppTestSupport.waitFor(() -> SessionManager.LOGIN_USER != null); // logged in again
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SessionManager.getInstance().disconnect();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.connect_fail_reconnect), shadowOf(prompt).getMessage().toString());
    }
}
