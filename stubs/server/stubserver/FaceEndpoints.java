package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

/**
 * The door vendor's back end ("yihao01" and its talk-back "dhome" command server), which three
 * SDKs of the app call: the face SDK (com.talleno.face, through the app's OkHttp), the door SDK
 * (com.torsano, through its own HttpURLConnection) and the talk-back SDK (com.talleno.talkback).
 * None of them shares the app's session, so every endpoint here is public; a user is known by the
 * xid (or userId) the partner log-in gives. Answers are the vendor's own JSON:
 * {"code": "200", "desc": "ok", "data": ...} or {"code": other, "desc": why} (403: xid unknown,
 * the SDK then clears its cache); the face import answers {"result", "reason_type", "md5"}; the
 * dhome command answers {"success", ...}.
 *
 * State in the store (seeded from stubs/server/face-seed.json):
 * - "door_users": userId, name (the app account's phone, the partner log-in name), xid, did,
 *   nickName, sex; the face service keeps face_status / face_url / face_time on it.
 * - "door_rooms": the rooms each user (owner = userId) is registered in: unitId, bid, rid,
 *   address, unit_name, building_name, room_name, name (the owner's name), status (2 = approved),
 *   type (5 = owner's house with members), hourSpan (how long a visitor code lasts, in hours).
 * - "door_rights": the door units each user may open (owner = userId, uid = the unit).
 * - "room_members": the other people of a room (unitId, bid, rid): uid, name, telephone, type,
 *   vtFirst ("1": the one the intercom calls first).
 * - "voip_servers": the SIP server of each area code (a unit code of four digits).
 * - "face_pictures": the face pictures each user has sent (userId, md5; the picture is served at
 *   /md5); FACE_PICTURES of them make a complete face.
 * - "user_configs", "visitor_passwords", "door_open_records": written by the endpoints.
 */
public class FaceEndpoints {

    static final String SEED = "stubs/server/face-seed.json";
    /** Pictures that make a complete face (the enrolment screen counts to the same number). */
    static final int FACE_PICTURES = 20;

    private static final Random random = new Random();

    static void register(StubServer server) {
        seed(server.store());
        server.onPublic("/yihao01-app-api/app/main/partnerLogin", call -> partnerLogin(call));
        server.onPublic("/yihao01-switch-api/app/door/getUserCardWithRight", call -> userCard(call));
        server.onPublic("/yihao01-face-api/app/face/import", call -> faceImport(call));
        server.onPublic("/yihao01-app-api/app/main/faceCollectionNotify", call -> collectionNotify(call));
        server.onPublic("/yihao01-app-api/app/main/getUserConfig", call -> userConfig(call));
        server.onPublic("/yihao01-app-api/app/main/setUserConfig", call -> saveUserConfig(call));
        server.onPublic("/yihao01-switch-api/app/wygl/getApprovalList", call -> roomMembers(call));
        server.onPublic("/yihao01-switch-api/app/door/getVisitorPasswords", call -> visitorPasswords(call));
        server.onPublic("/yihao01-switch-api/app/door/uploadOpenRecords", call -> openRecords(call));
        server.onPublic("/dhome/cmd", call -> dhome(call));
    }

    private static void seed(Store store) {
        store.seed(SEED, store::addMissingLists);
    }

    // ------------------------------------------------------------------ log-in and rights

