package com.norsavan.yuein.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.DoorAdapter;
import com.norsavan.yuein.adapter.InfraredAdapter;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.Reminder;
import com.norsavan.yuein.model.TwoStateDevice;
import com.valrirex.protocol.common.device.CommonDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** J12: the speaker button of a sensor row turns its reminder off (after a confirm) and on. */
@RunWith(RobolectricTestRunner.class)
public class DoorActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String DOOR = "03a1b2c3d40001";

    private static boolean reminderOn() {
        return new Reminder().fromJson(SessionManager.deviceId2Device.get(DOOR).getPlace()).isEnable();
    }

    /** Off after OK, kept by the server (its 0x13 record); a door opening then stays silent; on again at once. */
    @Test
    public void speakerButtonTogglesReminderOnServer() {
        DoorActivity door = Robolectric.buildActivity(DoorActivity.class).setup().get();
        ListView list = (ListView) door.findViewById(R.id.list);
        CommonDevice cached = SessionManager.deviceId2Device.get(DOOR);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_power).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(door.getString(R.string.disable_alert), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppTestSupport.waitFor(() -> SessionManager.deviceId2Device.get(DOOR) != cached && !reminderOn());

        session.server.setDeviceState(DOOR, "0103");
        AppTestSupport.waitFor(() -> ((TwoStateDevice) list.getAdapter().getItem(0)).isOn());
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, shadowOf((NotificationManager) door.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        CommonDevice off = SessionManager.deviceId2Device.get(DOOR);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_power).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
        AppTestSupport.waitFor(() -> SessionManager.deviceId2Device.get(DOOR) != off && reminderOn());
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_power).isSelected());
        assertFalse(confirm.isShowing());
    }

    /** A row reused for an offline sensor whose control centre is unknown says offline, not the last row's alarm. */
    @Test
    public void offlineSensorWithUnknownCentreShowsOffline() {
        DoorActivity door = Robolectric.buildActivity(DoorActivity.class).setup().get();
        List<TwoStateDevice> rows = Arrays.asList(
                new TwoStateDevice("a", "", "A", "", true, true, TwoStateDevice.Electricity.HIGH),
                new TwoStateDevice("b", "none", "B", "", false, false, TwoStateDevice.Electricity.HIGH));
        for (BaseAdapter a : new BaseAdapter[]{new DoorAdapter(door, rows, null), new InfraredAdapter(door, rows, null)}) {
            TextView status = (TextView) a.getView(1, a.getView(0, null, null), null).findViewById(R.id.tv_status);
            assertEquals(door.getString(R.string.offline), status.getText().toString());
        }
    }
}
