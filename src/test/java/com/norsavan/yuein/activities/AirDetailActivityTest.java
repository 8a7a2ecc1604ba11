package com.norsavan.yuein.activities;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.views.KnobBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AirDetailActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String ID = "05a1b2c3d40001";

    private static AirControl cached() {
        return (AirControl) SessionManager.deviceId2Device.get(ID);
    }

    /** Sends a press at angle a and a release at angle b (degrees, 0 = 3 o'clock, clockwise). */
    private static void drag(View v, double a, double b) {
        float r = v.getWidth() * 0.28f, cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                cx + r * (float) Math.cos(Math.toRadians(a)), cy + r * (float) Math.sin(Math.toRadians(a)), 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP,
                cx + r * (float) Math.cos(Math.toRadians(b)), cy + r * (float) Math.sin(Math.toRadians(b)), 0));
    }

    /**
     * J15: off, a panel button only asks to turn the unit on; power, mode and the knob each send the
     * whole state and the screen shows the server's reply. The knob goes on from the position the
     * device set (26 °C), not from the last dragged sweep (KnobBar.setCurrentValue mend).
     */
    @Test
    public void controlsSendStateAndShowReply() {
        AirDetailActivity.setDevice(cached());
        AirDetailActivity air = Robolectric.buildActivity(AirDetailActivity.class).setup().get();
        KnobBar knob = (KnobBar) air.findViewById(R.id.knob_bar);
        assertEquals(10, knob.getCurrentValue());

        air.findViewById(R.id.btn_mode).performClick();
        assertEquals(air.getString(R.string.please_turn_on_reoperate), AppTestSupport.shownMessage(air));

        AirControl before = cached();
        air.findViewById(R.id.btn_power).performClick();
        AppTestSupport.waitFor(() -> cached() != before && cached().isOn());

        air.findViewById(R.id.btn_mode).performClick();
        assertEquals(View.VISIBLE, air.findViewById(R.id.rl_mode).getVisibility());
        air.findViewById(R.id.btn_heat).performClick();
        AppTestSupport.waitFor(() -> cached().getMode() == AirControl.AirMode.HEAT && cached().isOn());
        assertTrue(air.findViewById(R.id.btn_heat).isSelected());

        drag(knob, -30, -17); // one step, 202 / 16 = 12.6 degrees
        TextView label = (TextView) air.findViewById(R.id.tv_control_temp);
        AppTestSupport.waitFor(() -> cached().getTemperature() == 27 && "27".equals(label.getText().toString()));
        assertEquals(AirControl.AirMode.HEAT, cached().getMode());
    }
}
