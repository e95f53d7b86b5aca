/*
 * Walks a logged-in user with no phone through binding one. The security centre offers "绑定手机" and
 * starts the phone editor, which checks the number's format before asking the server for a code.
 * The code the server recorded for that number is typed in, and the bind is confirmed both on the
 * server and in the local preferences before the user returns to the home.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.tool.LyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StoreServer;

/**
 * A user with no phone binds one from the security centre (LyEditPhoneActivity):
 * a malformed number is refused, the code sent to the new number binds it, then back to the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2EditPhoneTest {
    private StoreServer server;

    @Before
    public void logIn() throws Exception {
        server = V1Support.startServer();
        // wangwu starts with no phone bound, which is why the security centre's entry reads as a
        // bind entry.
        V2Support.loggedIn("wangwu", "wangwu123");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bindPhoneThenHome() throws Exception {
        Activity safe = Robolectric.buildActivity(LyMySafeActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyMySafeActivity")).setup().get();
        assertEquals("绑定手机", ((TextView) safe.findViewById(R.id.alterphone_layout_tv)).getText().toString());
        safe.findViewById(R.id.alterphone_layout).performClick();
        Intent intent = shadowOf(safe).getNextStartedActivity();
        assertEquals("com.brabenia.lyzbstore.LyEditPhoneActivity", intent.getComponent().getClassName());

        final Activity edit = Robolectric.buildActivity(LyEditPhoneActivity.class, intent).setup().get();
        EditText phone = (EditText) edit.findViewById(R.id.select_pattype_tv);
        // Seven digits are refused locally with a field error, before any request. The
        // eleven-digit number below is accepted.
        phone.setText("1370000");
        edit.findViewById(R.id.verify_bt).performClick();
        assertEquals("手机号码错误", phone.getError().toString());

        phone.setText("13700000005");
        final Button verify = (Button) edit.findViewById(R.id.verify_bt);
        verify.performClick();
        // The button's countdown text appears only once the code request has gone through.
        V2Support.waitFor(() -> verify.getText().toString().endsWith("秒后重新获取"));
        ((EditText) edit.findViewById(R.id.code_et)).setText(server.lastCode("13700000005"));
        edit.findViewById(R.id.frist_bt).performClick();
        // The back button exists only after the bind has succeeded.
        V2Support.waitFor(() -> edit.findViewById(R.id.fanhui_bt) != null);
        assertEquals("13700000005", server.user("wangwu").phone);
        assertEquals("13700000005", new LyPreference(edit).getString("Moblie"));

        // Going back starts the home and finishes the editor.
        edit.findViewById(R.id.fanhui_bt).performClick();
        assertEquals("com.brabenia.lyzbstore.ui.activity.LyHomeActivity",
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }
}
