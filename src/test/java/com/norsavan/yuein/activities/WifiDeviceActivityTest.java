package com.norsavan.yuein.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.valrirex.protocol.common.device.CommonDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiDeviceActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();

    /** J8: the Wi-Fi tab lists the seeded top-level devices (centre, camera, power socket) by name, then the add row. */
    @Test
    public void listsTopLevelDevicesByName() {
        WifiDeviceActivity wifi = Robolectric.buildActivity(WifiDeviceActivity.class).setup().get();
        ListView list = wifi.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Centre", "Camera_03", "Power_02", wifi.getString(R.string.add_wifi_device)), names);
    }

    /** A control centre's row opens its sub-devices, a Wi-Fi power socket's row its detail screen. */
    @Test
    public void rowTapsOpenCentreAndPowerSocket() {
        WifiDeviceActivity a = Robolectric.buildActivity(WifiDeviceActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        String[][] taps = {{"00a1b2c3d4e501", GDeviceActivity.class.getName()},
                {"00a1b2c3d4e502", PowerSocketDetailActivity.class.getName()}};
        for (String[] t : taps) {
            int i = CenterActivityTest.position(list, t[0]);
            list.performItemClick(CenterActivityTest.row(a, t[0]), i, i);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(t[1], next.getComponent().getClassName());
            if (next.hasExtra("device")) assertEquals(t[0], ((CommonDevice) next.getSerializableExtra("device")).getId());
        }
    }

    @Test
    public void listOutlastsRemovalAfterPowerTap() {
        CenterActivityTest.removalAfterPowerTap(WifiDeviceActivity.class, "00a1b2c3d4e503");
    }
}
