/*
 * Logs out, then logs back in from the login screen that the log-out page started. A wrong
 * password keeps the login screen open. The right one finishes it and stores a certificate the
 * server maps to the user. The login's result, handed back to the log-out page, sends it to the
 * home screen's tab 3.
 */
package com.brabenia.activitys;

import android.content.Intent;

import com.brabenia.V1Support;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LyLoginActivityTest {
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
    public void logsInAgainFromTheLogOutPage() throws Exception {
        LyExitActivty exit = V1Support.launch(LyExitActivty.class, new Intent()).get();
        V1Support.click(exit, R.id.exit_login_bt);
        Intent toLogin = shadowOf(exit).getNextStartedActivity();
        LyLoginActivity login = V1Support.launch(LyLoginActivity.class, toLogin).get();
        V1Support.type(login, R.id.login_etusername_id, "zhangsan");
        V1Support.type(login, R.id.login_etpwd_id, "654321");
        V1Support.click(login, R.id.login_btnlogin_id);
        // The server refuses the wrong password, so the test waits for the toast.
        V1Support.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        V1Support.type(login, R.id.login_etpwd_id, "123456");
        // The save-password box is ticked before the second try.
        V1Support.click(login, R.id.login_cbsavepwd_id);
        V1Support.click(login, R.id.login_btnlogin_id);
        V1Support.waitUntil(login::isFinishing);
        assertEquals("zhangsan", server.userByCertificate(V1Support.certificate()).login);
        // The log-out page gets the login's result as if it came back from the screen it launched.
        shadowOf(exit).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertEquals(LyHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("allorder", -1));
        // After login, both pay pages show the deposit row.
        V1Support.payPagesShowTheDeposit();
    }
}
