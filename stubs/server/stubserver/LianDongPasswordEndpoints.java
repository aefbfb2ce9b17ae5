/*
 * Seeds the store from the data file once at registration, then serves three routes whose handlers
 * read and change the shared store lists only while holding the store's lock. Every password
 * record goes out through view, which leaves out id, user_id and userId. An unused record older
 * than VALID_MS, or one whose generateTime fails to parse, is answered as status 2, but that
 * status is never written back to the store.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Temporary door passwords of the LianDong door phones.
 *
 * State in the store (seeded from stubs/server/liandong-seed.json):
 * - "liandong_accounts": the app user's accounts at the door phones, one per house: user_id (the
 *   app user), userId (the door phone's account id the app sends back), position (the house).
 * - "liandong_passwords": every password made: id, user_id, userId, position, password (6
 *   digits), generateTime ("yyyy-MM-dd HH:mm:ss"), status 0 unused / 1 used, unlockTime.
 *
 * A password opens the door for 6 hours: an unused one older than that reads as expired (status
 * 2). The list is the user's passwords, newest first, a page ("page" from 0) of "size".
 */
class LianDongPasswordEndpoints {

    static final String SEED = "stubs/server/liandong-seed.json";
    static final long VALID_MS = 6 * 3600 * 1000L;
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/door/liandong/cottage_list", call -> accounts(call));
        server.on("/v1/door/liandong/create_password", call -> create(call));
        server.on("/v1/door/liandong/password_list", call -> passwords(call));
    }

    private static void seed(Store store) {
        store.seed(SEED, data -> {
            for (String name : data.keySet()) {
                store.addNew(data, name, "userId");
            }
        });
    }

    private static boolean mine(ApiCall call, JsonObject o) {
        return o.has("user_id") && String.valueOf(call.userId()).equals(o.get("user_id").getAsString());
    }

    /** The user's door phone accounts (userId, position). */
    private static Object accounts(ApiCall call) {
        Store store = call.store();
        List<JsonObject> result = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("liandong_accounts")) {
                JsonObject o = e.getAsJsonObject();
                if (mine(call, o)) {
                    JsonObject view = new JsonObject();
                    view.addProperty("userId", o.get("userId").getAsString());
                    view.addProperty("position", o.get("position").getAsString());
                    result.add(view);
                }
            }
        }
        return result;
    }

    /** Makes a password for one of the user's accounts ("userId"); answers the new record. */
    private static Object create(ApiCall call) throws ApiError {
        String account = call.require("userId");
        Store store = call.store();
        synchronized (store) {
            JsonObject owner = store.find("liandong_accounts", "userId", account);
            if (owner == null || !mine(call, owner)) {
                throw new ApiError(160001, "没有这个房屋的门禁账号");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", store.nextId("liandong_passwords", "id"));
            o.addProperty("user_id", call.userId());
            o.addProperty("userId", account);
            o.addProperty("position", owner.get("position").getAsString());
            o.addProperty("password", String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
            o.addProperty("generateTime", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()));
            o.addProperty("status", 0);
            o.addProperty("unlockTime", "");
            store.list("liandong_passwords").add(o);
            return view(o);
        }
    }

    /** A page of the user's passwords, newest first. */
    private static Object passwords(ApiCall call) throws ApiError {
        call.require("androidCode");
        int page = Math.max(0, call.intParam("page", 0));
        int size = Math.max(1, call.intParam("size", 10));
        Store store = call.store();
        List<JsonObject> mine = new ArrayList<>();
        synchronized (store) {
            for (int i = store.list("liandong_passwords").size() - 1; i >= 0; i--) {
                JsonObject o = store.list("liandong_passwords").get(i).getAsJsonObject();
                if (mine(call, o)) {
                    mine.add(view(o));
                }
            }
        }
        return new ArrayList<>(Store.page(mine, page * size, size));
    }

    private static JsonObject view(JsonObject o) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"position", "password", "generateTime", "unlockTime"}) {
            view.addProperty(field, o.get(field).getAsString());
        }
        int status = o.get("status").getAsInt();
        if (status == 0 && expired(o.get("generateTime").getAsString())) {
            status = 2;
        }
        view.addProperty("status", status);
        return view;
    }

    private static boolean expired(String generateTime) {
        try {
            Date made = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(generateTime);
            return System.currentTimeMillis() - made.getTime() > VALID_MS;
        } catch (ParseException e) {
            return true;
        }
    }
}
