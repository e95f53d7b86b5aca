/*
 * Registration end to end: a successful sign-up stores a certificate and opens the member tab, and
 * the protocol link loads the server's protocol page. Mismatched passwords are refused on the
 * device, and an unreachable server makes the code request report failure.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.webkit.WebView;

import com.brabenia.V1Support;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LyRegisterActivityTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersKeepsTheCertificateAndOpensTheMemberTab() throws Exception {
        // register fills the form with the server's SMS code and waits for the next screen to
        // start.
        LyRegisterActivity a = V1Support.register(server, "13912345678");

        String certificate = V1Support.certificate();
        // An empty certificate would mean not logged in.
        assertFalse(certificate.isEmpty());
        // The server names the account JSH plus the phone.
        assertEquals("JSH13912345678", server.userByCertificate(certificate).login);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LyHomeActivity.class.getName(), next.getComponent().getClassName());
        // The home screen opens on tab 3.
        assertEquals(3, next.getIntExtra("allorder", -1));
        V1Support.payPagesShowTheDeposit();
    }

    @Test
    public void protocolLinkShowsTheServersProtocolPage() throws Exception {
        LyRegisterActivity a = V1Support.launch(LyRegisterActivity.class, new Intent()).get();
        V1Support.click(a, R.id.register_tv);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LyProtocolActivity.class.getName(), next.getComponent().getClassName());

        LyProtocolActivity p = V1Support.launch(LyProtocolActivity.class, next).get();
        final ShadowWebView web = shadowOf((WebView) p.findViewById(R.id.webview_wv));
        // waitUntil idles the main looper until the WebView reports a loaded URL.
        V1Support.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return web.getLastLoadedUrl() != null;
            }
        });
        // The loaded URL is the protocol path on the test server's address, which startServer
        // passed in through a system property.
        assertEquals(server.url() + "/Home/Protocol", web.getLastLoadedUrl());
    }

    @Test
    public void passwordsThatDifferAreRefused() throws Exception {
        LyRegisterActivity a = V1Support.launch(LyRegisterActivity.class, new Intent()).get();
        V1Support.type(a, R.id.phone_ed, "13912345679");
        // No code was requested, yet the password mismatch is caught first, so nothing reaches the
        // server.
        V1Support.type(a, R.id.verify_et, "123456");
        V1Support.type(a, R.id.password_ed, "secret1");
        V1Support.type(a, R.id.enpassword_ed, "secret2");
        V1Support.click(a, R.id.register_cb);
        V1Support.click(a, R.id.register_bt);

        // The toast appears at once, with no wait.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // No account exists for the phone.
        assertNull(server.user("JSH13912345679"));
    }

    @Test
    public void anUnreachableServerShowsTheFailure() throws Exception {
        // Stopping the server before launch makes the code request fail.
        server.stop();
        LyRegisterActivity a = V1Support.launch(LyRegisterActivity.class, new Intent()).get();
        V1Support.type(a, R.id.phone_ed, "13912345670");
        V1Support.click(a, R.id.verify_bt);
        V1Support.waitUntil(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
