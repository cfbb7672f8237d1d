/*
 * Checks that NativeAd puts one view into its container at construction and keeps the container
 * invisible until shown. It also checks that showing follows show() and hide(), and that a new
 * view is swapped in when the close callback arrives.
 */
package com.calnotra.wheels.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void fillsContainerHidesAndReloadsWhenClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        NativeAd ad = new NativeAd(activity, container);

        assertEquals(1, container.getChildCount());
        // Kept for a comparison by identity after the close, which proves the view was replaced
        // rather than reused.
        View first = container.getChildAt(0);
        assertEquals(View.INVISIBLE, container.getVisibility());

        ad.show();
        assertTrue(ad.isShowing());
        ad.hide();
        assertFalse(ad.isShowing());

        // As the SDK reports when the player closes the ad: a new one replaces it.
        ad.onNativeAdClosed();
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));

        ad.onDestroy();
    }
}
