package com.brabenia.lyzbstore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Shared by the V2 tests: Intents resolved through the manifest, and waiting for replies. */
final class V2Support {
    private V2Support() {
    }

    /** An Intent naming the screen as the code names it; Robolectric resolves it through the manifest. */
    static Intent intentFor(String className) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), className);
    }

    /** Runs the main looper until the condition holds (server replies arrive on it), at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
