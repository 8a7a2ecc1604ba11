package com.norsavan.yuein.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.model.Remote;

import org.junit.Rule;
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
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String ID = "05a1b2c3d40001";

    private static AirControl cached() {
        return (AirControl) SessionManager.deviceId2Device.get(ID);
    }

    /**
     * J16: the brand picked in BrandActivity becomes MatchActivity's brand and is kept for the
     * device; check before any step sends the brand's first code (not column 0, its code count),
     * each step sends the next code group and the progress shows it.
     */
    @Test
    public void pickedBrandIsMatchedCodeByCode() {
        MatchActivity.device = cached();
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
        assertArrayEquals(new Integer[]{2, 0}, SessionManager.matchMap.get(ID));

        int[] codes = Remote.g_remote_arc_info[2];
        match.get().findViewById(R.id.btn_check).performClick();
        AppTestSupport.waitFor(() -> cached() != MatchActivity.device && cached().getGroupNum() == codes[1]);
        match.get().findViewById(R.id.btn_next).performClick();
        match.get().findViewById(R.id.btn_next).performClick();
        AppTestSupport.waitFor(() -> cached().getGroupNum() == codes[2]);
        assertEquals(AirControl.KeyCode.POWER, cached().getKeyCode());
        assertEquals(100 * 2 / codes[0], ((ProgressBar) match.get().findViewById(R.id.pro)).getProgress());
    }

    /** A scan stopped and started again within its two seconds leaves one thread stepping. */
    @Test
    public void restartedScanStepsOnce() throws Exception {
        MatchActivity.device = cached();
        View scan = Robolectric.buildActivity(MatchActivity.class).setup().get().findViewById(R.id.btn_scan);
        scan.performClick();
        AppTestSupport.waitFor(() -> MatchActivity.codeIndex == 1);
        scan.performClick();
        scan.performClick();
        Thread.sleep(3000); // steps at 0 and 2 s
        assertEquals(2, MatchActivity.codeIndex);
        scan.performClick();
    }
}
