/*
 * Drives the guide screen with Robolectric. It checks that the pager holds three pages and jumps
 * to the last one. It then taps the enter button and checks that the home screen is started and
 * the guide is finishing.
 */
package com.brabenia.lyzbstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The V2 guide pages through its three fragments and its last page ends in the home. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2GuideTest {

    @Test
    public void lastPageOpensHomeAndClosesGuide() {
        Intent intent = V2Support.intentFor("com.brabenia.lyzbstore.LyGuidActivity");
        Activity guide = Robolectric.buildActivity(LyGuidActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_activity);
        assertEquals(3, pager.getAdapter().getCount());

        // Index 2 is the last of the three pages, and passing false skips the scroll animation so
        // the page becomes current at once.
        pager.setCurrentItem(2, false);
        // Idling the main looper runs any work the page change posted, before the last page's
        // button is looked up and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tvInNew).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.brabenia.lyzbstore.ui.activity.LyHomeActivity", next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
