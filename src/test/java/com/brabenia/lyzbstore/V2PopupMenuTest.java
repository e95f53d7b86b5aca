/*
 * Opens a security-centre screen and, once per menu entry, taps the action bar's right icon to
 * show the overflow popup, taps one entry, and checks the Intent it started and that the popup
 * closed. The three arrays are read by the same index: entry i must lead to targets[i] with
 * tabs[i] in its "allorder" extra.
 */
package com.brabenia.lyzbstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The overflow menu (project.LyPopwindow) as V2 screens open it from the action
 * bar's right icon: each entry opens its screen and the menu closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2PopupMenuTest {

    @Test
    public void eachEntryOpensItsScreen() {
        Activity screen = Robolectric.buildActivity(LyMySafeActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyMySafeActivity")).setup().get();
        int[] entries = {R.id.shop_layout, R.id.sort_layout, R.id.cart_layout, R.id.center_layout, R.id.convert_layout};
        String home = "com.brabenia.lyzbstore.ui.activity.LyHomeActivity";
        String[] targets = {home, home, home, home, "com.brabenia.activitys.LyCashBookActivity"};
        // The four home entries pass the home tab to show, 0 to 3; -1 is also the default given to
        // getIntExtra below, so the last entry passes when it sets no "allorder" extra at all.
        int[] tabs = {0, 1, 2, 3, -1};
        for (int i = 0; i < entries.length; i++) {
            // The menu is reopened on every pass because each entry tap closes it;
            // getLatestPopupWindow then returns the window just shown.
            screen.findViewById(R.id.right_layout).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(entries[i]).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(targets[i], next.getComponent().getClassName());
            assertEquals(tabs[i], next.getIntExtra("allorder", -1));
            assertFalse(menu.isShowing());
        }
    }
}
