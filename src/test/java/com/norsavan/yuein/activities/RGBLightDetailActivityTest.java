package com.norsavan.yuein.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norsavan.yuein.AppTestSupport;
import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.RGBLight;
import com.norsavan.yuein.views.ColorPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RGBLightDetailActivityTest {
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session();
    private static final String ID = "0aa1b2c3d40001";

    private static RGBLight cached() {
        return (RGBLight) SessionManager.deviceId2Device.get(ID);
    }

    /**
     * J17: power goes off through the server and a mode then only asks to turn the light on; on
     * again, a quarter turn of the wheel sends mode 7 with the colour that now lies under the
     * indicator (top centre), i.e. the wheel's colour from its left side.
     */
    @Test
    public void wheelTurnSendsColourUnderIndicator() {
        RGBLightDetailActivity.setDevice(cached());
        RGBLightDetailActivity rgb = Robolectric.buildActivity(RGBLightDetailActivity.class).setup().get();
        View power = rgb.findViewById(R.id.btn_power);
        power.performClick();
        AppTestSupport.waitFor(() -> !cached().isOn());
        rgb.findViewById(R.id.btn_mode_1).performClick();
        assertEquals(rgb.getString(R.string.please_turn_on_reoperate), AppTestSupport.shownMessage(rgb));

        power.performClick();
        AppTestSupport.waitFor(() -> cached().isOn());
        quarterTurn(rgb.findViewById(R.id.color_picker));
        AppTestSupport.waitFor(() -> cached().getMode() == 7);

        Bitmap image = BitmapFactory.decodeResource(rgb.getResources(), R.drawable.color_wheel);
        assertColour(image.getPixel(image.getWidth() / 4, image.getHeight() / 2), Color.rgb(cached().getRed() & 0xff, cached().getGreen() & 0xff, cached().getBlue() & 0xff));
    }

    private static void quarterTurn(View wheel) {
        float c = wheel.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c + c / 2, c, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c, c + c / 2, 0));
    }

    private static void assertColour(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    /** A wheel laid out at twice the image's size is drawn at that scale, and a turn reads the same colour. */
    @Test
    public void wheelTwiceImageSize() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap image = BitmapFactory.decodeResource(a.getResources(), R.drawable.color_wheel);
        int s = 2 * image.getWidth(), exact = View.MeasureSpec.makeMeasureSpec(s, View.MeasureSpec.EXACTLY);
        ColorPicker wheel = new ColorPicker(a, null);
        wheel.measure(exact, exact);
        wheel.layout(0, 0, s, s);
        Bitmap shot = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(shot));
        assertColour(image.getPixel(s / 8, s / 4), shot.getPixel(s / 4, s / 2));

        quarterTurn(wheel);
        assertColour(image.getPixel(s / 8, s / 4), Color.rgb(wheel.getRed() & 0xff, wheel.getGreen() & 0xff, wheel.getBlue() & 0xff));
    }
}
