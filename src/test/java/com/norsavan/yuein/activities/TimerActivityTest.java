package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.views.SegmentView;
import com.norsavan.yuein.views.SwitchButton;
import com.norsavan.yuein.views.wheel.WheelView;
import com.valrirex.protocol.app.object.TimerInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String SOCKET = "01a1b2c3d40001", CURTAIN = "0ba1b2c3d40001", POWER = "00a1b2c3d4e502";

    @Before
    public void setUp() {
        AppTestSupport.waitFor(() -> timers(SOCKET).size() == 2 && timers(CURTAIN).size() == 1);
    }

    private static List<TimerInfo> timers(String devid) {
        List<TimerInfo> l = SessionManager.timerCenter.get(devid);
        return l == null ? java.util.Collections.<TimerInfo>emptyList() : l;
    }

    private static TimerActivity open(String devid) {
        return Robolectric.buildActivity(TimerActivity.class, new Intent().putExtra("deviceId", devid)).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** J20: rows show the seeded timers; the switch disables one on the server; swipe + delete removes one for good. */
    @Test
    public void listSwitchAndSwipeDelete() {
        TimerActivity a = open(SOCKET);
        ListView list = (ListView) a.findViewById(R.id.list);
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        View row0 = list.getChildAt(0), row1 = list.getChildAt(1);
        assertEquals("07:30 Turn on Workdays", text(row0, R.id.tv_time) + " " + text(row0, R.id.tv_state) + " " + text(row0, R.id.tv_days));
        assertEquals("23:00 Turn off", text(row1, R.id.tv_time) + " " + text(row1, R.id.tv_state));

        TimerInfo before = timers(SOCKET).get(1);
        row1.findViewById(R.id.sb).performClick();
        AppTestSupport.waitFor(() -> timers(SOCKET).get(1) != before);
        assertFalse(timers(SOCKET).get(1).getSchedinfo().isEnabled());
        assertTrue(timers(SOCKET).get(0).getSchedinfo().isEnabled());

        // swipe the first row left: its menu opens; tap its delete button
        float y = row0.getTop() + row0.getHeight() / 2f, x = list.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 40, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 150, y);
        touch(list, MotionEvent.ACTION_UP, x - 150, y);
        assertTrue(row0.getScrollX() > 0);
        ((ViewGroup) ((ViewGroup) row0).getChildAt(1)).getChildAt(0).performClick();
        AppTestSupport.waitFor(() -> timers(SOCKET).size() == 1 && list.getChildCount() == 1);
        assertEquals("23:00", text(list.getChildAt(0), R.id.tv_time));
        assertEquals(2, timers(SOCKET).get(0).getSchedinfo().getId());
    }

    /** S6: a row view the list reuses for another timer must not switch the timer it showed before. */
    @Test
    public void reusedRowLeavesItsOldTimer() {
        timers(SOCKET).get(1).getSchedinfo().setEnabled(false);
        ListView list = (ListView) open(SOCKET).findViewById(R.id.list);
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertFalse(((SwitchButton) reused.findViewById(R.id.sb)).isChecked());
        assertTrue(timers(SOCKET).get(0).getSchedinfo().isEnabled());
    }

    /** Fills the detail screen as a user does and saves; waits for the screen to close. */
    private static void save(Intent intent, int on, int hour, int minute, boolean monday) {
        ActivityController<TimerDetailActivity> c = Robolectric.buildActivity(TimerDetailActivity.class, intent).setup();
        TimerDetailActivity d = c.get();
        ((SegmentView) d.findViewById(R.id.seg)).getChildAt(on).performClick();
        ((WheelView) d.findViewById(R.id.wv_hour)).setCurrentItem(hour);
        ((WheelView) d.findViewById(R.id.wv_minute)).setCurrentItem(minute);
        ((CheckBox) d.findViewById(R.id.cb_mon)).setChecked(monday);
        c.pause().resume(); // the screen locked and back: the picks stay
        d.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(d::isFinishing); // only a success reply (0x19 / 0x21) closes it
    }

    /** J21: a timer added for a socket, a curtain and a power socket shows in the list; a modified one changes. */
    @Test
    public void addAndModify() {
        for (String dev : new String[]{SOCKET, CURTAIN, POWER}) {
            TimerActivity a = open(dev);
            ListView list = (ListView) a.findViewById(R.id.list);
            int n = timers(dev).size();
            a.findViewById(R.id.btn_right).performClick();
            save(shadowOf(a).getNextStartedActivity(), 1, 6, 5, true);
            AppTestSupport.waitFor(() -> list.getCount() == n + 1);
            View row = list.getAdapter().getView(n, null, list);
            assertEquals(dev, "06:05 Turn on Mon ", text(row, R.id.tv_time) + " " + text(row, R.id.tv_state) + " " + text(row, R.id.tv_days));
        }

        TimerActivity a = open(CURTAIN);
        ListView list = (ListView) a.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        save(shadowOf(a).getNextStartedActivity(), 0, 21, 45, false);
        AppTestSupport.waitFor(() -> timers(CURTAIN).get(0).getSchedinfo().getHour() == 21);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("21:45 Turn off Once", text(row, R.id.tv_time) + " " + text(row, R.id.tv_state) + " " + text(row, R.id.tv_days));
    }
}
