/*
 * Serves village notices, morning papers, gift boxes, neighbours, housekeeper keyword replies and
 * the welcome text from the shared Store, after seeding the Store with only the items it lacks.
 * Every handler reads or changes the Store while holding its monitor. page keeps the rows of the
 * asked village that are older than the bound, sorts them newest first and returns at most limit
 * rows. A time that is not all digits counts as 0. For notices it adds one to the stored views of
 * each returned row, then sends a copy without villageID. neighbours follows bindings with status
 * "2" through rooms and buildings to village ids and lists each user once. queryUsers and
 * neighbours return copies of users without the password fields.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Chat, contacts and notices.
 *
 * State in the store (seeded from stubs/server/chat-seed.json, items the store lacks):
 * - "village_notices": VillageNoticeBean per village (articleID, villageID, title, author, content,
 *   villageName, thumbPic, createTime in seconds as text, views); /v1/village/notice/list pages them
 *   newest first, older than createTime when it is above 0, and counts a view for each one listed.
 * - "morning_papers": the same shape for every village; /v1/public/morningpaper/list pages them
 *   newest first from "start" (a createTime, 0 for the newest).
 * - "gift_boxes": GiftListBean rows per village (id, villageID, title, content, merchant_name,
 *   cover_pic, create_time); /v1/service/giftbox/list pages them like the notices.
 * - "keyword_replies": what the housekeeper answers to a keyword (keyword, reply_content,
 *   reply_option [{option_name, option_type, option_content}]); an unknown keyword gets the
 *   "no answer" reply.
 * - "welcome": the housekeeper's greeting text, sent as the JSON text /v1/easemob/send/welcomes
 *   answers.
 * Neighbours (/v1/user/index/serachbyvillage) are the users ("users") bound to a room
 * ("bindings", status 2) of the asked villages ("rooms" -> "buildings" -> village_id).
 * queryUsers answers the user lookup by ids or phone number (GET /v1/user with userID "1,2" or
 * userName); /v1/user is registered by HomeEndpoints, which hands GET calls here.
 */
class ChatEndpoints {

