package com.norsavan.yuein.activities;

import android.content.Intent;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.camera.bean.CameraParamBean;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.Switcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraDetailActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();

    /** J25: live view of the camera by name, the history tab, and settings only while the camera is online. */
    @Test
    public void liveViewSwitchesToHistoryAndOpensSettingsOnlyOnline() {
        CameraDetailActivity.setDevice((Switcher) SessionManager.deviceId2Device.get("00a1b2c3d4e503"));
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class).setup().get();
        assertEquals("Camera_03", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        AppTestSupport.waitFor(() -> detail.videoFragment.isOnline && detail.videoFragment.cameraParamBean != null);
        assertEquals(detail.getString(R.string.PPPPStatusOnline),
                ((TextView) detail.findViewById(R.id.tv_landscape_status)).getText().toString());

        detail.findViewById(R.id.btn_history).performClick();
        AppTestSupport.waitFor(() -> detail.videoFragment.isHidden() && detail.historyFragment.isVisible());

        detail.findViewById(R.id.btn_settings).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CameraSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CAM-000001-ABCDE", ((CameraParamBean) next.getSerializableExtra("cameraParam")).getDid());

        NativeCaller.StopPPPP("CAM-000001-ABCDE"); // the camera drops
        AppTestSupport.waitFor(() -> !detail.videoFragment.isOnline);
        detail.findViewById(R.id.btn_settings).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(detail.getString(R.string.error_mac_offline), AppTestSupport.shownMessage(detail));
    }

    /** Recreated (e.g. on a configuration change), the screen gets its fragments back. */
    @Test
    public void recreatedScreenKeepsItsParts() {
        CameraDetailActivity.setDevice((Switcher) SessionManager.deviceId2Device.get("00a1b2c3d4e503"));
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class).setup().recreate().get();
        detail.findViewById(R.id.btn_history).performClick();
        AppTestSupport.waitFor(() -> detail.historyFragment.isVisible());
    }
}
