package com.brabenia;

import android.content.Intent;
import android.view.View;

import com.brabenia.activitys.LyEmployeeActivity;
import com.brabenia.activitys.LyServiceActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.ui.activity.LyHomeActivity;
import com.brabenia.tool.LyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8 job 5: an employee account enters the shop; customer service offers the QQ chat. */
@RunWith(RobolectricTestRunner.class)
public class V1AccountEmployeeTest {

    @Test
    public void boundEmployeeAccountEntersTheShop() {
        // what the binding leaves behind (LyEmployeeActivityTest binds through the server)
        new LyPreference(RuntimeEnvironment.getApplication()).setString("IsSecondaryAccount", "true");
        LyEmployeeActivity a = V1Support.launch(LyEmployeeActivity.class, new Intent()).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.longin_lyaout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.nolongin_lyaout).getVisibility());

        V1Support.click(a, R.id.account_bt);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(LyHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("allorder", -1));
    }

    @Test
    public void customerServiceOpensTheQqChat() {
        LyServiceActivity a = V1Support.launch(LyServiceActivity.class, new Intent()).get();
        V1Support.click(a, R.id.QQ_tv);
        Intent qq = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000000", qq.getDataString());
    }
}
