/*
 * Runs the security centre against a local store server with a test user logged in. verifiedScreen
 * walks from the security list into the modify screen, waits for the bound phone, asks for a code,
 * types the one the server recorded and waits for the second step. The first three tests fill that
 * step's two fields to change the login password, the pay password or the bound phone, checking a
 * field error first and then the user the server stores. The last three hold the server lock
 * through tapAndThen, so the screen can be finished or stopped while its request is still
 * unanswered.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StoreServer;

/**
 * The security centre changes the login password, the pay password and the bound
 * phone, each after the code sent to the bound phone is checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2SecurityCentreTest {
    /**
     * Started before each test and stopped after it; lastCode and user read back what it recorded
     * during the test.
     */
    private StoreServer server;

    @Before
    public void logIn() throws Exception {
        server = V1Support.startServer();
        V2Support.loggedIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the row in the security centre, starts the screen it opens and checks the code sent to the bound phone. */
    private Activity verifiedStep(int row, int page) throws Exception {
        return verifiedScreen(row, page).get();
    }

    /** As verifiedStep, with the controller that drives the screen's life. */
    private ActivityController<LyModifyPasswordActivity> verifiedScreen(int row, int page) throws Exception {
        Activity safe = Robolectric.buildActivity(LyMySafeActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyMySafeActivity")).setup().get();
        assertEquals("修改验证手机", ((TextView) safe.findViewById(R.id.alterphone_layout_tv)).getText().toString());
        safe.findViewById(row).performClick();
        Intent intent = shadowOf(safe).getNextStartedActivity();
        assertEquals("com.brabenia.lyzbstore.LyModifyPasswordActivity", intent.getComponent().getClassName());
        // The "page" extra picks the form, as the row taps in the tests show: 0 for the login
        // password, 1 for the bound phone and 2 for the pay password.
        assertEquals(page, intent.getIntExtra("page", -1));

        // The controller is kept, not just the activity, so later tests can pause, stop or destroy
        // this same screen.
        final ActivityController<LyModifyPasswordActivity> screen = Robolectric.buildActivity(LyModifyPasswordActivity.class, intent).setup();
        final Activity step = screen.get();
        final TextView phone = (TextView) step.findViewById(R.id.phone_tv);
        // The phone field fills in after a server reply, so the test polls until it shows the
        // bound phone 13800000001 masked as 138****0001.
        V2Support.waitFor(() -> "138****0001".equals(phone.getText().toString()));
        final Button verify = (Button) step.findViewById(R.id.verify_bt);
        verify.performClick();
        // The button switching to its countdown text is taken as the sign that the send-code reply
        // arrived, so the server has a code to hand over on the next line.
        V2Support.waitFor(() -> verify.getText().toString().endsWith("秒后重新获取"));
        ((EditText) step.findViewById(R.id.code_et)).setText(server.lastCode("13800000001"));
        step.findViewById(R.id.frist_bt).performClick();
        // sencond_bt exists only once the code check has passed, so finding it marks the second
        // step.
        V2Support.waitFor(() -> step.findViewById(R.id.sencond_bt) != null);
        return screen;
    }

    /**
     * Both forms reuse the first step's two fields: select_pattype_tv takes the new value and
     * code_et its repeat, which is why a mismatch error lands on code_et.
     */
    private static void submitPasswords(final Activity step, String first, String second) throws Exception {
        ((EditText) step.findViewById(R.id.select_pattype_tv)).setText(first);
        ((EditText) step.findViewById(R.id.code_et)).setText(second);
        step.findViewById(R.id.sencond_bt).performClick();
    }

    @Test
    public void loginPassword() throws Exception {
        final Activity step = verifiedStep(R.id.alterlogin_layout, 0);
        submitPasswords(step, "newpass1", "newpass2");
        // The mismatch is caught on the screen before any request, so the error can be read right
        // after the click.
        assertEquals("两次输入密码不一致", ((EditText) step.findViewById(R.id.code_et)).getError().toString());

        submitPasswords(step, "newpass1", "newpass1");
        V2Support.waitFor(() -> step.findViewById(R.id.text_1) != null);
        assertEquals("新密码设置成功", ((TextView) step.findViewById(R.id.text_1)).getText().toString());
        assertEquals("newpass1", server.user("zhangsan").password);
    }

    @Test
    public void payPassword() throws Exception {
        final Activity step = verifiedStep(R.id.alterpay_layout, 2);
        submitPasswords(step, "12345", "12345");
        // Five digits break the at-least-six length rule, and the error shows on the first field.
        assertEquals("密码长度不能小于6位", ((EditText) step.findViewById(R.id.select_pattype_tv)).getError().toString());

        submitPasswords(step, "888888", "888888");
        V2Support.waitFor(() -> step.findViewById(R.id.text_1) != null);
        assertEquals("支付密码重置成功", ((TextView) step.findViewById(R.id.text_1)).getText().toString());
        assertEquals("888888", server.user("zhangsan").payPassword);
    }

    @Test
    public void boundPhone() throws Exception {
        final Activity step = verifiedStep(R.id.alterphone_layout, 1);
        ((EditText) step.findViewById(R.id.select_pattype_tv)).setText("23700000003");
        ((EditText) step.findViewById(R.id.code_et)).setText("123456");
        // The number 23700000003 is refused by the screen's phone format check, before any code is
        // asked for.
        step.findViewById(R.id.sencond_bt).performClick();
        assertEquals("电话号码格式不正确", ((EditText) step.findViewById(R.id.select_pattype_tv)).getError().toString());

        ((EditText) step.findViewById(R.id.select_pattype_tv)).setText("13700000003");
        // A code is now sent to the new number; the test waits for the server to record it rather
        // than for the button countdown.
        step.findViewById(R.id.verify_bt).performClick();
        V2Support.waitFor(() -> server.lastCode("13700000003") != null);
        ((EditText) step.findViewById(R.id.code_et)).setText(server.lastCode("13700000003"));
        step.findViewById(R.id.sencond_bt).performClick();
        V2Support.waitFor(() -> step.findViewById(R.id.text_1) != null);
        assertEquals("手机号码重置成功", ((TextView) step.findViewById(R.id.text_1)).getText().toString());
        assertEquals("13700000003", server.user("zhangsan").phone);
    }

    /**
     * Taps the view while the server holds its answer, waits for the wait box the request opens,
     * then takes the screen through the given steps; returns the wait box, which closes when the
     * answer comes.
     */
    private Dialog tapAndThen(View tap, Runnable steps) throws Exception {
        synchronized (server) { // the server handles each request under this lock, so none is answered in here
            tap.performClick();
            // Waiting for the wait box while still holding the lock proves the request is sent but
            // unanswered when steps run.
            V2Support.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            steps.run();
            // The dialog is returned so the caller can wait, after the lock is released, for it to
            // close when the answer comes.
            return ShadowDialog.getLatestDialog();
        }
    }

    @Test
    public void codeSentAfterTheScreenIsLeft() throws Exception {
        final ActivityController<LyModifyPasswordActivity> screen = Robolectric.buildActivity(LyModifyPasswordActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyModifyPasswordActivity").putExtra("page", 2)).setup();
        final TextView phone = (TextView) screen.get().findViewById(R.id.phone_tv);
        V2Support.waitFor(() -> "138****0001".equals(phone.getText().toString()));
        // The pay page (page 2) is started directly, without the security list, because sending a
        // code needs only the first step.
        final Dialog wait = tapAndThen(screen.get().findViewById(R.id.verify_bt), () -> {
            screen.get().finish(); // the user goes back before the answer
            // Destroying the screen while the reply is held checks that the late answer still
            // closes the wait box and that the server still sent the code.
            screen.pause().stop().destroy();
        });
        V2Support.waitFor(() -> !wait.isShowing());
        assertNotNull(server.lastCode("13800000001"));
    }

    @Test
    public void payPasswordSetAfterTheScreenIsLeft() throws Exception {
        final ActivityController<LyModifyPasswordActivity> screen = verifiedScreen(R.id.alterpay_layout, 2);
        ((EditText) screen.get().findViewById(R.id.select_pattype_tv)).setText("888888");
        ((EditText) screen.get().findViewById(R.id.code_et)).setText("888888");
        final Dialog wait = tapAndThen(screen.get().findViewById(R.id.sencond_bt), () -> {
            screen.get().finish(); // the user goes back before the answer
            screen.pause().stop().destroy();
        });
        V2Support.waitFor(() -> !wait.isShowing());
        // The pay password is stored on the server even though the screen that asked for it was
        // destroyed first.
        assertEquals("888888", server.user("zhangsan").payPassword);
    }

    @Test
    public void boundPhoneChangedWhileTheScreenIsStopped() throws Exception {
        final ActivityController<LyModifyPasswordActivity> screen = verifiedScreen(R.id.alterphone_layout, 1);
        final Activity step = screen.get();
        ((EditText) step.findViewById(R.id.select_pattype_tv)).setText("13700000003");
        final Button verify = (Button) step.findViewById(R.id.verify_bt);
        verify.performClick();
        V2Support.waitFor(() -> verify.getText().toString().endsWith("秒后重新获取"));
        ((EditText) step.findViewById(R.id.code_et)).setText(server.lastCode("13700000003"));
        final Dialog wait = tapAndThen(step.findViewById(R.id.sencond_bt), () -> {
            // Saving state after the stop follows what Android does when the user leaves for
            // another app; the reply then arrives while the screen is stopped.
            screen.pause().stop().saveInstanceState(new Bundle()); // the user switches to another app
        });
        V2Support.waitFor(() -> !wait.isShowing());
        // The success page is expected only after the screen comes back, so a reply that came
        // while it was stopped must still lead there.
        screen.restart().start().resume();
        V2Support.waitFor(() -> step.findViewById(R.id.text_1) != null);
        assertEquals("手机号码重置成功", ((TextView) step.findViewById(R.id.text_1)).getText().toString());
    }
}
