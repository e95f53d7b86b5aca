/*
 * Checks that a logged-in user binds to a parent account with an invite code, and that the
 * customer-service page starts the dial and chat intents. The binding test registers first, then
 * tries an empty code, an unknown code and a valid one. After each step it checks the toast, the
 * server's user record and the panels.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brabenia.V1Support;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.tool.LyPreference;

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

/** Employee account binding, and the customer-service page. */
@RunWith(RobolectricTestRunner.class)
public class LyEmployeeActivityTest {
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
    public void bindsWithAnInviteCode() throws Exception {
        V1Support.register(server, "13912340005");
        final LyEmployeeActivity a = V1Support.launch(LyEmployeeActivity.class, new Intent()).get();
        // Before binding, the not-bound panel is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nolongin_lyaout).getVisibility());

        V1Support.click(a, R.id.nologin_bt);
        // An empty code is refused at once, before any server call.
        assertEquals("请输入推荐码", ShadowToast.getTextOfLatestToast());

        V1Support.type(a, R.id.nologin_form_et, "NOSUCHCODE");
        V1Support.click(a, R.id.nologin_bt);
        V1Support.waitUntil(() -> "邀请码或会员账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the account not secondary on the server.
        assertFalse(server.user("JSH13912340005").secondary);

        V1Support.type(a, R.id.nologin_form_et, "INV1001");
        V1Support.click(a, R.id.nologin_bt);
        V1Support.waitUntil(() -> "恭喜成为员工会员".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the code's owner as the parent account.
        assertEquals("zhangsan", server.user("JSH13912340005").parent);
        // The flag is kept in the app's preferences as the string true.
        assertEquals("true", new LyPreference(a).getString("IsSecondaryAccount"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.longin_lyaout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.nolongin_lyaout).getVisibility());

        // the bound account enters the shop on its first tab
        V1Support.click(a, R.id.account_bt);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(LyHomeActivity.class.getName(), home.getComponent().getClassName());
        // The home screen opens on tab index 0.
        assertEquals(0, home.getIntExtra("allorder", -1));
    }

    @Test
    public void customerServiceDialsTheHotlineOrOpensTheQqChat() {
        // This page needs no login.
        LyServiceActivity a = V1Support.launch(LyServiceActivity.class, new Intent()).get();
        V1Support.click(a, R.id.phone_tv);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A dial intent only fills in the number; no call is placed.
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
        V1Support.click(a, R.id.QQ_tv);
        Intent qq = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // The chat link is sent as a view intent on its own scheme.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000000", qq.getDataString());
    }
}
