package com.norsavan.yuein.activities;

import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.PowerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PowerSocketDetailActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String ID = "00a1b2c3d4e502";

    private static String text(PowerSocketDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * J19: the screen shows the socket's readings (seed: 3.0 h, 60 W, 12.0 kWh), real power from
     * 2200 W in red, and clear zeroes time and consumption through the server.
     */
    @Test
    public void showsReadingsAndClears() {
        PowerSocketDetailActivity.setDevice((PowerSocket) SessionManager.deviceId2Device.get(ID));
        PowerSocketDetailActivity socket = Robolectric.buildActivity(PowerSocketDetailActivity.class).setup().get();
        assertEquals("3.0" + socket.getString(R.string.h), text(socket, R.id.tv_use_time));
        assertEquals("60", text(socket, R.id.tv_real_power));
        assertEquals("12.0" + socket.getString(R.string.kwh), text(socket, R.id.tv_power_consumption));

        session.server.setDeviceState(ID, "01980878001e00dc00"); // 0x0898 = 2200 W
        AppTestSupport.waitFor(() -> "2200".equals(text(socket, R.id.tv_real_power)));
        assertEquals(0xffff0000, ((TextView) socket.findViewById(R.id.tv_real_power)).getCurrentTextColor());

        PowerSocket before = (PowerSocket) SessionManager.deviceId2Device.get(ID);
        socket.findViewById(R.id.btn_clear).performClick();
        AppTestSupport.waitFor(() -> SessionManager.deviceId2Device.get(ID) != before);
        PowerSocket cleared = (PowerSocket) SessionManager.deviceId2Device.get(ID);
        assertEquals(0, cleared.getValue());
        assertEquals(0, cleared.getTime());
        assertEquals(2200, cleared.getRealPower());
        assertEquals("0.0" + socket.getString(R.string.h), text(socket, R.id.tv_use_time));
    }

    /** State code 0xa5 (as clear sends it) reads back as clear. */
    @Test
    public void clearCodeReadsAsClear() {
        assertEquals(PowerSocket.PowerState.clear, ((PowerSocket) new PowerSocket().readState(new byte[]{(byte) 0xa5})).getState());
    }
}
