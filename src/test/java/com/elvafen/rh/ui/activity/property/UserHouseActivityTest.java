package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.next;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class UserHouseActivityTest extends LoginFlowTestBase {

    private static final String ADD = "/v1/cottage/residents/add";

    @Before
    public void setUp() {
        logIn("13800000001", "abc12345");
    }

    /** The mine tab's "add a member": my houses, fetched at the tap, go to the house list. */
    private UserHouseActivity openHouses() {
        final AtomicReference<List<PropertyBean>> houses = new AtomicReference<>();
        PortBusinessApi.getInstance().getCottages(new BusinessCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> list) {
                houses.set(list);
            }

            @Override
            public void onError(Request request, ResponseException error) {
            }
        });
        waitUntil(() -> houses.get() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHouseActivity.class)
                .putExtra("property_bean", (Serializable) houses.get());
        return Robolectric.buildActivity(UserHouseActivity.class, intent).setup().get();
    }

    private AddHouseHoldActivity openAdd() {
        UserHouseActivity houses = openHouses();
        ExpandableListView list = (ExpandableListView) houses.findViewById(R.id.user_property_group_list);
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("1栋1单元101 添加住户 ", texts(row));
        row.findViewById(R.id.tv_property_status).performClick();
        return next(houses, AddHouseHoldActivity.class);
    }

    private static void fill(Activity add, String name, String phone) {
        ((EditText) add.findViewById(R.id.edit_add_household_name)).setText(name);
        ((EditText) add.findViewById(R.id.edit_add_household_phone)).setText(phone);
    }

    private JsonObject member(String mobile) {
        for (JsonElement e : server.store().list("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (mobile.equals(b.get("user_mobile").getAsString())) {
                return b;
            }
        }
        return null;
    }

    /** The owner adds a tenant to the house; the member waits to certify it with their phone. */
    @Test
    public void theOwnerAddsATenant() {
        AddHouseHoldActivity add = openAdd();
        assertEquals("示例小区1栋1单元101", texts(add.findViewById(R.id.tv_add_household_address)).trim());
        fill(add, "周八", "13912345678");
        add.findViewById(R.id.rb_add_household_tenant).performClick();
        add.findViewById(R.id.btn_add_household_submit).performClick();
        waitForHits(server, ADD, 1);

        assertEquals(add.getString(R.string.add_household_success), lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        JsonObject m = member("13912345678");
        assertEquals(2, m.get("user_identity").getAsInt());
        assertEquals(0, m.get("status").getAsInt());
        assertEquals(101, m.get("room_id").getAsLong());
    }

    /** An empty name, a wrong phone, and a phone the house already has are refused. */
    @Test
    public void wrongMembersAreRefused() {
        AddHouseHoldActivity add = openAdd();
        fill(add, "", "13912345678");
        add.findViewById(R.id.btn_add_household_submit).performClick();
        assertEquals(add.getString(R.string.please_input_name), lastToast());

        fill(add, "周八", "12345");
        add.findViewById(R.id.btn_add_household_submit).performClick();
        assertEquals(add.getString(R.string.please_input_true_cellphone), lastToast());
        idle(100);
        assertEquals(0, server.hits(ADD));

        fill(add, "孙七", "13800000006");
        add.findViewById(R.id.btn_add_household_submit).performClick();
        waitForHits(server, ADD, 1);
        assertEquals("该手机号已关联此房屋", lastToast());
        assertFalse(add.isFinishing());
    }
}
