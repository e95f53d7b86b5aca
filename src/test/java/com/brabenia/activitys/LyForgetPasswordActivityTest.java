/*
 * Covers the first step of password recovery. The account name and the picture code go to the
 * server, which answers with the account's recovery ways, and the screen passes the name and those
 * ways to the next screen. A wrong picture code is refused on the device; an unknown account is
 * refused by the server.
 */
package com.brabenia.activitys;

import android.content.Intent;

import com.brabenia.V1Support;
import com.brabenia.entity.LyMdifyPasswordWayEntity;
import com.brabenia.lyzbstore.LyForgetPasswordOperationActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.tool.ImgeCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LyForgetPasswordActivityTest {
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
    @SuppressWarnings("unchecked")
    public void findsTheAccountAndHandsItsWaysOn() throws Exception {
        final LyForgetPasswordActivity a = V1Support.launch(LyForgetPasswordActivity.class, new Intent()).get();
        V1Support.type(a, R.id.foget_etusername_ed, "zhangsan");
        // The code comes from the same ImgeCode instance the screen shows and is typed in lower
        // case, so the check accepts either case.
        V1Support.type(a, R.id.foget_code_img_et, ImgeCode.getInstance().getCode().toLowerCase());
        V1Support.click(a, R.id.forget_btnlogin_id);
        // The next screen starts only after the server's answer arrives on the main looper.
        V1Support.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LyForgetPasswordOperationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zhangsan", next.getStringExtra("name"));
        // The ways travel as a serializable list extra; the server offers two, and the first holds
        // a phone number.
        List<LyMdifyPasswordWayEntity> ways = (List<LyMdifyPasswordWayEntity>) next.getSerializableExtra("list");
        assertEquals(2, ways.size());
        assertEquals("13800000001", ways.get(0).Value);
    }

    @Test
    public void wrongPictureCodeAndUnknownUserAreRefused() throws Exception {
        LyForgetPasswordActivity a = V1Support.launch(LyForgetPasswordActivity.class, new Intent()).get();
        V1Support.type(a, R.id.foget_etusername_ed, "zhangsan");
        // Appending a character makes the code wrong; the toast is checked at once, with no wait
        // for the server.
        V1Support.type(a, R.id.foget_code_img_et, ImgeCode.getInstance().getCode() + "X");
        V1Support.click(a, R.id.forget_btnlogin_id);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        V1Support.type(a, R.id.foget_etusername_ed, "nobody");
        // The correct code lets the request through, so this refusal comes from the server.
        V1Support.type(a, R.id.foget_code_img_et, ImgeCode.getInstance().getCode());
        V1Support.click(a, R.id.forget_btnlogin_id);
        V1Support.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused account starts no further screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
