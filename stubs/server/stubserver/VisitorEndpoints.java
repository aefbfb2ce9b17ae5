package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Visitor invitations, entry passes (type 1) and things (move-out) passes (type 2).
 *
 * State in the store (seeded from stubs/server/visitor-seed.json, whose day fields count days
 * from today: invite_day, create_day, pass_day):
 * - "invites": invite_id (from 1001), user_id, cottage_id (a room), village_name, user_place,
 *   invite_time (seconds, the visit day), invite_num, is_car, invite_car_type, invite_car_id,
 *   is_invite_fee, adv_money, pay_money, ret_money, code (what its QR code holds),
 *   use_type 0 unused / 1 used / 2 no longer valid, cancelled 0/1, create_time (seconds).
 * - "passes": passID (from 50001), userID, type, villageID, villageName, cottageID, position,
 *   passTime (seconds, the pass day), nums (type 1), things and imgUrls (type 2, comma-separated
 *   paths of the uploaded photos), code, status 1 unused / 2 used / 3 no longer valid,
 *   check_status 0 waiting for the staff's review / 1 approved / 2 refused (type 2; type 1 passes
 *   are approved at once), check_status_desc, cancelled 0/1, createTime (seconds).
 *
 * An unused invitation or pass whose day has gone by reads as no longer valid (use_type 2,
 * status 3); a cancelled one reads the same, with "已取消" as its check_status_desc. The app cancels
 * a things pass through /invite_cancel with the pass's id, so that endpoint takes either; their
 * ids do not overlap. Each row answers with qrcode, the stand-in's own URL of its code image, and a
 * share link (qrcode_url, wechat_share_url).
 */
class VisitorEndpoints {

    static final String SEED = "stubs/server/visitor-seed.json";

