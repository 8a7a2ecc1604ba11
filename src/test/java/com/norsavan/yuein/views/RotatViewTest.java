package com.norsavan.yuein.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norsavan.yuein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RotatViewTest {

    /**
     * Taken off the screen and put back, the dial still draws and leaves the shared resource image
     * whole; a new image resizes it; its value counts from the minimum.
     */
    @Test
    public void reattachNewImageAndValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        RotatView dial = new RotatView(activity, null);
        root.addView(dial);
        root.removeView(dial);
        root.addView(dial);
        shadowOf(Looper.getMainLooper()).idle();
        dial.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertFalse(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.bigcir1)).getBitmap().isRecycled());

        dial.setRotatBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(106, dial.getWidth());

        dial.setMinValue(10);
        dial.setMaxValue(110);
        dial.setCurrentValue(60);
        assertEquals(60, dial.getCurrentValue());
    }
}
