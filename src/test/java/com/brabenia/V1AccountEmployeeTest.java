package com.brabenia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brabenia.activitys.LyEmployeeActivity;
import com.brabenia.activitys.LyServiceActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.tool.LyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8 job 5: the employee account (SencondAccount) and the customer service page. */
@RunWith(RobolectricTestRunner.class)
public class V1AccountEmployeeTest {
    private StoreServer s;

    @Before
    public void setUp() throws Exception {
        s = V1Support.startServer();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void bindsTheAccountToAnInviteCode() throws Exception {
        // what the register (or login) job leaves behind: the server's certificate under "Certificate"
        new LyPreference(RuntimeEnvironment.getApplication()).setString("Certificate", s.certificateFor("lisi"));
        LyEmployeeActivity a = V1Support.launch(LyEmployeeActivity.class, new Intent()).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.nolongin_lyaout).getVisibility());

        V1Support.click(a, R.id.nologin_bt);
        assertEquals("请输入推荐码", ShadowToast.getTextOfLatestToast());
        V1Support.type(a, R.id.nologin_form_et, "INV9999");
        V1Support.click(a, R.id.nologin_bt);
        V1Support.waitUntil(() -> "邀请码或会员账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.user("lisi").secondary);

        V1Support.type(a, R.id.nologin_form_et, " INV1001 ");
        V1Support.click(a, R.id.nologin_bt);
        V1Support.waitUntil(() -> "恭喜成为员工会员".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(s.user("lisi").secondary);
        assertEquals("zhangsan", s.user("lisi").parent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.longin_lyaout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.nolongin_lyaout).getVisibility());

        // later visits open on the employee layout, whose button enters the shop
        LyEmployeeActivity again = V1Support.launch(LyEmployeeActivity.class, new Intent()).get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.longin_lyaout).getVisibility());
        V1Support.click(again, R.id.account_bt);
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(LyHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("allorder", -1));
    }

    @Test
    public void serviceOffersTheHotlineAndQqChat() {
        LyServiceActivity a = V1Support.launch(LyServiceActivity.class, new Intent()).get();
        V1Support.click(a, R.id.phone_tv);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());

        V1Support.click(a, R.id.QQ_tv);
        Intent qq = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000000", qq.getDataString());
    }
}
