package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.CameraBean;
import com.valrirex.protocol.common.device.CommonDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanCameraActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0)); // the scan beep
    }

    private static CommonDevice camera(String did) {
        for (CommonDevice d : SessionManager.deviceId2Device.values()) {
            if (d.getPlace() != null && d.getPlace().contains(did)) {
                return d;
            }
        }
        return null;
    }

    /** J24: a typed camera ID (checked for length) is logged in to, and the camera is added with its MAC and alias. */
    @Test
    public void typedCameraIdIsAddedAndListed() {
        AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class).setup().get();
        add.findViewById(R.id.btn_change_pass).performClick();
        ConfigCameraActivity config = Robolectric.buildActivity(ConfigCameraActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        assertEquals(config.getString(R.string.config_camera), ((TextView) config.findViewById(R.id.tv_title)).getText().toString());
        add.findViewById(R.id.btn_help).performClick();
        ScanCameraActivity scan = Robolectric.buildActivity(ScanCameraActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();

        ((ViewGroup) scan.findViewById(R.id.seg)).getChildAt(1).performClick(); // manual tab
        EditText sn = scan.findViewById(R.id.et_sn);
        sn.setText("VSTA-12345-ABCDE");
        scan.findViewById(R.id.btn_ok).performClick();
        assertEquals(scan.getString(R.string.invalide_number), AppTestSupport.shownMessage(scan));

        sn.setText("VSTA-123456-ABCDE");
        scan.findViewById(R.id.btn_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> scan.isFinishing() && camera("VSTA123456ABCDE") != null);

        assertTrue(add.isFinishing());
        CommonDevice cam = camera("VSTA123456ABCDE");
        assertEquals(SessionManager.DeviceType.CAMERA.value(), cam.getType());
        assertTrue(cam.getId().startsWith("000200"));
        assertEquals("Camera_" + cam.getId().substring(12), cam.getName());
        CameraBean bean = new CameraBean().fromJson(cam.getPlace());
        assertEquals("admin/888888", bean.getUsername() + "/" + bean.getPassword());

        WifiDeviceActivity wifi = Robolectric.buildActivity(WifiDeviceActivity.class).setup().get();
        ListView list = wifi.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        assertTrue(names.toString(), names.contains(cam.getName()));
    }
}
