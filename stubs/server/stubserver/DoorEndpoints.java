package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Door keys, open-door records, and the Miaodou door SDK's own server.
 *
 * State in the store (seeded from stubs/server/door-seed.json):
 * - "door_keys": the doors of each village: village_id, device_type (1 Miaodou Bluetooth, 2 QR,
 *   3 LianDong Bluetooth, 4 Tianding QR), key_name, building_id, building_name, valid_days; a
 *   Miaodou lock also has serial (8 digits), ssid, server_id, password (its data password), mac
 *   (12 hex digits) and pid; a QR door has key_code (and lingling_id); a LianDong door has key_code,
 *   mac and bt_password.
 * - "door_records": every open-door record the app uploaded (lock_name, user_id, village_id,
 *   create_time, error_code "0000" for opened, source, appvcode).
 * - "md_first_use", "md_open_logs": the Miaodou SDK's first-use reports and open logs, decrypted.
 * - "md_ads": the SDK's "surprise" ads (none seeded).
 *
 * /v1/door/key answers the keys of the village asked for, valid for valid_days from today. A
 * Miaodou key's key_id is the SDK's raw key: serial, date (yyyyMMdd, the last valid day), ssid, the
 * server id and the data password each encrypted for the key (AES under the key's database key,
 * Base64), mac and pid, joined by "&#".
 */
public class DoorEndpoints {

    static final String SEED = "stubs/server/door-seed.json";
    /** The Miaodou SDK's transport key for its upload bodies. */
    static final String SDK_TRANSPORT_KEY = "miaodou-sdk";

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/door/key", call -> keys(call));
        server.on("/v1/door/lock/record", call -> records(call));
        server.onPublic("/pservice/sdkService.aspx", call -> sdkLog(call, "md_first_use"));
        server.onPublic("/pservice/regOpenLogService.aspx", call -> sdkLog(call, "md_open_logs"));
        server.onPublic("/mdwxserver/pservice/regOpenLogService.aspx", call -> sdkLog(call, "md_open_logs"));
        server.onPublic("/mdserver/service/advertisement", call -> ads(call));
    }

    private static void seed(Store store) {
        store.seed(SEED, store::addMissingLists);
    }

    /** GET user_id, village_id (androidCode): the village's door keys. */
    private static Object keys(ApiCall call) throws ApiError {
        call.requireLong("user_id");
        long village = call.requireLong("village_id");
        JsonArray out = new JsonArray();
        Store store = call.store();
        synchronized (store) {
            for (JsonElement e : store.list("door_keys")) {
                JsonObject door = e.getAsJsonObject();
                if (door.get("village_id").getAsLong() != village) {
                    continue;
                }
                out.add(keyOf(door));
            }
        }
        return out;
    }

    public static JsonObject keyOf(JsonObject door) {
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, door.has("valid_days") ? door.get("valid_days").getAsInt() : 0);
        last.set(Calendar.HOUR_OF_DAY, 23);
        last.set(Calendar.MINUTE, 59);
        last.set(Calendar.SECOND, 59);
        int type = door.get("device_type").getAsInt();
        JsonObject k = new JsonObject();
        k.addProperty("key_name", door.get("key_name").getAsString());
        k.addProperty("key_validity", last.getTimeInMillis() / 1000);
        k.addProperty("device_type", type);
        k.addProperty("village_id", door.get("village_id").getAsLong());
        k.addProperty("building_id", text(door, "building_id"));
        k.addProperty("building_name", text(door, "building_name"));
        if (type == 1) {
            String serial = door.get("serial").getAsString();
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(last.getTime());
            String dbKey = dbKey(serial);
            k.addProperty("key_id", serial + "&#" + date + "&#" + door.get("ssid").getAsString() + "&#"
                    + encrypt(dbKey, door.get("server_id").getAsString()) + "&#"
                    + encrypt(dbKey, door.get("password").getAsString()) + "&#"
                    + door.get("mac").getAsString() + "&#" + door.get("pid").getAsString());
            k.addProperty("macCode", door.get("mac").getAsString());
            k.addProperty("macCodeBLE", door.get("mac").getAsString());
        } else {
            k.addProperty("key_id", door.get("key_code").getAsString());
            if (door.has("lingling_id")) {
                k.addProperty("lingling_id", door.get("lingling_id").getAsString());
            }
            if (type == 3) { // LianDong Bluetooth: the lock's MAC and its Bluetooth password
                k.addProperty("macCodeBLE", door.get("mac").getAsString());
                k.addProperty("blueToothPassword", door.get("bt_password").getAsString());
            }
        }
        return k;
    }

    /** POST data: a JSON array of open-door records; all are kept. Answers how many were kept. */
    private static Object records(ApiCall call) throws ApiError {
        String data = call.require("data");
        JsonArray list;
        try {
            list = new JsonParser().parse(data).getAsJsonArray();
        } catch (Exception e) {
            throw new ApiError(160001, "开门记录格式错误");
        }
        Store store = call.store();
        synchronized (store) {
            for (JsonElement e : list) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("error_code")) {
                    throw new ApiError(160001, "开门记录格式错误");
                }
            }
            for (JsonElement e : list) {
                store.list("door_records").add(e.getAsJsonObject().deepCopy());
            }
        }
        return String.valueOf(list.size());
    }

    /** The SDK's uploads: postdata (AES, Base64) holding JSON; kept decrypted in the named list. */
    private static Object sdkLog(ApiCall call, String listName) {
        String postdata = call.param("postdata");
        String text = postdata == null ? null : decryptTransport(postdata);
        if (text == null) {
            return Answer.raw(sdkStatus(1, "postdata invalid"));
        }
        Store store = call.store();
        synchronized (store) {
            JsonElement parsed = new JsonParser().parse(text);
            if (parsed.isJsonArray()) {
                for (JsonElement e : parsed.getAsJsonArray()) {
                    store.list(listName).add(e);
                }
            } else {
                store.list(listName).add(parsed);
            }
        }
        return Answer.raw(sdkStatus(0, "ok"));
    }

    /** userId, community, timestamp: the SDK's ads. */
    private static Object ads(ApiCall call) {
        if (call.param("userId") == null) {
            return Answer.raw(sdkStatus(1, "userId missing"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        JsonObject status = new JsonObject();
        status.addProperty("error_code", 0);
        status.addProperty("message", "ok");
        o.add("status", status);
        JsonObject data = new JsonObject();
        synchronized (call.store()) {
            data.add("ads", call.store().list("md_ads").deepCopy());
        }
        o.add("data", data);
        return Answer.raw(o.toString());
    }

    private static String sdkStatus(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        JsonObject status = new JsonObject();
        status.addProperty("error_code", code);
        status.addProperty("message", message);
        o.add("status", status);
        return o.toString();
    }

    // ------------------------------------------------------------------ the SDK's key crypto

    /** The database key of a key id: the id padded with zeros to a multiple of 16 characters. */
    static String dbKey(String id) {
        int pad = (16 - id.length() % 16) % 16;
        StringBuilder sb = new StringBuilder(id);
        for (int i = 0; i < pad; i++) {
            sb.append('0');
        }
        return sb.toString();
    }

    static SecretKeySpec aesKey(String keyText) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(keyText.getBytes("UTF-8")), "AES");
    }

    static String encrypt(String keyText, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, aesKey(keyText));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decryptTransport(String postdata) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, aesKey(SDK_TRANSPORT_KEY));
            return new String(c.doFinal(Base64.getDecoder().decode(postdata.trim())), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
