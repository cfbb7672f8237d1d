package com.calnotra.wheels.ads;

import static org.junit.Assert.assertEquals;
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
        assertEquals("loaded ", log.toString());
        assertTrue(ad.isReady());

        ad.show();
        assertTrue(log.toString(), log.toString().startsWith("loaded complete loaded "));
        assertTrue(ad.isReady());
    }
}