    /** GET name (the account's phone), channel, sign: the user's xid and ids. */
    private static Object partnerLogin(ApiCall call) {
        String name = call.param("name");
        if (name == null) {
            return fail("1001", "缺少参数 name");
        }
        if (call.param("sign") == null) {
            return fail("1001", "缺少签名");
        }
        Store store = call.store();
        synchronized (store) {
            JsonObject user = store.find("door_users", "name", name);
            if (user == null) {
                return fail("1002", "用户不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("xid", text(user, "xid"));
            data.addProperty("did", text(user, "did"));
            data.addProperty("name", text(user, "name"));
            data.addProperty("userId", text(user, "userId"));
            data.addProperty("nickName", text(user, "nickName"));
            data.addProperty("sex", text(user, "sex"));
            return ok(data);
        }
    }

    /** GET xid: the door units the user may open ("rights") and the user's rooms ("rooms"). */
    private static Object userCard(ApiCall call) {
        return asUser(call, (store, user) -> {
            String owner = text(user, "userId");
            JsonArray rights = new JsonArray();
            for (JsonElement e : store.list("door_rights")) {
                JsonObject r = e.getAsJsonObject();
                if (owner.equals(text(r, "owner"))) {
                    JsonObject v = r.deepCopy();
                    v.remove("owner");
                    rights.add(v);
                }
            }
            JsonArray rooms = new JsonArray();
            for (JsonElement e : store.list("door_rooms")) {
                JsonObject r = e.getAsJsonObject();
                if (owner.equals(text(r, "owner"))) {
                    JsonObject v = new JsonObject();
                    for (String f : new String[]{"address", "unit_name", "building_name", "room_name", "bid", "name", "rid"}) {
                        v.addProperty(f, text(r, f));
                    }
                    v.addProperty("status", r.get("status").getAsInt());
                    v.addProperty("type", r.get("type").getAsInt());
                    v.addProperty("uid", text(r, "unitId"));
                    rooms.add(v);
                }
            }
            JsonObject data = new JsonObject();
            data.add("rights", rights);
            data.add("rooms", rooms);
            return ok(data);
        });
    }

    // ------------------------------------------------------------------ face

    /**
     * POST JSON userId, action, data. "delete" drops the user's face. "add" with no data asks
     * whether the face is complete (reason_type "1") or not ("8", no picture). "add" with a
     * picture (Base64 JPEG or PNG) checks it: not an image "9", too dark "2", too bright "3", a flat
     * picture with nothing in it "4", too small (too far) "5"; a good one is kept ("0", its MD5);
     * once the face is complete every add answers "1".
     */
    private static Object faceImport(ApiCall call) {
        String userId = call.param("userId");
        String action = call.param("action");
        Store store = call.store();
        synchronized (store) {
            JsonObject user = store.find("door_users", "userId", userId);
            if (user == null) {
                return face(false, null, null, "用户不存在");
            }
            JsonArray pictures = store.list("face_pictures");
            if ("delete".equals(action)) {
                for (Iterator<JsonElement> it = pictures.iterator(); it.hasNext(); ) {
                    if (userId.equals(text(it.next().getAsJsonObject(), "userId"))) {
                        it.remove();
                    }
                }
                user.addProperty("face_status", "0");
                user.remove("face_url");
                return face(true, null, null, "");
            }
            if (!"add".equals(action)) {
                return face(false, null, null, "未知操作");
            }
            int count = 0;
            String last = "";
            for (JsonElement e : pictures) {
                if (userId.equals(text(e.getAsJsonObject(), "userId"))) {
                    count++;
                    last = text(e.getAsJsonObject(), "md5");
                }
            }
            if (count >= FACE_PICTURES) {
                return face(true, "1", last, "");
            }
            String data = call.param("data");
            if (data == null) {
                return face(false, "8", "", "");
            }
            byte[] bytes;
            BufferedImage image;
            try {
                bytes = Base64.getMimeDecoder().decode(data);
                image = ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (Exception e) {
                return face(false, "9", "", "");
            }
            if (image == null) {
                return face(false, "9", "", "");
            }
            String problem = pictureProblem(image);
            if (problem != null) {
                return face(false, problem, "", "");
            }
            String md5 = md5(bytes);
            // the app shows the picture at its md5 (a path of the image host)
            call.server().serve("/" + md5, new UploadedFile("data", md5, null, bytes));
            JsonObject picture = new JsonObject();
            picture.addProperty("userId", userId);
            picture.addProperty("md5", md5);
            pictures.add(picture);
            return face(true, "0", md5, "");
        }
    }

    /** The reason_type a picture is refused for, or null for a usable one. */
    static String pictureProblem(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        double sum = 0;
        double squares = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                double lum = 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
                sum += lum;
                squares += lum * lum;
            }
        }
        double n = (double) w * h;
        double mean = sum / n;
        double deviation = Math.sqrt(Math.max(0, squares / n - mean * mean));
        if (mean < 40) {
            return "2";
        }
        if (mean > 215) {
            return "3";
        }
        if (deviation < 10) {
            return "4";
        }
        if (w < 48 || h < 48) {
            return "5";
        }
        return null;
    }

    /** GET xid, faceStatus ("1" collected, "0" not), faceTime, faceUrl, sign. */
    private static Object collectionNotify(ApiCall call) {
        String status = call.param("faceStatus");
        if (status == null) {
            return fail("1001", "缺少参数 faceStatus");
        }
        Store store = call.store();
        synchronized (store) {
            JsonObject user = userOf(call);
            if (user == null) {
                return fail("1002", "用户不存在");
            }
            user.addProperty("face_status", status);
            if (call.param("faceUrl") != null) {
                user.addProperty("face_url", call.param("faceUrl"));
                user.addProperty("face_time", call.param("faceTime"));
            }
            return ok(null);
        }
    }

    // ------------------------------------------------------------------ settings, members, codes

    /** GET xid, pid, type: the user's settings text (name=value;...), video service off by default. */
    private static Object userConfig(ApiCall call) {
        return asUser(call, (store, user) -> {
            JsonObject config = config(store, user, call);
            JsonObject data = new JsonObject();
            data.addProperty("text", config == null ? "video.service.enabled=false" : text(config, "text"));
            return ok(data);
        });
    }

    /** GET xid, pid, text, type: keeps the user's settings text. */
    private static Object saveUserConfig(ApiCall call) {
        String text = call.param("text");
        if (text == null || !text.contains("=")) {
            return fail("1001", "缺少参数 text");
        }
        return asUser(call, (store, user) -> {
            JsonObject config = config(store, user, call);
            if (config == null) {
                config = new JsonObject();
                config.addProperty("xid", text(user, "xid"));
                config.addProperty("pid", call.param("pid"));
                config.addProperty("type", call.param("type"));
                store.list("user_configs").add(config);
            }
            config.addProperty("text", text);
            return ok(null);
        });
    }

    private static JsonObject config(Store store, JsonObject user, ApiCall call) {
        for (JsonElement e : store.list("user_configs")) {
            JsonObject c = e.getAsJsonObject();
            if (text(user, "xid").equals(text(c, "xid")) && String.valueOf(call.param("pid")).equals(text(c, "pid"))
                    && String.valueOf(call.param("type")).equals(text(c, "type"))) {
                return c;
            }
        }
        return null;
    }

    /**
     * GET xid, unitId, buildingCode, roomCode, pageNumber (from 1), pageSize: the other members of
     * one of the user's rooms, a page of them.
     */
    private static Object roomMembers(ApiCall call) {
        String unit = call.param("unitId");
        String building = call.param("buildingCode");
        String room = call.param("roomCode");
        int page = Math.max(1, call.intParam("pageNumber", 1));
        int size = Math.max(1, call.intParam("pageSize", 10));
        return asUser(call, (store, user) -> {
            boolean mine = false;
            for (JsonElement e : store.list("door_rooms")) {
                JsonObject r = e.getAsJsonObject();
                mine |= text(user, "userId").equals(text(r, "owner")) && same(r, "unitId", unit)
                        && same(r, "bid", building) && same(r, "rid", room);
            }
            if (!mine) {
                return fail("1003", "不是您的房屋");
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : store.list("room_members")) {
                JsonObject m = e.getAsJsonObject();
                if (same(m, "unitId", unit) && same(m, "bid", building) && same(m, "rid", room)) {
                    JsonObject v = new JsonObject();
                    for (String f : new String[]{"uid", "name", "telephone", "vtFirst"}) {
                        v.addProperty(f, text(m, f));
                    }
                    v.addProperty("type", m.get("type").getAsInt());
                    all.add(v);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject v : Store.page(all, (page - 1) * size, size)) {
                rows.add(v);
            }
            return ok(rows);
        });
    }

    /**
     * GET xid: a visitor code for each of the user's rooms, valid today; a room without one for
     * today gets a new one (six digits), which is kept and answered until the day ends.
     */
    private static Object visitorPasswords(ApiCall call) {
        return asUser(call, (store, user) -> {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
            JsonArray out = new JsonArray();
            for (JsonElement e : store.list("door_rooms")) {
                JsonObject room = e.getAsJsonObject();
                if (!text(user, "userId").equals(text(room, "owner"))) {
                    continue;
                }
                JsonObject code = null;
                for (JsonElement c : store.list("visitor_passwords")) {
                    JsonObject o = c.getAsJsonObject();
                    if (same(o, "unitId", text(room, "unitId")) && same(o, "rid", text(room, "rid")) && today.equals(text(o, "day"))) {
                        code = o;
                    }
                }
                if (code == null) {
                    code = new JsonObject();
                    code.addProperty("unitId", text(room, "unitId"));
                    code.addProperty("rid", text(room, "rid"));
                    code.addProperty("day", today);
                    code.addProperty("password", String.format(Locale.US, "%06d", random.nextInt(1000000)));
                    code.addProperty("visitTime", startOfToday());
                    code.addProperty("hourSpan", room.has("hourSpan") ? room.get("hourSpan").getAsInt() : 24);
                    store.list("visitor_passwords").add(code);
                }
                JsonObject v = new JsonObject();
                v.addProperty("address", text(room, "address") + "#" + text(room, "building_name") + text(room, "room_name"));
                v.addProperty("password", text(code, "password"));
                v.addProperty("visitTime", code.get("visitTime").getAsLong());
                v.addProperty("hourSpan", code.get("hourSpan").getAsInt());
                out.add(v);
            }
            return ok(out);
        });
    }

    /** POST JSON xid, records (a JSON array as text): the door openings of the door SDK, all kept. */
    private static Object openRecords(ApiCall call) {
        return asUser(call, (store, user) -> {
            JsonArray records;
            try {
                records = new JsonParser().parse(String.valueOf(call.param("records"))).getAsJsonArray();
            } catch (Exception e) {
                return fail("1001", "开门记录格式错误");
            }
            for (JsonElement r : records) {
                JsonObject o = r.getAsJsonObject().deepCopy();
                o.addProperty("xid", text(user, "xid"));
                store.list("door_open_records").add(o);
            }
            return ok(null);
        });
    }

    /** GET cmd=query_voipserverinfo, areacode: where the area's SIP server is. */
    private static Object dhome(ApiCall call) {
        JsonObject answer = new JsonObject();
        Store store = call.store();
        synchronized (store) {
            JsonObject server = "query_voipserverinfo".equals(call.param("cmd"))
                    ? store.find("voip_servers", "areacode", call.param("areacode")) : null;
            answer.addProperty("success", server != null);
            if (server != null) {
                answer.addProperty("voipServerIp", text(server, "voipServerIp"));
                answer.addProperty("voipServerPort", text(server, "voipServerPort"));
                answer.addProperty("protocolType", text(server, "protocolType"));
            }
        }
        return Answer.raw(answer.toString());
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject userOf(ApiCall call) {
        return call.store().find("door_users", "xid", call.param("xid"));
    }

    /** Answers for the user the xid names, under the store's lock; an unknown xid answers 403. */
    private static Object asUser(ApiCall call, BiFunction<Store, JsonObject, Object> answer) {
        Store store = call.store();
        synchronized (store) {
            JsonObject user = userOf(call);
            if (user == null) {
                return fail("403", "登录已失效");
            }
            return answer.apply(store, user);
        }
    }

    private static Answer ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("desc", "ok");
        if (data != null) {
            o.add("data", data);
        }
        return Answer.raw(o.toString());
    }

    private static Answer fail(String code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        return Answer.raw(o.toString());
    }

    private static Answer face(boolean result, String reasonType, String md5, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        if (reasonType != null) {
            o.addProperty("reason_type", reasonType);
        }
        if (md5 != null) {
            o.addProperty("md5", md5);
        }
        o.addProperty("reason", reason);
        return Answer.raw(o.toString());
    }

    private static boolean same(JsonObject o, String field, String value) {
        return value != null && value.equals(text(o, field));
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
