package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.model.CameraBean;
import com.norsavan.yuein.model.Switcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingUserActivityTest {

    @After
    public void closeProgress() {
        UIHelper.closeProgressDialog();
    }

    private static void waitFor(EditText text, String value) throws InterruptedException {
        for (int i = 0; i < 300 && !value.equals(text.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A new camera login is saved on the camera and then in the camera's device record. */
    @Test
    public void newLoginReachesCameraAndDeviceRecord() throws Exception {
        CameraDetailActivity.setDevice(new Switcher("00C2", "", "yard cam", new CameraBean("CAM200", "admin", "888888").toJson(), true, false));
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class).setup().get();
        for (int i = 0; i < 300 && !detail.videoFragment.isOnline; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SettingUserActivity user = Robolectric.buildActivity(SettingUserActivity.class,
                new Intent().putExtra("cameraid", "CAM200")).setup().get();
        EditText name = (EditText) user.findViewById(R.id.edit_name);
        EditText pwd = (EditText) user.findViewById(R.id.edit_pwd);
        waitFor(name, "admin");

        name.setText("boss");
        pwd.setText("s3cret");
        user.findViewById(R.id.btn_right).performClick();
        for (int i = 0; i < 300 && !"s3cret".equals(detail.getPassword()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("boss", detail.getUsername());
        assertEquals("s3cret", detail.getPassword());
        assertEquals("boss", new CameraBean().fromJson(CameraDetailActivity.getDevice().getPlace()).getUsername());
    }
}
