/*
 * Runs the shipping address list and its NewAddressActivity form against the StubServer's
 * receipt_addresses table. The form's checks are met in order: first the name, then the area
 * picked in the province-city dialog. A new address is saved, then edited through the row's
 * indicator, and finally deleted with a long press. Robolectric does not deliver the form's result
 * to the list, so returnTo does it after each save, and the list then reloads from the server.
 */
package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HouseTestSupport;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ShippingAddressActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    /** The shown address row whose street is the text, or null. */
    private static View row(ShippingAddressActivity list, String street) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_address_list_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View item = rows.getChildAt(i);
            TextView text = (TextView) item.findViewById(R.id.tv_shipping_address_detail_address);
            if (text != null && street.equals(text.getText().toString())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first stored address whose receipt_address equals the street, or null when none
     * does.
     */
    private JsonObject address(String street) {
        for (JsonElement e : shop.server.store().list("receipt_addresses")) {
            if (street.equals(e.getAsJsonObject().get("receipt_address").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Hands the form's result back to the list, as Android does when the form closes. */
    private static void returnTo(ShippingAddressActivity list, Activity form) {
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
    }

    @Test
    public void addressesAreAddedWithThePickedAreaEditedAndDeleted() {
        ShippingAddressActivity list = (ShippingAddressActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), ShippingAddressActivity.class));
        shop.flow.until("addresses listed", () -> row(list, "朝阳路1号") != null);

        // a new address: the name is asked for first, then the area is picked
        LoginFlow.click(list, R.id.tv_add_shipping_address);
        NewAddressActivity form = shop.flow.reach(NewAddressActivity.class);
        LoginFlow.click(form, R.id.title_right1);
        assertEquals(form.getString(R.string.please_input_name), LoginFlow.toast());
        LoginFlow.type(form, R.id.et_shipping_address_name, "李四");
        LoginFlow.type(form, R.id.et_shipping_address_phone, "13900000002");
        LoginFlow.type(form, R.id.et_shipping_address_detail, "天河路2号");
        LoginFlow.click(form, R.id.title_right1);
        assertEquals(form.getString(R.string.please_select_city), LoginFlow.toast());
        LoginFlow.click(form, R.id.tv_shipping_address_city);
        // The picker is a DialogFragment shown asynchronously. The test waits for its tag and then
        // settles, so getDialog() has views before the confirm tap.
        shop.flow.until("area picker shown", () -> form.getSupportFragmentManager()
                .findFragmentByTag("province_city_select_dialog") != null);
        shop.flow.settle();
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("province_city_select_dialog");
        // Confirming without changing anything takes the first area, which shows as 北京市 北京市 朝阳区
        // and is stored with district_id 110105.
        assertTrue(picker.getDialog().findViewById(R.id.tv_dialog_province_city_confirm).performClick());
        TextView area = (TextView) form.findViewById(R.id.tv_shipping_address_city);
        assertEquals("北京市 北京市 朝阳区", area.getText().toString());
        LoginFlow.click(form, R.id.title_right1);
        shop.flow.until("address saved", () -> form.isFinishing());
        JsonObject added = address("天河路2号");
        assertNotNull(added);
        assertEquals("李四", added.get("receiver_name").getAsString());
        assertEquals(110105, added.get("district_id").getAsLong());
        returnTo(list, form);
        shop.flow.until("new address listed", () -> row(list, "天河路2号") != null);

        // edited: the form opens filled in with the area's names
        assertTrue(row(list, "天河路2号").findViewById(R.id.iv_shipping_address_indicator).performClick());
        shop.flow.until("edit form opened", () -> shop.flow.app.current() != form);
        NewAddressActivity edit = shop.flow.reach(NewAddressActivity.class);
        assertEquals("李四", ((TextView) edit.findViewById(R.id.et_shipping_address_name)).getText().toString());
        TextView editArea = (TextView) edit.findViewById(R.id.tv_shipping_address_city);
        // The area names are filled in after the form opens, so they are polled rather than read
        // once.
        shop.flow.until("area named", () -> "北京市 北京市 朝阳区".equals(editArea.getText().toString()));
        LoginFlow.type(edit, R.id.et_shipping_address_detail, "天河路8号");
        LoginFlow.click(edit, R.id.title_right1);
        shop.flow.until("address updated", () -> edit.isFinishing());
        assertEquals(edit.getString(R.string.update_address_success), LoginFlow.toast());
        // Editing replaces the street of the same address, so the old street disappears from the
        // store rather than staying next to the new one.
        assertNull(address("天河路2号"));
        returnTo(list, edit);
        shop.flow.until("edit listed", () -> row(list, "天河路8号") != null);

        // deleted with a long press and the confirm
        assertTrue(row(list, "天河路8号").performLongClick());
        HouseTestSupport.clickPositive(HouseTestSupport.dialog(list));
        shop.flow.until("address deleted", () -> address("天河路8号") == null);
        shop.flow.until("row gone", () -> row(list, "天河路8号") == null);
        assertNotNull(row(list, "朝阳路1号"));
    }

    @Test
    public void theDefaultAddressStaysDefaultWhenEdited() {
        ShippingAddressActivity list = (ShippingAddressActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), ShippingAddressActivity.class));
        shop.flow.until("addresses listed", () -> row(list, "朝阳路1号") != null);
        assertTrue(row(list, "朝阳路1号").findViewById(R.id.iv_shipping_address_indicator).performClick());
        NewAddressActivity edit = shop.flow.reach(NewAddressActivity.class);
        TextView editArea = (TextView) edit.findViewById(R.id.tv_shipping_address_city);
        shop.flow.until("area named", () -> "北京市 北京市 朝阳区".equals(editArea.getText().toString()));
        LoginFlow.type(edit, R.id.et_shipping_address_detail, "朝阳路9号");
        LoginFlow.click(edit, R.id.title_right1);
        shop.flow.until("address updated", () -> edit.isFinishing());
        assertEquals(1, address("朝阳路9号").get("is_default").getAsInt());
    }
}