    static final int MAX_VISITORS_INVITE = 249;
    static final int MAX_VISITORS_PASS = 250;

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/park/carport/invite_apply", call -> invite(call));
        server.on("/v1/park/carport/invite_lists", call -> invites(call));
        server.on("/v1/park/carport/invite_detail", call -> inviteDetail(call));
        server.on("/v1/park/carport/invite_cancel", call -> cancel(call));
        server.on("/v1/housekeep/pass", call -> applyPass(call));
        server.on("/v1/housekeep/pass/list", call -> passes(call));
        server.on("/v1/housekeep/pass/detail", call -> passDetail(call));
    }

    // ------------------------------------------------------------------ seed

    private static void seed(Store store) {
        store.seed(SEED, data -> {
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                String idField = e.getKey().equals("invites") ? "invite_id" : "passID";
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    JsonObject o = item.getAsJsonObject().deepCopy();
                    if (store.find(e.getKey(), idField, text(o, idField)) != null) {
                        continue;
                    }
                    dayToTime(o, "invite_day", "invite_time");
                    dayToTime(o, "create_day", "create_time");
                    dayToTime(o, "pass_day", "passTime");
                    if (e.getKey().equals("passes") && !o.has("createTime")) {
                        o.addProperty("createTime", number(o, "passTime"));
                    }
                    store.list(e.getKey()).add(o);
                }
            }
        });
    }

    private static void dayToTime(JsonObject o, String dayField, String timeField) {
        if (o.has(dayField)) {
            Calendar c = startOfToday();
            c.add(Calendar.DAY_OF_MONTH, o.get(dayField).getAsInt());
            o.remove(dayField);
            o.addProperty(timeField, c.getTimeInMillis() / 1000);
        }
    }

    // ------------------------------------------------------------------ invitations

    /**
     * Invites visitors to the user's house: user_place, invite_date (yyyy-MM-dd, today or later),
     * invite_num (1 to 249), optional cottage_id and is_car. Answers the new invitation.
     */
    private static Object invite(ApiCall call) throws ApiError {
        String place = call.require("user_place");
        long day = visitDay(call.require("invite_date"));
        int num = call.intParam("invite_num", 0);
        if (num < 1 || num > MAX_VISITORS_INVITE) {
            throw new ApiError(150003, "来访人数应为1到" + MAX_VISITORS_INVITE + "人");
        }
        Store store = call.store();
        synchronized (store) {
            long id = Math.max(store.nextId("invites", "invite_id"), 1001);
            String cottageId = call.param("cottage_id");
            JsonObject o = new JsonObject();
            o.addProperty("invite_id", id);
            o.addProperty("user_id", call.userId());
            o.addProperty("cottage_id", cottageId);
            o.addProperty("village_name", villageOfRoom(store, cottageId));
            o.addProperty("user_place", place);
            o.addProperty("invite_time", day);
            o.addProperty("invite_num", num);
            o.addProperty("is_car", "1".equals(call.param("is_car")) ? "是" : "否");
            o.addProperty("is_invite_fee", "0");
            o.addProperty("code", "RH-VISIT-" + id + "-" + token());
            o.addProperty("use_type", 0);
            o.addProperty("cancelled", 0);
            o.addProperty("create_time", now());
            store.list("invites").add(o);
            return inviteView(call, o);
        }
    }

    /** The user's invitations of one use_type (all without it), newest first, start / limit (10). */
    private static Object invites(ApiCall call) {
        String useType = call.param("use_type");
        int start = Math.max(0, call.intParam("start", 0));
        int limit = call.intParam("limit", 10);
        Store store = call.store();
        List<JsonObject> mine = new ArrayList<>();
        synchronized (store) {
            JsonArray all = store.list("invites");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (mine(call, o, "user_id") && (useType == null || useType.equals(String.valueOf(useType(o))))) {
                    mine.add(inviteView(call, o));
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = start; i < mine.size() && rows.size() < limit; i++) {
            rows.add(mine.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", mine.size());
        page.addProperty("limit", limit);
        page.addProperty("start", start);
        page.add("rows", rows);
        return page;
    }

    private static Object inviteDetail(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            return inviteView(call, myInvite(call, call.require("invite_id")));
        }
    }

    /**
     * Cancels the user's unused invitation, or (the things pass screen sends a pass id here) the
     * user's pass, which no longer opens the way afterwards.
     */
    private static Object cancel(ApiCall call) throws ApiError {
        String id = call.require("invite_id");
        Store store = call.store();
        synchronized (store) {
            JsonObject invite = store.find("invites", "invite_id", id);
            if (invite != null && mine(call, invite, "user_id")) {
                if (useType(invite) != 0) {
                    throw new ApiError(150002, "该邀请已失效，不能取消");
                }
                invite.addProperty("cancelled", 1);
                return "ok";
            }
            JsonObject pass = store.find("passes", "passID", id);
            if (pass != null && mine(call, pass, "userID")) {
                if (status(pass) != 1) {
                    throw new ApiError(150002, "该通行证已失效，不能取消");
                }
                pass.addProperty("cancelled", 1);
                return "ok";
            }
            throw new ApiError(150001, "邀请不存在");
        }
    }

    private static JsonObject myInvite(ApiCall call, String id) throws ApiError {
        JsonObject o = call.store().find("invites", "invite_id", id);
        if (o == null || !mine(call, o, "user_id")) {
            throw new ApiError(150001, "邀请不存在");
        }
        return o;
    }

    private static int useType(JsonObject o) {
        int t = (int) number(o, "use_type");
        if (number(o, "cancelled") == 1) {
            return 2;
        }
        if (t == 0 && number(o, "invite_time") < startOfToday().getTimeInMillis() / 1000) {
            return 2;
        }
        return t;
    }

    private static JsonObject inviteView(ApiCall call, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("user_id");
        v.remove("code");
        v.remove("cancelled");
        v.addProperty("use_type", useType(o));
        v.addProperty("qrcode", qrImage(call, text(o, "code")));
        v.addProperty("qrcode_url", shareLink(call, text(o, "code")));
        return v;
    }

    // ------------------------------------------------------------------ passes

    /**
     * Applies for a pass: type 1 (entry, nums 1 to 250) or 2 (things, things described, photos as
     * file parts, imageNums of them); position; passTime (yyyy-MM-dd, today or later); villageID,
     * cottageID. Answers the new pass (ApplyPassResult, passTime as the date sent).
     */
    private static Object applyPass(ApiCall call) throws ApiError {
        int type = call.intParam("type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError(100001, "参数错误 type");
        }
        String villageId = call.param("villageID");
        String cottageId = call.param("cottageID");
        if (villageId == null || cottageId == null) {
            throw new ApiError(150004, "请选择地址");
        }
        String position = call.require("position");
        String date = call.require("passTime");
        long day = visitDay(date);
        int nums = call.intParam("nums", 0);
        String things = call.param("things");
        if (type == 1 && (nums < 1 || nums > MAX_VISITORS_PASS)) {
            throw new ApiError(150003, "来访人数应为1到" + MAX_VISITORS_PASS + "人");
        }
        if (type == 2 && (things == null || things.trim().isEmpty())) {
            throw new ApiError(150005, "请填写放行物品");
        }
        List<UploadedFile> photos = call.files();
        if (type == 2 && call.intParam("imageNums", 0) != photos.size()) {
            throw new ApiError(150006, "图片上传不完整，请重试");
        }
        Store store = call.store();
        synchronized (store) {
            long id = Math.max(store.nextId("passes", "passID"), 50001);
            JsonObject village = store.find("villages", "village_id", villageId);
            JsonObject o = new JsonObject();
            o.addProperty("passID", id);
            o.addProperty("userID", call.userId());
            o.addProperty("type", type);
            o.addProperty("villageID", Long.parseLong(villageId));
            o.addProperty("villageName", text(village, "village_name"));
            o.addProperty("cottageID", Long.parseLong(cottageId));
            o.addProperty("position", position);
            o.addProperty("passTime", day);
            if (type == 1) {
                o.addProperty("nums", nums);
            } else {
                o.addProperty("things", things.trim());
                StringBuilder urls = new StringBuilder();
                for (int i = 0; i < photos.size(); i++) {
                    String name = photos.get(i).fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                    urls.append(i == 0 ? "" : ",").append(call.server().serve("/uploads/pass/" + id + "/" + i + "_" + name, photos.get(i)));
                }
                o.addProperty("imgUrls", urls.toString());
            }
            o.addProperty("code", "RH-PASS-" + id + "-" + token());
            o.addProperty("status", 1);
            o.addProperty("check_status", type == 1 ? 1 : 0);
            o.addProperty("check_status_desc", type == 1 ? "" : "等待工作人员审核");
            o.addProperty("cancelled", 0);
            o.addProperty("createTime", now());
            store.list("passes").add(o);
            JsonObject answer = passView(call, o);
            answer.addProperty("passTime", date);
            return answer;
        }
    }

    /**
     * The user's passes of a type, newest first: from start, or those with ids from sincePassID
     * up and / or down to maxPassID (both kept), at most limit of them.
     */
    private static Object passes(ApiCall call) {
        String type = call.param("type");
        int start = Math.max(0, call.intParam("start", 0));
        int limit = call.intParam("limit", Integer.MAX_VALUE);
        String since = call.param("sincePassID");
        String max = call.param("maxPassID");
        Store store = call.store();
        List<JsonObject> mine = new ArrayList<>();
        synchronized (store) {
            JsonArray all = store.list("passes");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                long id = number(o, "passID");
                if (!mine(call, o, "userID") || (type != null && !type.equals(text(o, "type")))) {
                    continue;
                }
                if ((since != null && id < Long.parseLong(since)) || (max != null && id > Long.parseLong(max))) {
                    continue;
                }
                mine.add(passView(call, o));
            }
        }
        mine.sort((a, b) -> Long.compare(number(b, "passID"), number(a, "passID")));
        JsonArray rows = new JsonArray();
        for (int i = start; i < mine.size() && rows.size() < limit; i++) {
            rows.add(mine.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", mine.size());
        page.add("rows", rows);
        return page;
    }

    private static Object passDetail(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject o = store.find("passes", "passID", call.require("passID"));
            if (o == null || !mine(call, o, "userID")) {
                throw new ApiError(150007, "通行证不存在");
            }
            return passView(call, o);
        }
    }

    private static int status(JsonObject o) {
        int s = (int) number(o, "status");
        if (number(o, "cancelled") == 1) {
            return 3;
        }
        if (s == 1 && number(o, "passTime") < startOfToday().getTimeInMillis() / 1000) {
            return 3;
        }
        return s;
    }

    private static JsonObject passView(ApiCall call, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("code");
        v.remove("cancelled");
        v.addProperty("status", status(o));
        if (number(o, "cancelled") == 1) {
            v.addProperty("check_status_desc", "已取消");
        }
        // a things pass shows its code once the staff have approved it
        boolean open = number(o, "check_status") == 1;
        v.addProperty("qrcode", open ? qrImage(call, text(o, "code")) : "");
        v.addProperty("wechat_share_url", open ? shareLink(call, text(o, "code")) : null);
        return v;
    }

    // ------------------------------------------------------------------ helpers

    /** The visit / pass day of a yyyy-MM-dd date, in seconds; a past or malformed date is refused. */
    private static long visitDay(String date) throws ApiError {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        Date d;
        try {
            d = f.parse(date.trim());
        } catch (ParseException e) {
            throw new ApiError(150008, "日期格式错误");
        }
        if (d.getTime() < startOfToday().getTimeInMillis()) {
            throw new ApiError(150009, "请选择今天或以后的日期");
        }
        return d.getTime() / 1000;
    }

    private static String villageOfRoom(Store store, String roomId) {
        JsonObject room = store.find("rooms", "room_id", roomId);
        JsonObject building = room == null ? null : store.find("buildings", "building_id", text(room, "building_id"));
        JsonObject village = building == null ? null : store.find("villages", "village_id", text(building, "village_id"));
        return text(village, "village_name");
    }

    /** Where the code image lies on this server (its own address, as the back end answers). */
    private static String qrImage(ApiCall call, String code) {
        return call.server().baseUrl() + "/v1/public/qrcode?code=" + code;
    }

    /** The page a shared pass opens. */
    private static String shareLink(ApiCall call, String code) {
        return call.server().baseUrl() + "/h5/pass?code=" + code;
    }

    private static boolean mine(ApiCall call, JsonObject o, String userField) {
        return String.valueOf(call.userId()).equals(text(o, userField));
    }

    private static Calendar startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long number(JsonObject o, String field) {
        String t = text(o, field);
        try {
            return t == null ? 0 : Long.parseLong(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
