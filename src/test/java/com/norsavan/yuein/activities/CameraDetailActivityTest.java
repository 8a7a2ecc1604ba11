package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Looper;

import com.norsavan.yuein.R;
import com.norsavan.yuein.camera.bean.CameraParamBean;
import com.norsavan.yuein.model.CameraBean;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.helper.UIHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraDetailActivityTest {

    /** The live view logs in to the camera; once its parameters are in, settings open with them. */
    /** The progress dialog is static in UIHelper; it must not outlive this test's looper. */
    @After
    public void closeProgress() {
        UIHelper.closeProgressDialog();
    }

    @Test
    public void liveViewConnectsAndOpensSettingsWithTheCameraParameters() throws Exception {
        CameraDetailActivity.setDevice(new Switcher("00C1", "", "door cam", new CameraBean("CAM100", "admin", "888888").toJson(), true, false));
        CameraDetailActivity activity = Robolectric.buildActivity(CameraDetailActivity.class).setup().get();
        for (int i = 0; i < 300 && (activity.videoFragment.cameraParamBean == null || !activity.videoFragment.isOnline); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.btn_settings).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraSettingActivity.class.getName(), next.getComponent().getClassName());
        CameraParamBean params = (CameraParamBean) next.getSerializableExtra("cameraParam");
        assertEquals("CAM100", params.getDid());
    }
}
