/*
 * Runs BannerAd in a Robolectric activity. It checks that the container holds the one banner view
 * from construction, turns visible only when show() follows a completed load, and goes back to
 * invisible on hide().
 */
package com.calnotra.wheels.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @Test
    public void containerStaysHiddenUntilLoadedAndShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        BannerAd ad = new BannerAd(activity, container);

        // The stand-in SDK loads at once: the banner is in the container, which stays hidden.
        assertTrue(ad.isReady());
        assertEquals(1, container.getChildCount());
        assertEquals(View.INVISIBLE, container.getVisibility());

        // Not loaded: show() does nothing.
        ad.setReady(false);
        ad.show();
        assertEquals(View.INVISIBLE, container.getVisibility());

        // load() makes the ad ready again, so the next show() turns the container visible.
        ad.load();
        ad.show();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(ad.isShowing());

        ad.hide();
        assertEquals(View.INVISIBLE, container.getVisibility());
    }
}
