/*
 * Runs the address list against the local store server, with the test user's certificate stored in
 * preferences. One long test adds an address through the form and its three region pickers, then
 * makes it the default, deletes the first row and edits the one left. After each step it checks
 * both the list rows and the addresses the server stores. pick drives one picker dialog, and text
 * reads one label from a row.
 */
package com.brabenia.lyzbstore;

import com.brabenia.V1Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brabenia.tool.LyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Model;
import server.StoreServer;

/** The address list adds (with the region picker), sets the default, deletes and edits. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2ShopAddressTest {
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = V1Support.startServer();
        // No built V2 screen logs in: zhangsan's certificate is stored where V2 reads it.
        new LyPreference(RuntimeEnvironment.getApplication()).setString("Certificate", server.certificateFor("zhangsan"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void addWithRegionPickerThenDefaultDeleteAndEdit() throws Exception {
        final Activity list = Robolectric.buildActivity(LyMyAddressActivity.class,
                V2Support.intentFor("com.brabenia.lyzbstore.LyMyAddressActivity")).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.address_listview);
        // The server starts with one address for this user, so the list must show one row before
        // the add.
        V2Support.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("新增收货地址", ((TextView) list.findViewById(R.id.add_address_bt)).getText().toString());
        list.findViewById(R.id.add_address_bt).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        final Activity form = Robolectric.buildActivity(LyAddNewAddressActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.address_name_et)).setText("王五");
        ((EditText) form.findViewById(R.id.address_phone_et)).setText("1370000");
        pick(form, R.id.address_province_tv, "所在省份", 1);  // 四川
        pick(form, R.id.address_city_tv, "所在城市", 0);      // 成都市
        pick(form, R.id.address_area_tv, "所在区县", 0);      // 锦江区
        ((EditText) form.findViewById(R.id.address_deatail_et)).setText("春熙路1号");
        form.findViewById(R.id.address_save_bt).performClick();
        assertEquals("电话号码格式错误", ((EditText) form.findViewById(R.id.address_phone_et)).getError().toString());
        ((EditText) form.findViewById(R.id.address_phone_et)).setText("13700000003");
        form.findViewById(R.id.address_save_bt).performClick();
        V2Support.waitFor(form::isFinishing);
        List<Model.Address> saved = server.addresses("zhangsan");
        // Index 1 is the new address, after the one the server started with; its region id is the
        // one the three picker choices lead to.
        assertEquals("510104", saved.get(1).regionId);
        assertEquals("春熙路1号", saved.get(1).address);

        // The form's result is passed to the list by hand, since the two activities were built
        // separately; the list then gets the result it would get when the form returns.
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Both counts are awaited because getChildAt below needs row 1 laid out, not only loaded.
        V2Support.waitFor(() -> rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2);
        assertEquals("中国 四川 成都市 锦江区 春熙路1号", text(rows, 1, R.id.address_tv));
        // Tapping row 1's check view makes the new address the default; the server then holds it
        // as default and the old one as not.
        rows.getChildAt(1).findViewById(R.id.check_tv).performClick();
        V2Support.waitFor(() -> "操作成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.addresses("zhangsan").get(1).isDefault);
        assertFalse(server.addresses("zhangsan").get(0).isDefault);

        // Row 0, the original address, is deleted only after the confirm dialog's sure button,
        // leaving the new one alone.
        rows.getChildAt(0).findViewById(R.id.delet_image_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        V2Support.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, server.addresses("zhangsan").size());

        rows.getChildAt(0).findViewById(R.id.edit_image_bt).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        Activity editForm = Robolectric.buildActivity(LyAddNewAddressActivity.class, edit).setup().get();
        // The edit form comes up filled from the saved address, so the city field already reads
        // 成都市.
        assertEquals("成都市", ((EditText) editForm.findViewById(R.id.address_city_tv)).getText().toString());
        ((EditText) editForm.findViewById(R.id.address_deatail_et)).setText("春熙路9号");
        editForm.findViewById(R.id.address_save_bt).performClick();
        V2Support.waitFor(editForm::isFinishing);
        assertEquals("春熙路9号", server.addresses("zhangsan").get(0).address);
        // Saving with only a new detail line keeps the region id as it was.
        assertEquals("510104", server.addresses("zhangsan").get(0).regionId);
    }

    /** Taps a region field and picks the entry at the given place in the picker that opens. */
    private static void pick(Activity form, int field, final String title, int position) throws Exception {
        form.findViewById(field).performClick();
        V2Support.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textview) != null
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview)).getText().toString()));
        Dialog d = ShadowDialog.getLatestDialog();
        ListView l = (ListView) d.findViewById(R.id.listview);
        // performItemClick with a null view still reaches the list's item listener; the picker
        // must then close itself.
        l.performItemClick(null, position, position);
        assertFalse(d.isShowing());
    }

    private static String text(ListView rows, int row, int id) {
        // trim makes the compare ignore any leading or trailing spaces in the row's text.
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString().trim();
    }
}
