package com.norsavan.yuein.activities;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.views.NavigationView;
import com.valrirex.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.valrirex.protocol.common.device.CommonDevice;
import com.zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String CENTRE = "00a1b2c3d4e501";

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0)); // the scan beep
    }

    /** J22: a centre's footer opens the scanner; a socket's QR code leads to its result screen, which adds it. */
    @Test
    public void scannedSocketIsAddedUnderTheCentre() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<GDeviceActivity> centre = Robolectric.buildActivity(GDeviceActivity.class,
                new Intent().putExtra("device", SessionManager.deviceId2Device.get(CENTRE))).setup();
        ListView list = (ListView) centre.get().findViewById(R.id.list);
        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list).performClick();
        centre.pause();

        ActivityController<AddDeviceActivity> scan = Robolectric.buildActivity(AddDeviceActivity.class,
                shadowOf(centre.get()).getNextStartedActivity()).setup();
        AddDeviceActivity activity = scan.get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame("01000000000042", size.width, size.height));
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CENTRE, next.getStringExtra("pid"));
        scan.pause(); // closes the camera, which CameraManager keeps for the next screen

        AddDeviceResultActivity result = Robolectric.buildActivity(AddDeviceResultActivity.class, next).setup().get();
        String label = result.getString(R.string.socket) + "_42";
        assertEquals(label, ((TextView) result.findViewById(R.id.tv_name)).getText().toString());
        result.findViewById(R.id.btn_add).performClick();
        AppTestSupport.waitFor(result::isFinishing);
        assertEquals(result.getString(R.string.succ), AppTestSupport.shownMessage(result));
        assertTrue(activity.isFinishing());

        centre.resume();
        AppTestSupport.waitFor(() -> CenterActivityTest.position(list, "01000000000042") >= 0);
        View row = CenterActivityTest.row(centre.get(), "01000000000042");
        assertEquals(label, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    /** J22 from a kind list (no "pid"): "choose control centre" lists both centres; the tapped one takes the device. */
    @Test
    public void chosenCentreTakesTheDevice() {
        String second = "00a1b2c3d4e599", sn = "01a1b2c3d4e5f1";
        SessionManager.getInstance().send(new CMD0C_AddMasterDevice("123", second, "Centre_2", null,
                SessionManager.DeviceType.ControlCenter.value()));
        AppTestSupport.waitFor(() -> SessionManager.deviceId2Device.containsKey(second));

        ActivityController<SocketActivity> sockets = Robolectric.buildActivity(SocketActivity.class).setup();
        ((NavigationView) sockets.get().findViewById(R.id.navigation)).getBtn_right().performClick();
        sockets.pause();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                shadowOf(sockets.get()).getNextStartedActivity()).setup().get();
        ((ViewGroup) add.findViewById(R.id.seg)).getChildAt(1).performClick(); // the "manual" segment
        ((EditText) add.findViewById(R.id.et_sn)).setText(sn);
        add.findViewById(R.id.btn_ok).performClick();
        AddDeviceResultActivity result = Robolectric.buildActivity(AddDeviceResultActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();

        result.findViewById(R.id.btn_center).performClick();
        ListView centres = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, centres.getCount());
        int tap = "Centre_2".equals(((CommonDevice) centres.getItemAtPosition(0)).getName()) ? 0 : 1;
        centres.performItemClick(null, tap, tap);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        result.findViewById(R.id.btn_add).performClick();
        AppTestSupport.waitFor(() -> SessionManager.deviceId2Device.containsKey(sn));
        assertEquals(second, SessionManager.deviceId2Device.get(sn).getPid());
    }

    /** A typed serial of an unknown kind is refused; an RGB light's (any case) opens its result screen. */
    @Test
    public void typedSerialNeedsAKnownPrefix() {
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.seg)).getChildAt(1).performClick(); // the "manual" segment
        EditText sn = (EditText) activity.findViewById(R.id.et_sn);
        sn.setText("0C000000000042");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.invalide_number), AppTestSupport.shownMessage(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        sn.setText("0a000000000042");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("0a000000000042", shadowOf(activity).getNextStartedActivity().getStringExtra("sn"));
    }

    /** An NV21 frame from a camera lying on its side (the preview is shown turned by 90 degrees). */
    private static byte[] qrFrame(String text, int w, int h) throws Exception {
        int side = Math.min(w, h) * 2 / 5;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 0xEB);
        for (int qy = 0; qy < side; qy++) {
            for (int qx = 0; qx < side; qx++) {
                // upright pixel (xu, yu) lies at frame (yu, h - 1 - xu)
                int xu = (h - side) / 2 + qx, yu = (w - side) / 2 + qy;
                frame[yu + (h - 1 - xu) * w] = m.get(qx, qy) ? (byte) 0x10 : (byte) 0xEB;
            }
        }
        return frame;
    }
}
