package com.norsavan.yuein.activities;

import android.content.Intent;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.Curtain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurtainDetailActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String ID = "0ba1b2c3d40001";

    private static Curtain cached() {
        return (Curtain) SessionManager.deviceId2Device.get(ID);
    }

    /** J18: open reaches the curtain through the server; info opens InfoActivity with it. */
    @Test
    public void openAndInfo() {
        CurtainDetailActivity.setDevice(cached());
        CurtainDetailActivity curtain = Robolectric.buildActivity(CurtainDetailActivity.class).setup().get();
        curtain.findViewById(R.id.btn_open).performClick();
        AppTestSupport.waitFor(() -> cached().getOperate() == 1);

        curtain.findViewById(R.id.btn_info).performClick();
        Intent next = shadowOf(curtain).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ID, ((Curtain) next.getSerializableExtra("device")).getId());
    }
}
