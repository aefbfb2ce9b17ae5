package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reward and punish posts ("shangfaling"): publishing one and reading it back.
 *
 * State in the store: "shangfa_posts": id (message_id), village_id, content, sfl_type (1 reward,
 * 2 punish), img_num, to_range (0 the named people, 1 everyone), to_ids (their user ids), sender
 * (user id), create_time (seconds), like_num, comment_num.
 *
 * A post that names people must name at least one known user; the detail answers the post in the
 * feed's shape, with sender and to as the users' public records.
 */
class ShangfaEndpoints {

    static void register(StubServer server) {
        server.on("/v1/shangfaling/message/create", call -> create(call));
        server.on("/v1/shangfaling/message/detail", call -> detail(call));
    }

    private static Object create(ApiCall call) throws ApiError {
        String content = call.require("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(170001, "内容不能为空");
        }
        int toRange = call.intParam("to_range", 1);
        String toIds = call.param("to_ids") == null ? "" : call.param("to_ids").trim();
        Store store = call.store();
        synchronized (store) {
            JsonArray to = new JsonArray();
            if (toRange == 0) {
                for (String id : toIds.split(",")) {
                    if (id.trim().isEmpty() || store.find("users", "userID", id.trim()) == null) {
                        throw new ApiError(170002, "请选择正确的人员");
                    }
                    to.add(Long.parseLong(id.trim()));
                }
            }
            long id = store.nextId("shangfa_posts", "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("village_id", call.requireLong("village_id"));
            o.addProperty("content", content);
            o.addProperty("sfl_type", call.intParam("sfl_type", 1));
            o.addProperty("img_num", call.intParam("img_num", 0));
            o.addProperty("to_range", toRange);
            o.add("to_ids", to);
            o.addProperty("sender", call.userId());
            o.addProperty("create_time", System.currentTimeMillis() / 1000);
            o.addProperty("like_num", 0);
            o.addProperty("comment_num", 0);
            store.list("shangfa_posts").add(o);
            JsonObject answer = new JsonObject();
            answer.addProperty("message_id", id);
            return answer;
        }
    }

    private static Object detail(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject post = store.find("shangfa_posts", "id", call.require("message_id"));
            if (post == null) {
                throw new ApiError(170003, "该赏罚令不存在");
            }
            JsonObject view = post.deepCopy();
            view.remove("to_ids");
            view.add("sender", person(store, post.get("sender").getAsString()));
            JsonArray to = new JsonArray();
            for (JsonElement id : post.getAsJsonArray("to_ids")) {
                to.add(person(store, id.getAsString()));
            }
            view.add("to", to);
            view.add("pictures", new JsonArray());
            view.add("comments", new JsonArray());
            view.addProperty("is_like", 0);
            view.addProperty("anonymous", 0);
            return view;
        }
    }

    private static JsonObject person(Store store, String userId) {
        JsonObject user = store.find("users", "userID", userId);
        JsonObject view = new JsonObject();
        if (user != null) {
            for (String field : new String[]{"userID", "nickname", "truename", "userPhoto", "sex"}) {
                if (user.has(field)) {
                    view.add(field, user.get(field));
                }
            }
        }
        return view;
    }
}
