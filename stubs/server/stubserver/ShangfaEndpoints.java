package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reward and punish posts ("shangfaling"): publishing one and reading it back.
 *
 * State in the store: "shangfa_posts": id (message_id), village_id, content, sfl_type (0 reward,
 * 1 punish, 2 praise, 3 trample: the even kinds take flowers, the odd ones knives), img_num,
 * pictures (url, index: the photos uploaded for it through PointEndpoints' /v1/public/upload),
 * to_range (0 the named people, 1 everyone), to_ids (their user ids), sender (user id),
 * create_time (seconds), like_num, comment_num.
 *
 * "shangfa_likes": message_id, userID (one per user who liked the post). "shangfa_comments":
 * comment_id, message_id, content, sfl_ctype (0 or 1 a follow that gives the post's flower or
 * knife from the sender's wallet, 2 a plain comment), to_range, to_ids, sender, create_time, flower_num,
 * knife_num.
 *
 * A post that names people must name at least one known user; the detail answers the post in the
 * feed's shape, with sender and to (the post's and each comment's) as the users' public records and sender_flowerorknife_num the
 * flowers or knives the sender gave the post by follows. The list answers a village's
 * posts newest first (older than create_time when one is given; uid keeps one sender's), or the
 * hot ones (is_hot=1) by likes and comments from offset start. A like toggles the caller's like; a
 * follow with flowers takes one from the caller's wallet and adds it to the post, and the wallet's
 * history keeps the gift (WalletEndpoints.record: to the people named, or the village's team).
 */
class ShangfaEndpoints {

    static void register(StubServer server) {
        server.on("/v1/shangfaling/message/create", call -> create(call));
        server.on("/v1/shangfaling/message/detail", call -> detail(call));
        server.on("/v1/shangfaling/message/list", call -> list(call));
        server.on("/v1/shangfaling/message/like", call -> like(call));
        server.on("/v1/shangfaling/message/follow", call -> follow(call));
    }

    private static Object create(ApiCall call) throws ApiError {
        String content = call.require("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(170001, "内容不能为空");
        }
        int toRange = call.intParam("to_range", 1);
        Store store = call.store();
        synchronized (store) {
            JsonArray to = toIds(call, store, toRange);
            long id = store.nextId("shangfa_posts", "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("village_id", call.requireLong("village_id"));
            o.addProperty("content", content);
            o.addProperty("sfl_type", call.intParam("sfl_type", 0));
            o.addProperty("img_num", call.intParam("img_num", 0));
            o.addProperty("to_range", toRange);
            o.add("to_ids", to);
            o.addProperty("sender", call.userId());
            o.addProperty("create_time", System.currentTimeMillis() / 1000);
            o.addProperty("like_num", 0);
            o.addProperty("comment_num", 0);
            o.add("pictures", new JsonArray());
            store.list("shangfa_posts").add(o);
            JsonObject answer = new JsonObject();
            answer.addProperty("message_id", id);
            return answer;
        }
    }

    private static Object detail(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            return view(store, post(store, call.require("message_id")), call.userId());
        }
    }

    private static JsonObject post(Store store, String messageId) throws ApiError {
        JsonObject post = store.find("shangfa_posts", "id", messageId);
        if (post == null) {
            throw new ApiError(170003, "该赏罚令不存在");
        }
        return post;
    }

    private static Object list(ApiCall call) {
        Store store = call.store();
        synchronized (store) {
            String village = call.param("village_id");
            String uid = call.param("uid");
            long before = call.param("create_time") == null ? 0 : Long.parseLong(call.param("create_time"));
            boolean hot = call.intParam("is_hot", 0) == 1;
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement e : store.list("shangfa_posts")) {
                JsonObject p = e.getAsJsonObject();
                if ((village != null && !village.equals(p.get("village_id").getAsString()))
                        || (uid != null && !uid.equals(p.get("sender").getAsString()))
                        || (!hot && before > 0 && p.get("create_time").getAsLong() >= before)) {
                    continue;
                }
                posts.add(p);
            }
            Comparator<JsonObject> newest = Comparator.comparingLong(p -> -p.get("create_time").getAsLong());
            posts.sort(hot ? Comparator.<JsonObject>comparingLong(p -> -(p.get("like_num").getAsLong()
                    + p.get("comment_num").getAsLong())).thenComparing(newest) : newest.thenComparingLong(p -> -p.get("id").getAsLong()));
            int start = hot ? call.intParam("start", 0) : 0;
            int limit = call.intParam("limit", 15);
            JsonArray rows = new JsonArray();
            for (int i = start; i < posts.size() && rows.size() < limit; i++) {
                rows.add(view(store, posts.get(i), call.userId()));
            }
            JsonObject answer = new JsonObject();
            answer.add("rows", rows);
            return answer;
        }
    }

    private static Object like(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject post = post(store, call.require("message_id"));
            JsonArray likes = store.list("shangfa_likes");
            JsonObject mine = liked(store, post, call.userId());
            if (mine != null) {
                likes.remove(mine);
            } else {
                JsonObject like = new JsonObject();
                like.addProperty("message_id", post.get("id").getAsLong());
                like.addProperty("userID", call.userId());
                likes.add(like);
            }
            post.addProperty("like_num", post.get("like_num").getAsLong() + (mine != null ? -1 : 1));
            return "ok";
        }
    }

    private static JsonObject liked(Store store, JsonObject post, Long userId) {
        for (JsonElement e : store.list("shangfa_likes")) {
            JsonObject like = e.getAsJsonObject();
            if (like.get("message_id").getAsLong() == post.get("id").getAsLong()
                    && userId != null && like.get("userID").getAsLong() == userId) {
                return like;
            }
        }
        return null;
    }

    /** The users named by to_ids (comma-separated) when to_range is 0; each must be known. */
    private static JsonArray toIds(ApiCall call, Store store, int toRange) throws ApiError {
        String toIds = call.param("to_ids") == null ? "" : call.param("to_ids").trim();
        JsonArray to = new JsonArray();
        if (toRange == 0) {
            for (String id : toIds.split(",")) {
                if (id.trim().isEmpty() || store.find("users", "userID", id.trim()) == null) {
                    throw new ApiError(170002, "请选择正确的人员");
                }
                to.add(Long.parseLong(id.trim()));
            }
        }
        return to;
    }

    private static Object follow(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject post = post(store, call.require("message_id"));
            String content = call.require("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(170004, "评论内容不能为空");
            }
            int type = call.intParam("sfl_ctype", 2);
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", store.nextId("shangfa_comments", "comment_id"));
            comment.addProperty("message_id", post.get("id").getAsLong());
            comment.addProperty("content", content);
            comment.addProperty("sfl_ctype", type);
            int toRange = call.intParam("to_range", 1);
            comment.addProperty("to_range", toRange);
            comment.add("to_ids", toIds(call, store, toRange));
            comment.addProperty("sender", call.userId());
            comment.addProperty("create_time", System.currentTimeMillis() / 1000);
            if (type == 0 || type == 1) {
                String field = kindField(post);
                JsonObject wallet = BillEndpoints.walletOf(store, call.userId());
                long have = wallet.get(field).getAsBigDecimal().longValue();
                if (have < 1) {
                    boolean flowers = field.equals("flower_num");
                    throw new ApiError(flowers ? 110110 : 110109, flowers ? "小红花不足" : "屠刀不足");
                }
                wallet.addProperty(field, have - 1);
                WalletEndpoints.record(store, call.userId(), post.get("to_range").getAsInt() == 0 ? 0 : 1, post.get("id").getAsLong(), field, 1,
                        Store.text(store.find("villages", "village_id", post.get("village_id").getAsString()), "village_name"),
                        people(store, post));
                comment.addProperty(field, 1);
                post.addProperty(field, (post.has(field) ? post.get(field).getAsLong() : 0) + 1);
            }
            store.list("shangfa_comments").add(comment);
            post.addProperty("comment_num", post.get("comment_num").getAsLong() + 1);
            return "ok";
        }
    }

    /** The people a post or a comment names (to_ids). */
    private static JsonArray people(Store store, JsonObject post) {
        JsonArray to = new JsonArray();
        for (JsonElement id : post.getAsJsonArray("to_ids")) {
            to.add(person(store, id.getAsString()));
        }
        return to;
    }

    private static JsonObject view(Store store, JsonObject post, Long viewer) {
        JsonObject view = post.deepCopy();
        view.remove("to_ids");
        view.add("sender", person(store, post.get("sender").getAsString()));
        view.add("to", people(store, post));
        if (!view.has("pictures")) {
            view.add("pictures", new JsonArray());
        }
        JsonArray comments = new JsonArray();
        long given = 0;
        String field = kindField(post);
        for (JsonElement e : store.list("shangfa_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("message_id").getAsLong() == post.get("id").getAsLong()) {
                if (c.has(field) && c.get("sender").getAsLong() == post.get("sender").getAsLong()) {
                    given += c.get(field).getAsLong();
                }
                JsonObject cv = c.deepCopy();
                cv.add("sender", person(store, c.get("sender").getAsString()));
                cv.remove("to_ids");
                cv.add("to", people(store, c));
                comments.add(cv);
            }
        }
        view.add("comments", comments);
        view.addProperty("sender_flowerorknife_num", given);
        view.addProperty("is_like", liked(store, post, viewer) == null ? 0 : 1);
        view.addProperty("anonymous", 0);
        return view;
    }

    /** The count a post's kind gives: knives for punish and trample (odd), flowers for the rest. */
    private static String kindField(JsonObject post) {
        return post.get("sfl_type").getAsInt() % 2 == 1 ? "knife_num" : "flower_num";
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
