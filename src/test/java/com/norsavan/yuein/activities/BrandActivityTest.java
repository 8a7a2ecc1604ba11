package com.norsavan.yuein.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.helper.UIHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrandActivityTest {

    /** The brand picked in BrandActivity becomes MatchActivity's brand and is kept for the device. */
    /** The progress dialog is static in UIHelper; it must not outlive this test's looper. */
    @After
    public void closeProgress() {
        UIHelper.closeProgressDialog();
    }

    @Test
    public void pickedBrandGoesBackToMatch() {
        AirControl air = new AirControl();
        air.setId("05A1");
        MatchActivity.device = air;
        MatchActivity.selectedIndex = -1;
        ActivityController<MatchActivity> match = Robolectric.buildActivity(MatchActivity.class).setup();
        match.get().findViewById(R.id.btn_brand).performClick();
        Intent next = shadowOf(match.get()).getNextStartedActivity();
        assertEquals(BrandActivity.class.getName(), next.getComponent().getClassName());

        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class, next).setup().get();
        ListView list = (ListView) brand.findViewById(R.id.list);
        list.performItemClick(null, 2, 2);

        assertTrue(brand.isFinishing());
        match.pause().resume();
        assertEquals(MatchActivity.brandList.get(2), ((TextView) match.get().findViewById(R.id.btn_brand)).getText().toString());
        assertArrayEquals(new Integer[]{2, 0}, SessionManager.matchMap.get("05A1"));
    }
}
