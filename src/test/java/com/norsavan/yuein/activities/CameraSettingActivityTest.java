package com.norsavan.yuein.activities;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.camera.bean.CameraParamBean;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.CameraBean;
import com.norsavan.yuein.model.Switcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String CAM = "00a1b2c3d4e503";
    private static final String DID = "CAM-000027-SETUP";

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, int click, Class<T> type) {
        from.findViewById(click).performClick();
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void drag(Activity a, int id, int progress) {
        SeekBar bar = a.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** J27: picture controls reach the camera; firmware versions; the camera's Wi-Fi; its login, kept in the device record. */
    @Test
    public void settingsReachTheCamera() {
        Switcher cam = (Switcher) SessionManager.deviceId2Device.get(CAM);
        cam.setPlace(new CameraBean(DID, "admin", "888888").toJson()); // a camera of its own: its login changes here
        CameraDetailActivity.setDevice(cam);
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class).setup().get();
        AppTestSupport.waitFor(() -> detail.videoFragment.isOnline && detail.videoFragment.cameraParamBean != null);

        CameraSettingActivity setting = next(detail, R.id.btn_settings, CameraSettingActivity.class);
        drag(setting, R.id.sb_brightness, 200);
        drag(setting, R.id.sb_contrast, 60);
        setting.findViewById(R.id.sb_night_vision).performClick();
        setting.findViewById(R.id.sb_hor_mirror).performClick();
        setting.findViewById(R.id.rl_frequency).performClick();
        setting.findViewById(R.id.btn_freq_60).performClick();
        assertEquals(View.GONE, setting.findViewById(R.id.rl_frequency_menu).getVisibility());

        CameraUpgradeActivity upgrade = next(setting, R.id.rl_upgrade, CameraUpgradeActivity.class);
        AppTestSupport.waitFor(() -> "1.0.1".equals(text(upgrade, R.id.tv_lat_ver)));
        assertEquals("1.0.0", text(upgrade, R.id.tv_cur_ver));

        SettingWifiActivity wifi = next(setting, R.id.rl_wifi, SettingWifiActivity.class);
        ListView networks = wifi.findViewById(R.id.wifi_listview);
        AppTestSupport.waitFor(() -> networks.getAdapter().getCount() == 2);
        networks.performItemClick(null, 0, 0); // HomeNet, secured
        ((EditText) wifi.findViewById(R.id.wifi_edit_pwd)).setText("home-pass");
        wifi.findViewById(R.id.wifi_btn_manger).performClick();
        AppTestSupport.waitFor(() -> wifi.getString(R.string.wifi_set_success).equals(AppTestSupport.shownMessage(wifi)));
        SettingWifiActivity again = next(setting, R.id.rl_wifi, SettingWifiActivity.class);
        AppTestSupport.waitFor(() -> "HomeNet".equals(text(again, R.id.wifi_tv_name)));

        SettingUserActivity user = next(setting, R.id.rl_pwd, SettingUserActivity.class);
        EditText name = user.findViewById(R.id.edit_name);
        EditText pwd = user.findViewById(R.id.edit_pwd);
        AppTestSupport.waitFor(() -> "admin".equals(name.getText().toString()));
        pwd.setText("");
        user.findViewById(R.id.btn_right).performClick();
        assertEquals(user.getString(R.string.pwd_no_empty), AppTestSupport.shownMessage(user));
        name.setText("boss");
        pwd.setText("s3cret");
        user.findViewById(R.id.btn_right).performClick();
        AppTestSupport.waitFor(() -> SessionManager.deviceId2Device.get(CAM).getPlace().contains("s3cret")); // the server's reply
        CameraBean saved = new CameraBean().fromJson(SessionManager.deviceId2Device.get(CAM).getPlace());
        assertEquals("boss/s3cret", saved.getUsername() + "/" + saved.getPassword());
        assertEquals("boss/s3cret", detail.getUsername() + "/" + detail.getPassword());

        setting.onBackPressed(); // reads the parameters back into the live view
        AppTestSupport.waitFor(() -> {
            CameraParamBean p = detail.videoFragment.cameraParamBean;
            return p.getBrightness() == 200 && p.getContrast() == 60 && p.getIrcut() == 1 && p.getFlip() == 2;
        });
    }
}
