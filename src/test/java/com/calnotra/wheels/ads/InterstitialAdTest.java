/*
 * Checks that InterstitialAd shows only while it is ready, counting shows through its
 * onInterstitialClosed override. It also checks that hide() starts a new load that must finish
 * before the ad is ready again.
 */
package com.calnotra.wheels.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Test
    public void showsOnlyOnceLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous subclass change values captured from this method.
        final int[] shown = {0};
        final boolean[] loads = {true};
        // The stand-in SDK reports the ad closed when it is shown.
        InterstitialAd ad = new InterstitialAd(activity) {
            @Override
            public void onInterstitialClosed() {
                shown[0]++;
            }

            @Override
            public void onInterstitialLoaded() {
                // The callback is passed to super only while loads[0] holds, which lets the test
                // keep a requested load from ever completing.
                if (loads[0]) super.onInterstitialLoaded();
            }
        };
        assertTrue(ad.isReady());

        ad.setReady(false);
        ad.show();
        assertEquals(0, shown[0]);

        ad.load();
        assertTrue(ad.isReady());
        ad.show();
        assertEquals(1, shown[0]);

        // hide() requests the next ad; until it loads, show() has nothing to show
        loads[0] = false;
        ad.hide();
        assertFalse(ad.isReady());
        ad.show();
        assertEquals(1, shown[0]);
    }
}
