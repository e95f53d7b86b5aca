/*
 * Drives LyRevisePasswordActivity under Robolectric against a fresh local StoreServer that has an
 * account registered for PHONE. Three of the four tests first pass the shared verification step
 * through firstStepScreen. That step waits for the kept phone, requests a code, shows that a wrong
 * code is refused, and then enters the code the server recorded. The tests then check the second
 * step's outcome on the screen and in the server's stored user, including an answer that arrives
 * after the screen is gone. The last test checks the send button after the verification methods
 * failed to load.
 */
package com.brabenia.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brabenia.V1Support;
import com.brabenia.lyzbstore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Settings: revise the login password and change the verified phone (three fragment steps). */
@RunWith(RobolectricTestRunner.class)
public class LyRevisePasswordActivityTest {
    /**
     * The account registered in setUp; the tests read its record back from the server under "JSH"
     * plus this number.
     */
    private static final String PHONE = "13912340002";
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so codes and users from one test do not carry over into the next.
        server = V1Support.startServer();
        V1Support.register(server, PHONE);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test's server starts without this one still
        // running.
        server.stop();
    }

    /** Starts the screen for the page and passes the first step (verify the kept phone). */
    private LyRevisePasswordActivity firstStep(int page, String[] code) throws Exception {
        return firstStepScreen(page, code).get();
    }

    /** As firstStep, with the controller that drives the screen's life. */
    private ActivityController<LyRevisePasswordActivity> firstStepScreen(int page, String[] code) throws Exception {
        // The page extra picks the second step: 0 is the login password and 1 is the phone, as the
        // tests below use them.
        final ActivityController<LyRevisePasswordActivity> screen = V1Support.launch(LyRevisePasswordActivity.class,
                new Intent().putExtra("page", page));
        final LyRevisePasswordActivity a = screen.get();
        // The screen tags phone_tv with the kept phone once the account has loaded, so the verify
        // click below acts on the loaded account.
        V1Support.waitUntil(() -> a.findViewById(R.id.phone_tv) != null
                && PHONE.equals(a.findViewById(R.id.phone_tv).getTag()));
        // Cleared so the wait below can only match a toast raised by this click, not one left over
        // from setup.
        ShadowToast.reset();
        V1Support.click(a, R.id.verify_bt);
        V1Support.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // code is an out parameter: the caller's one-element array receives the code the server
        // recorded for PHONE.
        code[0] = server.lastCode(PHONE);
        // Chooses a wrong code that can never equal the real one: "111111" if the server sent
        // "000000", otherwise "000000".
        V1Support.type(a, R.id.code_et, "000000".equals(code[0]) ? "111111" : "000000");
        ShadowToast.reset();
        V1Support.click(a, R.id.frist_bt);
        // Any toast means the wrong code was answered; sencond_bt still being absent shows the
        // screen stayed on the first step.
        V1Support.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull("a wrong code stays on the first step", a.findViewById(R.id.sencond_bt));
        V1Support.type(a, R.id.code_et, code[0]);
        V1Support.click(a, R.id.frist_bt);
        // sencond_bt exists only once the second step is shown, so its appearance marks the
        // verification as passed.
        V1Support.waitUntil(() -> a.findViewById(R.id.sencond_bt) != null);
        return screen;
    }

    @Test
    public void changesTheLoginPassword() throws Exception {
        final LyRevisePasswordActivity a = firstStep(0, new String[1]);
        // On this step select_pattype_tv holds the new password and code_et its repeat. The
        // mismatch toast is checked at once without waiting, so it is expected to come from the
        // screen itself.
        V1Support.type(a, R.id.select_pattype_tv, "newpass1");
        V1Support.type(a, R.id.code_et, "newpass2");
        V1Support.click(a, R.id.sencond_bt);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        V1Support.type(a, R.id.code_et, "newpass1");
        V1Support.click(a, R.id.sencond_bt);
        V1Support.waitUntil(() -> a.findViewById(R.id.text_1) != null);
        // text_1 belongs to the final step; the server's stored password confirms that the change
        // reached it.
        assertEquals("新密码设置成功", ((TextView) a.findViewById(R.id.text_1)).getText().toString());
        assertEquals("newpass1", server.user("JSH" + PHONE).password);
    }

    @Test
    public void changesThePhone() throws Exception {
        String[] oldCode = new String[1];
        final LyRevisePasswordActivity a = firstStep(1, oldCode);
        // Only seven digits, so the phone format check refuses it before any code is used.
        V1Support.type(a, R.id.select_pattype_tv, "1391234");
        V1Support.type(a, R.id.code_et, "123456");
        V1Support.click(a, R.id.sencond_bt);
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());

        final String newPhone = "13712340003";
        V1Support.type(a, R.id.select_pattype_tv, newPhone);
        ShadowToast.reset();
        // The new number needs its own code: this click sends to the typed number, and
        // server.lastCode(newPhone) reads that code.
        V1Support.click(a, R.id.verify_bt);
        V1Support.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        V1Support.type(a, R.id.code_et, server.lastCode(newPhone));
        V1Support.click(a, R.id.sencond_bt);
        V1Support.waitUntil(() -> a.findViewById(R.id.text_1) != null);
        assertEquals("手机号码重置成功", ((TextView) a.findViewById(R.id.text_1)).getText().toString());
        // The server now knows a user under the new phone, and the original account record holds
        // newPhone.
        assertNotNull(server.user(newPhone));
        assertEquals(newPhone, server.user("JSH" + PHONE).phone);
    }

    @Test
    public void loginPasswordSetAfterTheScreenIsLeft() throws Exception {
        final ActivityController<LyRevisePasswordActivity> screen = firstStepScreen(0, new String[1]);
        V1Support.type(screen.get(), R.id.select_pattype_tv, "newpass1");
        V1Support.type(screen.get(), R.id.code_et, "newpass1");
        // Declared outside the synchronized block so the wait after it can watch the same progress
        // dialog.
        final Dialog wait;
        synchronized (server) { // the server handles each request under this lock, so none is answered in here
            V1Support.click(screen.get(), R.id.sencond_bt);
            V1Support.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            wait = ShadowDialog.getLatestDialog();
            screen.get().finish(); // the user goes back before the answer
            // The controller takes the finished screen through pause, stop and destroy while the
            // request is still held, so the answer arrives after the screen is destroyed.
            screen.pause().stop().destroy();
        }
        // Leaving the lock lets the server answer; the dialog closing and the stored password show
        // that the request still completed.
        V1Support.waitUntil(() -> !wait.isShowing());
        assertEquals("newpass1", server.user("JSH" + PHONE).password);
    }

    @Test
    public void sendCodeAfterTheMethodsFailedToLoad() throws Exception {
        // With the server stopped before launch, the screen's first request fails and reports it
        // with a toast, which the wait below matches.
        server.stop(); // the request for the verification methods fails
        ShadowToast.reset();
        final LyRevisePasswordActivity a = V1Support.launch(LyRevisePasswordActivity.class,
                new Intent().putExtra("page", 0)).get();
        V1Support.waitUntil(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        V1Support.click(a, R.id.verify_bt);
        // With no methods loaded, clicking verify gives the bind-first prompt at once instead of
        // sending a code.
        assertEquals("请先绑定手机或邮箱", ShadowToast.getTextOfLatestToast());
    }
}
