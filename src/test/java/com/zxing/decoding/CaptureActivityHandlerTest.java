package com.zxing.decoding;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norsavan.yuein.R;
import com.norsavan.yuein.activities.AddDeviceActivity;
import com.norsavan.yuein.activities.AddDeviceResultActivity;
import com.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityHandlerTest {

    /** A preview frame holding a device's QR code is decoded and the device's result screen opens. */
    @Test
    public void scannedCodeOpensTheResultScreen() throws Exception {
        // silent: no beep (closing the raw sound's descriptor needs java.io opened to Robolectric)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AddDeviceActivity> controller = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent().putExtra("pid", "P1")).setup();
        AddDeviceActivity activity = controller.get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());

        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame("01000000000001", size.width, size.height));
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDeviceResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("01000000000001", next.getStringExtra("sn"));
        controller.pause(); // closes the camera, which CameraManager keeps for the next screen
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
