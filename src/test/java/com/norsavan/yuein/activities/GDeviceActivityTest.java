package com.norsavan.yuein.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.valrirex.protocol.common.device.CommonDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDeviceActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();

    /** The centre's screen shows its name, MAC and its sub-devices sorted by type. */
    @Test
    public void showsCentreAndSubDevicesByType() {
        Activity a = Robolectric.buildActivity(GDeviceActivity.class, new Intent()
                .putExtra("device", SessionManager.deviceId2Device.get("00a1b2c3d4e501"))).setup().get();
        assertEquals("Centre", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("MAC: a1b2c3d4e501", ((TextView) a.findViewById(R.id.tv_mac)).getText().toString());
        ListView list = a.findViewById(R.id.list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            String id = ((CommonDevice) list.getAdapter().getItem(i)).getId();
            names.append(((TextView) CenterActivityTest.row(a, id).findViewById(R.id.tv_name)).getText()).append(',');
        }
        assertEquals("Socket_01,Light_01,Door_01,Infrared_01,Air_01,Smoke_01,PM2.5_01,CO_01,CH4_01,RGB_01,Curtain_01,",
                names.toString());
    }
}
