/*
 * Checks the settings screen's entries under Robolectric with a local StoreServer. Logging out
 * asks first, clears the stored certificate and opens LyExitActivty. Other entries launch the
 * revise and phone screens with the right extras. The test also follows the about page's version
 * label, the share dialog's first platform and last copy item, and the message toggle that stops
 * and resumes JPush. Most checks take Robolectric's record of started activities one intent at a
 * time, in click order.
 */
package com.brabenia.activitys;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brabenia.V1Support;
import com.brabenia.lyzbstore.LyEditPhoneActivity;
import com.brabenia.lyzbstore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LySettingActivityTest {
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = V1Support.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the class of the oldest started intent not yet read. Each call consumes one intent,
     * so calls must follow the order of the clicks, and a click that started nothing leaves null.
     */
    private static String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logOutAsksThenForgetsTheAccount() throws Exception {
        // The registered account gives logout something to clear; the certificate is expected to
        // be empty afterwards.
        V1Support.register(server, "13912340001");
        LySettingActivity a = V1Support.launch(LySettingActivity.class, new Intent()).get();
        V1Support.click(a, R.id.exit_tv);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("是否退出该账号？", ((TextView) warn.findViewById(R.id.content_tv)).getText().toString());
        // Only confirming the dialog performs the logout; the dialog alone changes nothing checked
        // here.
        warn.findViewById(R.id.sure_tv).performClick();

        assertEquals("", V1Support.certificate());
        assertEquals(LyExitActivty.class.getName(), next(a));

        // A second press with no account left only shows the not-logged-in toast.
        V1Support.click(a, R.id.exit_tv);
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheRevisePagesAndThePhoneBinding() {
        // No account is registered in this test, which is why the phone entry offers binding.
        LySettingActivity a = V1Support.launch(LySettingActivity.class, new Intent()).get();
        V1Support.click(a, R.id.alterlogin_layout);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LyRevisePasswordActivity.class.getName(), login.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from page 0, the login password page.
        assertEquals(0, login.getIntExtra("page", -1));
        V1Support.click(a, R.id.alterpay_layout);
        // The pay password entry opens the same revise screen with page 2.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("page", -1));
        // no phone kept: the phone is bound on the edit-phone screen
        assertEquals("绑定手机", ((TextView) a.findViewById(R.id.alterphone_layout_tv)).getText().toString());
        V1Support.click(a, R.id.alterphone_layout);
        assertEquals(LyEditPhoneActivity.class.getName(), next(a));
    }

    @Test
    public void aboutShareAndMessagePages() throws Exception {
        LySettingActivity a = V1Support.launch(LySettingActivity.class, new Intent()).get();
        V1Support.click(a, R.id.about_layout);
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(LyAboutActivity.class.getName(), about.getComponent().getClassName());
        LyAboutActivity aboutPage = V1Support.launch(LyAboutActivity.class, about).get();
        // The about page's version label is expected to start with "V".
        assertTrue(((TextView) aboutPage.findViewById(R.id.about_version_tv)).getText().toString().startsWith("V"));

        // share: a platform of the Umeng stand-in (not authorised here), then the copied link
        V1Support.click(a, R.id.share_layout);
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gridview);
        // populateItems makes the grid create its item views, which it would not do without a
        // layout pass, so the item clicks below have views to act on.
        shadowOf(grid).populateItems();
        // Position 0 is the first platform; sharing through it fails, and the toast reports the
        // error code and the missing authorisation.
        grid.performItemClick(null, 0, 0);
        V1Support.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
        V1Support.click(a, R.id.share_layout);
        grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gridview);
        // The last position is the copy-link item; the clipboard then holds text ending in the
        // download address.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getText().toString().endsWith("http://appcenter.example/myapi/Download/?apptype=2"));

        // message setting: push off, read back by a new screen, then on again
        V1Support.click(a, R.id.message_layout);
        Intent message = shadowOf(a).getNextStartedActivity();
        LySettingMessageActivity m = V1Support.launch(LySettingMessageActivity.class, message).get();
        ToggleButton toggle = (ToggleButton) m.findViewById(R.id.message_tv);
        // Push starts enabled, so a fresh screen shows the toggle checked.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // Clicking turns push off through JPush, checked against the application context.
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        // A new screen reads the kept setting, so its toggle now starts unchecked.
        m = V1Support.launch(LySettingMessageActivity.class, new Intent()).get();
        toggle = (ToggleButton) m.findViewById(R.id.message_tv);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
    }
}
