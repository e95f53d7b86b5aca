/*
 * Starts the home screen with the allorder extra against a local StoreServer and follows one
 * session from start to finish. The session opens on the tab the extra selects, then shows the
 * group-buy tab once the server's GetGroupState answer arrives. It then switches to the cart tab
 * when an EventBus MsgEvent asks for it, updates the cart badge from the cart WebView, and ends
 * with the two back presses that leave. A tab counts as shown when its button is selected and the
 * fragment with its tag is visible.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabenia.lyzbstore.entity.MsgEvent;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StoreServer;

import static com.brabenia.lyzbstore.V3Screens.idle;
import static com.brabenia.lyzbstore.V3Screens.js;
import static com.brabenia.lyzbstore.V3Screens.start;
import static com.brabenia.lyzbstore.V3Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home's tabs, the "allorder" extra, the group-buy tab, the cart badge, leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void tearDown() {
        V3Screens.closeAll();
        System.clearProperty("store.server");
        server.stop();
    }

    @Test
    public void tabsGroupStateCartBadgeAndBackTwice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyHomeActivity.class);
        // With allorder 3, the home opens on the "me" tab and its "center" fragment, as the checks
        // below expect.
        intent.putExtra("allorder", 3);
        final LyHomeActivity home = start(intent, LyHomeActivity.class);
        FragmentManager fm = home.getSupportFragmentManager();
        assertTrue(home.findViewById(R.id.button_me).isSelected());
        assertTrue(fm.findFragmentByTag("center").isVisible());

        // GetGroupState answers isShowGroup "1": the group-buy tab shows
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.frame_group).getVisibility() == View.VISIBLE;
            }
        });
        // calls() lists the requests the server received, which confirms the group state came from
        // it.
        assertTrue(server.calls().toString().contains("GetGroupState"));
        home.findViewById(R.id.btn_spellgroup).performClick();
        idle(10);
        assertTrue(fm.findFragmentByTag("spellgroup").isVisible());

        // a page elsewhere asks for the cart tab
        EventBus.getDefault().post(new MsgEvent(1004));
        idle(10);
        assertTrue(fm.findFragmentByTag("cart").isVisible());
        assertTrue(home.findViewById(R.id.button_shopcart).isSelected());

        WebView cart = (WebView) home.findViewById(R.id.webview_cart);
        TextView badge = (TextView) home.findViewById(R.id.txt_cartnumber);
        // The count comes through the cart page's bridge: 7 shows as it is, 120 is capped to
        // "99+", and 0 hides the badge.
        js(cart, "UpdateShopItemCount", "7");
        idle(10);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("7", badge.getText().toString());
        js(cart, "UpdateShopItemCount", "120");
        idle(10);
        assertEquals("99+", badge.getText().toString());
        js(cart, "UpdateShopItemCount", "0");
        idle(10);
        assertEquals(View.GONE, badge.getVisibility());

        // The first back press only warns with a toast; a second press right after finishes the
        // screen.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再点击一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