    static final String SEED = "stubs/server/chat-seed.json";

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/village/notice/list", call -> page(call, "village_notices", "articleID", "createTime",
                call.param("villageID"), call.param("createTime"), true));
        server.onPublic("/v1/public/morningpaper/list", call -> page(call, "morning_papers", "articleID", "createTime",
                null, call.param("start"), true));
        server.on("/v1/service/giftbox/list", call -> page(call, "gift_boxes", "id", "create_time",
                call.param("villageID"), call.param("create_time"), false));
        server.on("/v1/user/index/serachbyvillage", call -> neighbours(call));
        server.on("/v1/homepage/guide/keywordreply", call -> keywordReply(call));
        server.on("/v1/easemob/send/welcomes", call -> welcome(call));
    }

    private static void seed(Store store) {
        store.seed(SEED, data -> {
            store.addNew(data, "village_notices", "articleID");
            store.addNew(data, "morning_papers", "articleID");
            store.addNew(data, "gift_boxes", "id");
            store.addNew(data, "keyword_replies", "keyword");
            if (data.has("welcome") && !store.object("welcome").has("text")) {
                store.object("welcome").addProperty("text", data.getAsJsonObject("welcome").get("text").getAsString());
            }
        });
    }


    /**
     * A page of a list (total, rows): of the village when one is given, newest first, older than
     * "before" when it is above 0, at most "limit" rows (default 10). Notices count a view each time
     * they are listed.
     */
    private static Object page(ApiCall call, String list, String idField, String timeField, String villageId,
                               String before, boolean countViews) throws ApiError {
        if (villageId != null && !villageId.matches("\\d+")) {
            throw new ApiError(100001, "参数错误 villageID");
        }
        long beforeTime = before == null || !before.matches("\\d+") ? 0 : Long.parseLong(before);
        int limit = call.intParam("limit", 10);
        Store store = call.store();
        synchronized (store) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : store.list(list)) {
                JsonObject o = e.getAsJsonObject();
                if (villageId != null && !villageId.equals(text(o, "villageID"))) {
                    continue;
                }
                if (beforeTime > 0 && time(o, timeField) >= beforeTime) {
                    continue;
                }
                all.add(o);
            }
            all.sort((a, b) -> Long.compare(time(b, timeField), time(a, timeField)));
            JsonArray rows = new JsonArray();
            for (int i = 0; i < all.size() && i < limit; i++) {
                JsonObject o = all.get(i);
                if (countViews && o.has("views")) {
                    o.addProperty("views", o.get("views").getAsLong() + 1);
                }
                JsonObject view = o.deepCopy();
                view.remove("villageID");
                rows.add(view);
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", all.size());
            result.add("rows", rows);
            return result;
        }
    }

    /** The users bound (status 2) to a room of the asked villages ("1,2"), each once. */
    private static Object neighbours(ApiCall call) {
        Set<String> villages = new HashSet<>(Arrays.asList(String.valueOf(call.param("village_id")).split(",")));
        Store store = call.store();
        List<JsonObject> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        synchronized (store) {
            for (JsonElement e : store.list("bindings")) {
                JsonObject binding = e.getAsJsonObject();
                if (!"2".equals(text(binding, "status"))) {
                    continue;
                }
                JsonObject room = store.find("rooms", "room_id", text(binding, "room_id"));
                JsonObject building = room == null ? null : store.find("buildings", "building_id", text(room, "building_id"));
                if (building == null || !villages.contains(text(building, "village_id"))) {
                    continue;
                }
                String userId = text(binding, "user_id");
                JsonObject user = store.find("users", "userID", userId);
                if (user != null && seen.add(userId)) {
                    result.add(userView(user));
                }
            }
        }
        return result;
    }

    /** Users by ids ("userID" = "1,2") or by phone number ("userName"); unknown ones are left out. */
    static Object queryUsers(ApiCall call) throws ApiError {
        String ids = call.param("userID");
        String account = call.param("userName");
        if ((ids == null || ids.isEmpty()) && (account == null || account.isEmpty())) {
            throw new ApiError(100001, "缺少参数 userID 或 userName");
        }
        Store store = call.store();
        List<JsonObject> result = new ArrayList<>();
        synchronized (store) {
            if (ids != null && !ids.isEmpty()) {
                for (String id : ids.split(",")) {
                    JsonObject user = store.find("users", "userID", id.trim());
                    if (user != null) {
                        result.add(userView(user));
                    }
                }
            } else {
                JsonObject user = store.find("users", "account", account.trim());
                if (user != null) {
                    result.add(userView(user));
                }
            }
        }
        return result;
    }

    /** A user as the app's User bean reads it, without the password fields. */
    private static JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.remove("hxpassword");
        return view;
    }

    /** The housekeeper's answer to a keyword (option_content). */
    private static Object keywordReply(ApiCall call) throws ApiError {
        String keyword = call.require("option_content").trim();
        Store store = call.store();
        synchronized (store) {
            JsonObject reply = store.find("keyword_replies", "keyword", keyword);
            if (reply != null) {
                JsonObject view = reply.deepCopy();
                view.remove("keyword");
                return view;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("reply_content", "暂时没有找到相关的回答，请换个说法试试。");
        none.add("reply_option", new JsonArray());
        return none;
    }

    /** The greeting as JSON text ({"text": ...}); empty when none is set. */
    private static Object welcome(ApiCall call) {
        Store store = call.store();
        synchronized (store) {
            JsonObject welcome = store.object("welcome");
            return welcome.has("text") ? welcome.toString() : "";
        }
    }

    private static long time(JsonObject o, String field) {
        String t = text(o, field);
        return t == null || !t.matches("\\d+") ? 0 : Long.parseLong(t);
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
