/*
 * Tests account screens backed by a local store server that each test starts and stops. Employee
 * binding checks, on both the server and in preferences, that an invitation code attaches a
 * logged-in user under a parent account. The other two tests start on a screen that needs a login,
 * finish the login screen and pass its result back with receiveResult; the first screen must then
 * start the page that was asked for. Because server replies arrive later, outcomes are awaited
 * with waitFor rather than asserted at once.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brabenia.tool.LyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/**
 * Binding the account to an employee (main) account, and the logged-out screen's
 * ways back to the shop and to the login; V2's login, from the log-out page and from the
 * security centre, which then goes on to the page asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2AccountTest {
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bindEmployeeAccount() throws Exception {
        // Binding needs a logged-in user, here lisi.
        V2Support.loggedIn("lisi", "abcdef");
        final Activity account = Robolectric.buildActivity(LyMyAccountActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyMyAccountActivity")).setup().get();
        final View bound = account.findViewById(R.id.longin_lyaout);
        // The bound-account layout stays GONE until a binding succeeds, and an unknown code leaves
        // it hidden.
        assertEquals(View.GONE, bound.getVisibility());
        EditText code = (EditText) account.findViewById(R.id.nologin_form_et);
        code.setText("NOSUCHCODE");
        account.findViewById(R.id.nologin_bt).performClick();
        // Waits until the server's answer has produced the not-found toast.
        V2Support.waitFor(() -> "邀请码或会员账号不存在~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, bound.getVisibility());

        code.setText("INV1001");
        account.findViewById(R.id.nologin_bt).performClick();
        V2Support.waitFor(() -> bound.getVisibility() == View.VISIBLE);
        assertEquals("恭喜成为员工会员~", ShadowToast.getTextOfLatestToast());
        // After binding, lisi's parent on the server is zhangsan, and preferences mark the account
        // as secondary.
        assertEquals("zhangsan", server.user("lisi").parent);
        assertEquals("true", new LyPreference(account).getString("IsSecondaryAccount"));

        account.findViewById(R.id.account_bt).performClick();
        Intent home = shadowOf(account).getNextStartedActivity();
        assertEquals("com.brabenia.lyzbstore.ui.activity.LyHomeActivity", home.getComponent().getClassName());
        // The account button opens the home on tab 0.
        assertEquals(0, home.getIntExtra("allorder", -1));
    }

    @Test
    public void loggedOutScreen() throws Exception {
        Activity exit = Robolectric.buildActivity(LyExitLoginActivty.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyExitLoginActivty")).setup().get();
        // The logged-out screen's login button starts the login screen. That intent is kept,
        // because it is needed later to return the result to this screen.
        exit.findViewById(R.id.exit_login_bt).performClick();
        Intent toLogin = shadowOf(exit).getNextStartedActivity();
        Activity login = V1Support.launch(LyLoginActivity.class, toLogin).get();
        login.findViewById(R.id.login_tvregister_id).performClick();
        assertEquals("com.brabenia.activitys.LyRegisterActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        V2Support.submitLogin(login, "zhangsan", "654321");
        V2Support.waitFor(() -> "密码错误~".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password only shows a toast and leaves the login screen open. The right one
        // finishes it and binds the stored certificate to zhangsan on the server.
        assertFalse(login.isFinishing());
        V2Support.submitLogin(login, "zhangsan", "123456");
        V2Support.waitFor(login::isFinishing);
        assertEquals("zhangsan", server.userByCertificate(V1Support.certificate()).login);
        // the login screen hands back its result: the member centre tab of the home opens
        shadowOf(exit).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertEquals("com.brabenia.lyzbstore.ui.activity.LyHomeActivity", home.getComponent().getClassName());
        // After the login result, the logged-out screen opens the home on tab 3.
        assertEquals(3, home.getIntExtra("allorder", -1));
        V1Support.payPagesShowTheDeposit();

        exit.findViewById(R.id.exit_shop_bt).performClick();
        // The shop button opens the home on tab 1 and finishes the logged-out screen.
        assertEquals(1, shadowOf(exit).getNextStartedActivity().getIntExtra("allorder", -1));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void securityCentreLogsInThenGoesOn() throws Exception {
        Activity safe = Robolectric.buildActivity(LyMySafeActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyMySafeActivity")).setup().get();
        // With no one logged in, the pay-password entry first starts the login screen.
        safe.findViewById(R.id.alterpay_layout).performClick();
        Intent toLogin = shadowOf(safe).getNextStartedActivity();
        Activity login = V1Support.launch(LyLoginActivity.class, toLogin).get();
        V2Support.submitLogin(login, "lisi", "abcdef");
        V2Support.waitFor(login::isFinishing);
        shadowOf(safe).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent next = shadowOf(safe).getNextStartedActivity();
        assertEquals("com.brabenia.lyzbstore.LyModifyPasswordActivity", next.getComponent().getClassName());
        // After the login result comes back, the security centre goes on to the password screen
        // that was asked for, with page 2.
        assertEquals(2, next.getIntExtra("page", -1));
    }
}
