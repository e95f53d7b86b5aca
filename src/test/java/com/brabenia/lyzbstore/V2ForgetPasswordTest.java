/*
 * Resets a forgotten password in two steps. The first screen finds the account by user name and
 * image code and starts the operation screen, which shows the bound phone masked, requests an SMS
 * code and counts down on its button. The code step refuses a wrong code and accepts the one the
 * server recorded. The password step then stores the new password, and direct login calls confirm
 * that the new password works and the old one does not.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.tool.ImgeCode;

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
 * Forgotten password. The account is found, a code is sent to the bound phone (the
 * button counts down), a wrong code is refused, the right one leads to the new password, and the
 * user then logs in with it through V2's Login call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2ForgetPasswordTest {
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
    public void resetThenLogInWithNewPassword() throws Exception {
        final Activity find = Robolectric.buildActivity(LyForgetPasswordActivty.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyForgetPasswordActivty")).setup().get();
        ((EditText) find.findViewById(R.id.foget_etusername_ed)).setText("zhangsan");
        // the picture code as the user reads it off the image
        ((EditText) find.findViewById(R.id.foget_code_img_et)).setText(ImgeCode.getInstance().getCode());
        find.findViewById(R.id.forget_btnlogin_id).performClick();
        final Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found, so it can be checked after
        // waiting.
        V2Support.waitFor(() -> (next[0] = shadowOf(find).getNextStartedActivity()) != null);
        assertEquals("com.brabenia.lyzbstore.LyForgetPasswordOperationActivity", next[0].getComponent().getClassName());

        final Activity op = Robolectric.buildActivity(LyForgetPasswordOperationActivity.class, next[0]).setup().get();
        // Only the first three and last four digits are shown: 13800000001 appears as 138****0001.
        assertEquals("138****0001", ((TextView) op.findViewById(R.id.phone_tv)).getText().toString());
        final Button verify = (Button) op.findViewById(R.id.verify_bt);
        verify.performClick();
        V2Support.waitFor(() -> verify.getText().toString().endsWith("秒后重新获取"));
        // The verify button stays disabled while it counts down.
        assertFalse(verify.isEnabled());
        String code = server.lastCode("13800000001");

        ((EditText) op.findViewById(R.id.code_et)).setText("000000".equals(code) ? "111111" : "000000");
        op.findViewById(R.id.frist_bt).performClick();
        V2Support.waitFor(() -> "验证码错误~".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the code step's button is still there, so the screen has not moved on.
        assertTrue(op.findViewById(R.id.frist_bt) != null);

        ((EditText) op.findViewById(R.id.code_et)).setText(code);
        op.findViewById(R.id.frist_bt).performClick();
        V2Support.waitFor(() -> op.findViewById(R.id.sencond_bt) != null);
        ((EditText) op.findViewById(R.id.select_pattype_tv)).setText("newpass1");
        ((EditText) op.findViewById(R.id.code_et)).setText("newpass1");
        op.findViewById(R.id.sencond_bt).performClick();
        V2Support.waitFor(() -> op.findViewById(R.id.text_1) != null);
        assertEquals("新密码设置成功", ((TextView) op.findViewById(R.id.text_1)).getText().toString());

        assertEquals("true", V2Support.logIn(op, "zhangsan", "newpass1").getString("IsSuccess"));
        // The old password no longer logs in.
        assertEquals("false", V2Support.logIn(op, "zhangsan", "123456").getString("IsSuccess"));
    }
}
