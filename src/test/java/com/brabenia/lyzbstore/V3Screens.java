package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the V3 tests share: starting a screen from a resolved Intent, the looper, and the page's bridge. */
final class V3Screens {
    private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    private V3Screens() {
    }

    /** Ends every screen a test started (their timers, EventBus registrations) and the sticky events. */
    static void closeAll() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen the test already closed
            }
        }
        started.clear();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Resolves the Intent through the manifest, as Android does, and starts the activity it names. */
    static <T extends Activity> T start(Intent intent, Class<T> expected) {
        if (intent.getComponent() == null) {
            intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).getComponentInfo().getComponentName());
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        started.add(controller);
        return controller.setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the WebView reports for one load of its last address: start, an error if it failed, 100%. */
    static void loads(WebView web, boolean fails) {
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        if (fails) {
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", url);
        }
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        idle(10);
    }

    /**
     * Taps refresh, then Again, each followed by a load that fails: each must bring back the error
     * screen with its Again button. What goes wrong is added to wrong under the page's name.
     */
    static void retriesFail(WebView web, View refresh, View again, String name, List<String> wrong) {
        refresh.performClick();
        loads(web, true);
        if (again.getVisibility() != View.VISIBLE || !"Again".equals(again.getTag(R.string.btn_load))) {
            wrong.add(name + ": no error screen after refresh");
        }
        again.performClick();
        loads(web, true);
        if (again.getVisibility() != View.VISIBLE) {
            wrong.add(name + ": no error screen after Again");
        }
    }

    /** Idles the main looper while a reply from the store server is on its way. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        V1Support.waitUntil(condition);
    }

    /** Calls a method of the page's window.htmlApi object, as the page's script would. */
    static void js(WebView webView, String method, String... args) throws Exception {
        Object api = shadowOf(webView).getJavascriptInterface("htmlApi");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = api.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(api, (Object[]) args);
    }
}
