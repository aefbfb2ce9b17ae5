/*
 * Walks the house-binding flow against a StubServer that is started for each test, used as the API
 * base, and logged in with phone 13800000002. The first test chains screens, building each one
 * from the intent the previous screen started. It waits for each screen's server request before
 * clicking, because the lists fill from those replies. The other tests build BindPropertyActivity
 * directly from roomIntent. Results are checked in the server's binding store, hit counts, the
 * last toast and the intents started from the bind screen.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.binding;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickItem;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickPositive;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.next;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.started;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CityVillageVo;
import com.elvafen.rh.bridge.CompanyVo;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.identity.IdentityAuthenticationActivity;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;
import com.elvafen.rh.ui.activity.user.SelectVillageActivity;
import com.elvafen.rh.ui.activity.user.ShowImageActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BindPropertyActivityTest {

    /**
     * These paths' hit counts mark the bind request and the verification lookup. The bind screen
     * makes that lookup when it opens on a room the records hold for this phone.
     */
    private static final String BIND = "/v1/cottage/binding";
    private static final String VERIFY = "/v1/oklong/authorize";

    /**
     * Holds the photo file picked from the gallery; JUnit removes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so hit counts start at zero. tearDown stops it.
        server = StubServer.start().useAsApiBase();
        // 李四: the property's records hold this phone as owner of 1栋1单元102, not of 101
        logIn("13800000002", "pass67890");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Identity prompt → city → village → building → room → bind: the owner's house binds at once
     * and becomes the default village. */
    @Test
    public void anOwnerBindsTheHouseAndItBecomesTheDefaultVillage() {
        IdentityAuthenticationActivity prompt = Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
        prompt.findViewById(R.id.btn_identity_authenty).performClick();

        SelectCityActivity city = next(prompt, SelectCityActivity.class);
        // The city list fills from this reply. Clicking before it arrives would find no 示例市 row.
        waitForHits(server, "/v1/public/city/getcityvillage", 1);
        clickItem((RecyclerView) city.findViewById(R.id.property_listView), "示例市");
        SelectVillageActivity village = Robolectric.buildActivity(SelectVillageActivity.class,
                started(city, SelectVillageActivity.class)).setup().get();
        clickRow((ListView) village.findViewById(R.id.village_select_list), "示例小区");

        SelectUnitActivity unit = next(village, SelectUnitActivity.class);
        waitForHits(server, "/v1/village/building", 1);
        clickRow((ListView) unit.findViewById(R.id.building_select_list), "1栋");
        SelectCompanyActivity room = Robolectric.buildActivity(SelectCompanyActivity.class,
                started(unit, SelectCompanyActivity.class)).setup().get();
        waitForHits(server, "/v1/company/company/companyByBuilding", 1);
        clickRow((ListView) room.findViewById(R.id.building_select_list), "1栋1单元102");

        // Room 102 is one the records hold for this phone. So the verify call runs, the name is
        // prefilled and the phone-correct tip is shown.
        BindPropertyActivity bind = next(room, BindPropertyActivity.class);
        waitForHits(server, VERIFY, 1);
        assertEquals("示例小区", text(bind, R.id.property_my_location_village));
        assertEquals("1栋1单元102", text(bind, R.id.property_my_location_address));
        assertEquals("李四", text(bind, R.id.edit_name));
        assertEquals(bind.getString(R.string.tips_phone_number_correct), text(bind, R.id.tv_idenity_des));

        bind.findViewById(R.id.btn_property_save).performClick();
        waitForHits(server, BIND, 1);
        assertEquals("关联成功", lastToast());
        // Binding as owner stores status 2 and user_identity 1 for user 10002 and room 102.
        JsonObject b = binding(server, 10002, 102);
        assertEquals(2, b.get("status").getAsInt());
        assertEquals(1, b.get("user_identity").getAsInt());
        Intent main = started(bind, MainActivity.class);
        // After binding, the bind screen opens MainActivity with show_page_index 4.
        assertEquals(4, main.getIntExtra("show_page_index", -1));

        // The default village is set only after the village list is fetched again. The wait covers
        // that asynchronous reply.
        VillageCottageService.getInstance().fetchVillages();
        waitUntil(() -> ZJHApplication.getInstance().getDefaultVillage() != null);
        assertEquals("示例小区", ZJHApplication.getInstance().getDefaultVillage().getVillageName());
    }

    /** A room the records do not hold this phone for: the application, with a business photo,
     * waits for the owner's review. */
    @Test
    public void anApplicationWithAPhotoWaitsForReview() throws Exception {
        // Room 101 is not held for this phone, so the screen makes the isexist check instead of
        // the verify call and shows the has-authorize tip.
        BindPropertyActivity bind = Robolectric.buildActivity(BindPropertyActivity.class, roomIntent(101L, "1栋1单元101")).setup().get();
        waitForHits(server, "/v1/cottage/authorize/isexist", 1);
        assertEquals(bind.getString(R.string.tips_phone_number_has_authorize), text(bind, R.id.tv_idenity_des));

        // The camera permission is granted first so that tapping the business image opens the
        // source-choice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bind.findViewById(R.id.img_business).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        clickRow((ListView) choice.findViewById(R.id.listview), bind.getString(R.string.select_from_gallery));
        Intent gallery = started(bind, ShowImageActivity.class);

        // Writes a real 8x8 PNG, so that the uploaded size has a non-zero file length to be
        // compared with.
        File photo = folder.newFile("card.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers the gallery result as ShowImageActivity would, with the file path under the
        // extra "pic". The idle call then lets the screen take in the photo before saving.
        shadowOf(bind).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("pic", photo.getAbsolutePath()));
        idle(700);

        bind.findViewById(R.id.btn_property_save).performClick();
        waitForHits(server, BIND, 1);
        // Exactly one upload happens. The application is stored with status 1, meaning it waits
        // for review, a photo path ending in the file name, and a size equal to the file's length.
        assertEquals(1, server.hits("/v1/public/upload/one"));
        JsonObject b = binding(server, 10002, 101);
        assertEquals(1, b.get("status").getAsInt());
        assertTrue(b.get("photo").getAsString().endsWith("/card.png"));
        assertEquals(photo.length(), server.store().list("uploads").get(0).getAsJsonObject().get("size").getAsLong());

        dialog(bind);
        // Confirming the dialog opens SwitchPropertyActivity with quick_open_door set to true.
        clickPositive(dialog(bind));
        assertTrue(started(bind, SwitchPropertyActivity.class).getBooleanExtra("quick_open_door", false));
    }

    /** The form refuses a village before a city, a room before a village and an empty name. */
    @Test
    public void missingFieldsAreRefusedWithTheAppsMessages() {
        BindPropertyActivity empty = Robolectric.buildActivity(BindPropertyActivity.class).setup().get();
        // With nothing chosen, the village row refuses for want of a city and the address row for
        // want of a village; each only shows a toast.
        empty.findViewById(R.id.rl_property_village).performClick();
        assertEquals(empty.getString(R.string.please_select_city), lastToast());
        empty.findViewById(R.id.rl_property_address).performClick();
        assertEquals(empty.getString(R.string.please_select_village), lastToast());

        BindPropertyActivity bind = Robolectric.buildActivity(BindPropertyActivity.class, roomIntent(102L, "1栋1单元102")).setup().get();
        waitForHits(server, VERIFY, 1);
        ((EditText) bind.findViewById(R.id.edit_name)).setText("  ");
        // A name of only spaces counts as empty. The idle gives any request time to go out, so
        // that the zero bind hits below are meaningful.
        bind.findViewById(R.id.btn_property_save).performClick();
        idle(200);
        assertEquals(bind.getString(R.string.please_input_name), lastToast());
        assertEquals(0, server.hits(BIND));
    }

    /** The bind screen as the room list opens it: the chosen city, village and room. */
    private static Intent roomIntent(long roomId, String address) {
        // Builds the extras the room list passes: a Bundle under "result" that holds the room as
        // "cottage" and the city and village as "city_village". Both are Serializable. City and
        // village id 1 match the server's sample village.
        CityVillageVo cityVillage = new CityVillageVo();
        cityVillage.setCityID(1L);
        cityVillage.setCityName("示例市");
        cityVillage.setVillageID(1L);
        cityVillage.setVillageName("示例小区");
        CompanyVo room = new CompanyVo();
        room.setCompany_id(roomId);
        room.setCompany_fullname(address);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cottage", room);
        bundle.putSerializable("city_village", cityVillage);
        return new Intent(RuntimeEnvironment.getApplication(), BindPropertyActivity.class).putExtra("result", bundle);
    }
}
