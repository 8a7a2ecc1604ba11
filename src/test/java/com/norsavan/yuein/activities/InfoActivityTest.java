package com.norsavan.yuein.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.views.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String ID = "01a1b2c3d40001";

    private static void delete(Activity info) {
        ((NavigationView) info.findViewById(R.id.navigation)).getBtn_right().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /**
     * A socket's info screen renames it (the list shows the new name), fails to delete it while its
     * control centre is offline, and deletes it (after confirming) once the centre is back.
     */
    @Test
    public void renamesAndDeletesDevice() {
        ActivityController<SocketActivity> list = Robolectric.buildActivity(SocketActivity.class).setup();
        CenterActivityTest.row(list.get(), ID).findViewById(R.id.btn_modify).performClick();
        list.pause();
        Activity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        assertEquals("SN: " + ID, ((TextView) info.findViewById(R.id.tv_sn)).getText().toString());
        EditText name = info.findViewById(R.id.et_name);
        assertEquals("Socket_01", name.getText().toString());

        name.setText("Desk lamp");
        info.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> "Success".equals(AppTestSupport.shownMessage(info)));
        list.resume();
        AppTestSupport.waitFor(() -> CenterActivityTest.shown(CenterActivityTest.row(list.get(), ID)).startsWith("Desk lamp "));
        list.pause();

        session.server.setDeviceOnline("00a1b2c3d4e501", false);
        delete(info);
        AppTestSupport.waitFor(() -> "Failed to remove: the device is offline".equals(AppTestSupport.shownMessage(info)));
        assertFalse(info.isFinishing());

        session.server.setDeviceOnline("00a1b2c3d4e501", true);
        delete(info);
        AppTestSupport.waitFor(info::isFinishing);
        list.resume();
        AppTestSupport.waitFor(() -> CenterActivityTest.position(list.get().findViewById(R.id.list), ID) < 0);
    }

    /** A delete confirmed while the session is down goes out once it is back: the device is gone. */
    @Test
    public void deletesDeviceConfirmedWhileDisconnected() {
        Activity info = Robolectric.buildActivity(InfoActivity.class,
                new Intent().putExtra("device", SessionManager.deviceId2Device.get(ID))).setup().get();
        SessionManager.getInstance().disconnect();
        AppTestSupport.waitFor(() -> !SessionManager.getInstance().isConnected());
        delete(info);
        AppTestSupport.waitFor(() -> info.isFinishing() && !SessionManager.deviceId2Device.containsKey(ID));
    }
}
