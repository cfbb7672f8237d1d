/*
 * Checks RewardedVideoAd's cycle against a RewaredCompleteHandler: a load on construction, the
 * completion callback when shown, then a new load. The second test checks that readiness drops
 * after show() until that next load arrives.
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
public class RewardedVideoAdTest {

    @Test
    public void callsHandlerOnCompleteAndLoadsNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder log = new StringBuilder();
        RewardedVideoAd ad = new RewardedVideoAd(activity, new RewaredCompleteHandler() {
            @Override
            public void onVideoAdComplete() {
                log.append("complete ");
            }

            @Override
            public void onVideoLoaded() {
                log.append("loaded ");
            }
        });
        // The constructor's load has already reached the handler, so the log holds one entry
        // before any show.
        assertEquals("loaded ", log.toString());
        assertTrue(ad.isReady());

        ad.show();
        // startsWith rather than equals allows further callbacks after the reload.
        assertTrue(log.toString(), log.toString().startsWith("loaded complete loaded "));
        assertTrue(ad.isReady());
    }

    @Test
    public void isNotReadyAgainUntilTheNextVideoLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] loads = {true};
        // after the first load, the next video's load is still under way
        RewardedVideoAd ad = new RewardedVideoAd(activity, null) {
            @Override
            public void onVideoAdLoaded() {
                if (loads[0]) super.onVideoAdLoaded();
            }
        };
        assertTrue(ad.isReady());
        loads[0] = false;
        ad.show();
        assertFalse(ad.isReady());
    }
}
