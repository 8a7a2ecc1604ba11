package com.norsavan.yuein.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.PowerSocket;
import com.norsavan.yuein.model.Switcher;
import com.valrirex.protocol.app.cmd.client.CMD10_DelDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The device lists by kind (J9) and their power buttons (J11). */
@RunWith(RobolectricTestRunner.class)
public class CenterActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();

    /** The position of the device in the screen's list, -1 if it is not listed. */
    static int position(ListView list, String devid) {
        Adapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItem(i) instanceof CommonDevice && devid.equals(((CommonDevice) ad.getItem(i)).getId())) return i;
        }
        return -1;
    }

    /** The row the screen's list shows for the device (bound afresh if it is scrolled out of sight). */
    static View row(Activity a, String devid) {
        ListView list = a.findViewById(R.id.list);
        int i = position(list, devid);
        View v = list.getChildAt(i - list.getFirstVisiblePosition());
        return v != null ? v : list.getAdapter().getView(i, null, list);
    }

    static String shown(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_status)).getText()
                + (row.findViewById(R.id.btn_power).isSelected() ? " on" : " off");
    }

    static boolean on(CommonDevice d) {
        return d instanceof PowerSocket ? ((PowerSocket) d).getState() == PowerSocket.PowerState.on : ((Switcher) d).isOn();
    }

    /** Each home grid button opens a list of the seeded devices of its kind with their state. */
    @Test
    public void homeGridListsShowSeededDevicesByKind() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[][] screens = {
                {"btn_center", "Centre Online on|Camera_03  off"},
                {"btn_socket", "Socket_01 Online off"}, {"btn_light", "Light_01 Online on"},
                {"btn_infrared", "Infrared_01 Normal on"}, {"btn_door", "Door_01 Normal on"},
                {"btn_air", "Air_01 Online off"}, {"btn_smoke", "Smoke_01 Normal on"},
                {"btn_pm25", "PM2.5_01 Normal on"}, {"btn_co", "CO_01 Normal on"},
                {"btn_ch4", "CH4_01 Normal on"}, {"btn_rgb", "RGB_01 Online on"}};
        for (String[] s : screens) {
            home.findViewById(home.getResources().getIdentifier(s[0], "id", home.getPackageName())).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            Adapter ad = ((ListView) a.findViewById(R.id.list)).getAdapter();
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < ad.getCount(); i++) {
                rows.append(i > 0 ? "|" : "").append(shown(row(a, ((CommonDevice) ad.getItem(i)).getId())));
            }
            assertEquals(s[0], s[1], rows.toString());
        }
    }

    /**
     * The power button of a socket, light, RGB light, air conditioner, control centre and Wi-Fi
     * power socket sends CMD08; the row then shows the state the server answered with. An offline
     * socket gets the server's error and snaps back.
     */
    @Test
    public void powerButtonsSwitchThroughServer() {
        Object[][] rows = {{SocketActivity.class, "01a1b2c3d40001"}, {LightActivity.class, "02a1b2c3d40001"},
                {RGBLightActivity.class, "0aa1b2c3d40001"}, {AirActivity.class, "05a1b2c3d40001"},
                {CenterActivity.class, "00a1b2c3d4e501"}, {WifiDeviceActivity.class, "00a1b2c3d4e502"}};
        for (Object[] r : rows) {
            String id = (String) r[1];
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) r[0]).setup();
            boolean target = !row(c.get(), id).findViewById(R.id.btn_power).isSelected();
            CommonDevice old = SessionManager.deviceId2Device.get(id);
            row(c.get(), id).findViewById(R.id.btn_power).performClick();
            AppTestSupport.waitFor(() -> SessionManager.deviceId2Device.get(id) != old);
            assertEquals(id, target, on(SessionManager.deviceId2Device.get(id)));
            AppTestSupport.waitFor(() -> row(c.get(), id).findViewById(R.id.btn_power).isSelected() == target);
            c.pause().stop().destroy();
        }

        String id = "01a1b2c3d40001";
        session.server.setDeviceOnline(id, false);
        Activity a = Robolectric.buildActivity(SocketActivity.class).setup().get();
        AppTestSupport.waitFor(() -> shown(row(a, id)).equals("Socket_01 Offline on"));
        row(a, id).findViewById(R.id.btn_power).performClick();
        AppTestSupport.waitFor(() -> "The device is offline".equals(AppTestSupport.shownMessage(a)));
        AppTestSupport.waitFor(() -> shown(row(a, id)).equals("Socket_01 Offline on"));
    }

    /**
     * A device removed within the 3 s after a power tap: the rows on screen still work (the last
     * device's power button is tapped again), and the removed row goes when the delay ends.
     */
    static void removalAfterPowerTap(Class<? extends Activity> screen, String removeId) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ListView list = a.findViewById(R.id.list);
        View power = list.getChildAt(list.getCount() - list.getFooterViewsCount() - 1).findViewById(R.id.btn_power);
        SessionManager.getInstance().send(new CMD10_DelDevice(removeId));
        power.performClick();
        AppTestSupport.waitFor(() -> !SessionManager.deviceId2Device.containsKey(removeId));
        power.performClick();
        AppTestSupport.waitFor(() -> position(list, removeId) < 0);
    }

    @Test
    public void centreAndLightListsOutlastRemovalAfterPowerTap() {
        removalAfterPowerTap(CenterActivity.class, "00a1b2c3d4e503");
        removalAfterPowerTap(LightActivity.class, "02a1b2c3d40001");
    }
}
