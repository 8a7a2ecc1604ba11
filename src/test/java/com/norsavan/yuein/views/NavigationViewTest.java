package com.norsavan.yuein.views;

import android.app.Activity;
import android.util.AttributeSet;

import com.norsavan.yuein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class NavigationViewTest {

    /** The left icon gets bounds like the right one; without them it is never drawn. */
    @Test
    public void leftDrawableHasBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.left_drawable, "@drawable/bigcir1").build();
        NavigationView nav = new NavigationView(activity, attrs);
        assertFalse(nav.getBtn_left().getCompoundDrawables()[0].getBounds().isEmpty());
    }
}
