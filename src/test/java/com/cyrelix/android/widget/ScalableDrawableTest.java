package com.cyrelix.android.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScalableDrawableTest {

    @Test
    public void layersAreScaledToTheBounds() {
        Drawable[] layers = new Drawable[9];
        for (int i = 0; i < 9; i++) {
            layers[i] = new ColorDrawable(0xff000000 | i * 0x1c1c1c);
        }
        // a 100 x 50 base with lines at 10 and 90 across, 10 and 40 down: bounds of 200 x 100 double them
        ScalableDrawable drawable = new ScalableDrawable(layers, 100, 50, 10, 90, 10, 40);
        drawable.setBounds(0, 0, 200, 100);

        assertEquals(new Rect(0, 0, 20, 20), layers[0].getBounds());
        assertEquals(new Rect(20, 20, 180, 80), layers[4].getBounds());
        assertEquals(new Rect(180, 80, 200, 100), layers[8].getBounds());
        assertEquals(200, drawable.getIntrinsicWidth());
        assertEquals(100, drawable.getIntrinsicHeight());
    }
}
