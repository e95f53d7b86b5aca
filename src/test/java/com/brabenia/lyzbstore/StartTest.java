/*
 * Drives the app's start-up screens in Robolectric against a local store server started fresh for
 * each test. The first test follows a first run from the launcher through the splash countdown,
 * the guide pager and into the home, then launches again to show that a second run skips the
 * guide. The second test checks that a push link passed to the splash reaches the home, and that
 * pausing and resuming the splash mid-countdown still starts the next screen exactly once.
 * Robolectric gives each test a new application, so each test method begins as a first run.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brabenia.lyzbstore.server.AppVersionServer;
import com.brabenia.lyzbstore.ui.activity.LyGuideActivity;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.lyzbstore.ui.activity.LySplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StoreServer;

import static com.brabenia.lyzbstore.V3Screens.idle;
import static com.brabenia.lyzbstore.V3Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash -> guide -> home on the first run, splash -> home later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and tearDown stops it, so no server state is carried from
        // one test to the next.
        server = V1Support.startServer();
    }

    @After
    public void tearDown() {
        // Screens are closed before the property is cleared and the server stopped, so nothing
        // still open can reach a server that is shutting down.
        V3Screens.closeAll();
        // Removes whatever value this property took during the test, so the next test class starts
        // without it.
        System.clearProperty("store.server");
        server.stop();
    }

    /**
     * Mirrors the intent a home-screen tap sends: it names an action, a category and the package,
     * but no component.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void firstRunShowsTheGuideThenHomeAndLaterRunsGoStraightHome() {
        LySplashActivity splash = start(launcher(), LySplashActivity.class);
        // The splash's first started service is the version check, started before any countdown
        // runs.
        assertEquals(AppVersionServer.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        // Two seconds in, the countdown has not finished. By 4.5 s (2000 + 2500) it has, and the
        // splash has finished itself.
        idle(2000);
        assertNull("the countdown still runs", shadowOf(splash).getNextStartedActivity());
        idle(2500);
        assertTrue(splash.isFinishing());

        LyGuideActivity guide = start(shadowOf(splash).getNextStartedActivity(), LyGuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has four pages. setCurrentItem(3, false) jumps to the last one without
        // animation, where the start button is.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        idle(100);
        guide.findViewById(R.id.btn_guide_start).performClick();
        LyHomeActivity home = start(shadowOf(guide).getNextStartedActivity(), LyHomeActivity.class);
        // The home opens on its shop tab: the shop button is selected and the fragment tagged
        // "home" is visible.
        assertTrue(home.findViewById(R.id.button_home).isSelected());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home").isVisible());

        // later run: the skip button leaves the countdown at once, for the home
        LySplashActivity again = start(launcher(), LySplashActivity.class);
        // The guide was already shown in this test, so this splash goes to the home and not to the
        // guide.
        again.findViewById(R.id.txt_skip).performClick();
        start(shadowOf(again).getNextStartedActivity(), LyHomeActivity.class);
    }

    /** A push link survives the skip button; leaving and coming back during the countdown starts the next screen once. */
    @Test
    public void skipKeepsThePushLinkAndAReturnDoesNotStartTwice() {
        String detail = "https://shop.example/Product/Detail?id=7";
        LySplashActivity first = start(launcher(), LySplashActivity.class);
        first.findViewById(R.id.txt_skip).performClick();
        // A new test is a first run, so skipping leads to the guide. That first skip also marks
        // the run as done, even though the guide itself is never started here.
        assertEquals(LyGuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Because of the skip just above, this second launch goes straight to the home, carrying
        // the push link.
        LySplashActivity pushed = start(launcher().putExtra("GoodDetail_url", detail), LySplashActivity.class);
        pushed.findViewById(R.id.txt_skip).performClick();
        LyHomeActivity home = start(shadowOf(pushed).getNextStartedActivity(), LyHomeActivity.class);
        // The home passes the link on unchanged to the next screen it starts, under the same extra
        // name.
        assertEquals(detail, shadowOf(home).getNextStartedActivity().getStringExtra("GoodDetail_url"));

        org.robolectric.android.controller.ActivityController<LySplashActivity> splash =
                org.robolectric.Robolectric.buildActivity(LySplashActivity.class, launcher()).setup();
        // Leaving and returning during the countdown must not schedule a second start. Over the
        // full 4.5 s exactly one home is started, and then the queue of started activities is
        // empty.
        splash.pause().resume();
        idle(4500);
        assertEquals(LyHomeActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Destroys this controller's splash by hand, because it was built directly rather than
        // through start.
        splash.pause().stop().destroy();
    }
}
