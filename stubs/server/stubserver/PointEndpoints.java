package stubserver;

import static stubserver.Store.longOf;
import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity topic's detail and its points (what members post under it): the topic with the
 * user's sign-up state, its points (pinned first, then newest first), liking a point (once per
 * user; a second like takes it back), commenting and deleting, a point's detail, joining and
 * cancelling, and uploading the photos of a new point.
 *
 * State in the store ("topics" and "topic_joins" are CommunityEndpoints'):
 * - "points": point_id, topic_id, sender_id, content, create_time, is_top, pictures (url, width, height).
 * - "point_likes": point_id, user_id.
 * - "point_comments": comment_id, point_id, sender_id, content, create_time, to_id.
 * - "topic_uploads": files received by /v1/public/upload (id, file_name, size, url).
 * - "topic_orders": sign-ups of paid topics waiting for their charge (id, order_no, topic_id,
 *   user_id, paid); free topics are joined at once.
 */
class PointEndpoints {

    static void register(StubServer server) {
        server.on("/v1/topic/topic/topic_detail", call -> topicDetail(call));
        server.on("/v1/topic/topic/point_list", call -> points(call));
        server.on("/v1/topic/topic/point_detail", call -> pointDetail(call));
        server.on("/v1/topic/topic/good_point", call -> like(call));
        server.on("/v1/topic/topic/comment_point", call -> comment(call));
        server.on("/v1/topic/topic/delete_point", call -> deletePoint(call));
        server.on("/v1/topic/topic/delete_point_comment", call -> deleteComment(call));
        server.on("/v1/topic/topic/create_point", call -> createPoint(call));
        server.on("/v1/topic/topic/join", call -> join(call));
        server.on("/v1/topic/topic/cancel", call -> cancel(call));
        server.on("/v1/public/upload", call -> upload(call));
        server.on("/v1/topic/topic/topic_sfl", call -> userPosts(call));
    }

    // ------------------------------------------------------------------ the topic

    /**
     * TopicAbstractBean (join_nums -1: no limit). join_status as the detail reads it: 1 the user signed up (may cancel);
     * else from the topic's list state: open (1) 0 not signed up, closed (3) 4 over, full (4) 5.
     */
    private static Object topicDetail(ApiCall call) throws ApiError {
        String id = call.require("topic_id");
        String me = String.valueOf(call.userId());
        Store store = call.store();
        synchronized (store) {
            JsonObject t = store.find("topics", "topic_id", id);
            if (t == null) {
                throw new ApiError(100002, "话题不存在");
            }
            JsonObject view = new JsonObject();
            view.addProperty("topic_id", longOf(t, "topic_id"));
            view.addProperty("topic_title", text(t, "topic_title"));
            view.addProperty("topic_introduction", text(t, "topic_introduction"));
            view.addProperty("topic_content", text(t, "topic_introduction"));
            view.addProperty("img_url", text(t, "img_url"));
            view.addProperty("tags", text(t, "tags"));
            view.addProperty("tags_color", text(t, "color"));
            view.addProperty("tags_background_color", text(t, "background_color"));
            view.addProperty("read_nums", longOf(t, "read_nums"));
            view.addProperty("price", t.has("price") ? t.get("price").getAsDouble() : 0d);
            int members = 0;
            boolean joined = false;
            for (JsonElement e : store.list("topic_joins")) {
                JsonObject j = e.getAsJsonObject();
                if (id.equals(text(j, "topic_id"))) {
                    members++;
                    joined |= me.equals(text(j, "user_id"));
                }
            }
            view.addProperty("already_join_nums", members);
            view.addProperty("join_nums", t.has("join_nums") ? longOf(t, "join_nums") : -1);
            long state = longOf(t, "join_status");
            view.addProperty("join_status", joined ? 1 : state == 1 ? 0 : state == 3 ? 4 : state == 4 ? 5 : 2);
            return view;
        }
    }

    /**
     * Signs the user up (the paid ones through the payment channel the app names); a free join
     * answers no charge (empty).
     */
    private static Object join(ApiCall call) throws ApiError {
        String id = call.require("topic_id");
        Store store = call.store();
        synchronized (store) {
            JsonObject t = store.find("topics", "topic_id", id);
            if (t == null) {
                throw new ApiError(100002, "话题不存在");
            }
            if (longOf(t, "join_status") != 1) {
                throw new ApiError(100003, "当前不可报名");
            }
            if (joinIndex(store, id, String.valueOf(call.userId())) >= 0) {
                throw new ApiError(100004, "您已报名");
            }
            double price = t.has("price") ? t.get("price").getAsDouble() : 0d;
            if (price > 0) {
                // a paid topic: the user joins once the charge is paid (the order waits till then)
                String orderNo = "TP" + id + "U" + call.userId() + "N" + store.nextId("topic_orders", "id");
                JsonObject order = new JsonObject();
                order.addProperty("id", store.nextId("topic_orders", "id"));
                order.addProperty("order_no", orderNo);
                order.addProperty("topic_id", Long.parseLong(id));
                order.addProperty("user_id", call.userId());
                order.addProperty("paid", false);
                store.list("topic_orders").add(order);
                return BillEndpoints.newCharge(store, orderNo, call.require("channel"),
                        java.math.BigDecimal.valueOf(price));
            }
            JsonObject j = new JsonObject();
            j.addProperty("topic_id", Long.parseLong(id));
            j.addProperty("user_id", call.userId());
            store.list("topic_joins").add(j);
        }
        return "";
    }

    /** Takes the user's sign-up back. */
    private static Object cancel(ApiCall call) throws ApiError {
        String id = call.require("topic_id");
        Store store = call.store();
        synchronized (store) {
            int i = joinIndex(store, id, String.valueOf(call.userId()));
            if (i < 0) {
                throw new ApiError(100004, "您未报名");
            }
            store.list("topic_joins").remove(i);
        }
        return null;
    }

    private static int joinIndex(Store store, String topicId, String userId) {
        JsonArray joins = store.list("topic_joins");
        for (int i = 0; i < joins.size(); i++) {
            JsonObject j = joins.get(i).getAsJsonObject();
            if (topicId.equals(text(j, "topic_id")) && userId.equals(text(j, "user_id"))) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ points

    /** TopicDetailsBean: total and one page of the topic's points, pinned first, then newest first. */
    private static Object points(ApiCall call) throws ApiError {
        String id = call.require("topic_id");
        int start = Math.max(0, call.intParam("start", 0));
        int limit = call.intParam("limit", 10);
        String me = String.valueOf(call.userId());
        Store store = call.store();
        JsonObject view = new JsonObject();
        synchronized (store) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.list("points")) {
                JsonObject p = e.getAsJsonObject();
                if (id.equals(text(p, "topic_id"))) {
                    found.add(p);
                }
            }
            found.sort((a, b) -> a.equals(b) ? 0 : Long.compare(longOf(b, "is_top"), longOf(a, "is_top")) != 0
                    ? Long.compare(longOf(b, "is_top"), longOf(a, "is_top"))
                    : Long.compare(longOf(b, "create_time"), longOf(a, "create_time")));
            JsonArray rows = new JsonArray();
            for (JsonObject p : Store.page(found, start, limit)) {
                rows.add(pointView(store, p, me, 3));
            }
            view.addProperty("total", found.size());
            view.add("rows", rows);
        }
        return view;
    }

    /** PointDetailsBean with every comment. */
    private static Object pointDetail(ApiCall call) throws ApiError {
        String id = call.require("point_id");
        Store store = call.store();
        synchronized (store) {
            JsonObject p = store.find("points", "point_id", id);
            if (p == null) {
                throw new ApiError(100002, "内容已删除");
            }
            return pointView(store, p, String.valueOf(call.userId()), 0);
        }
    }

    /** The point as the user sees it, with its newest comments (all when preview is 0). */
    private static JsonObject pointView(Store store, JsonObject p, String me, int preview) {
        String id = text(p, "point_id");
        JsonObject view = new JsonObject();
        view.addProperty("point_id", longOf(p, "point_id"));
        view.addProperty("content", text(p, "content"));
        view.addProperty("create_time", longOf(p, "create_time"));
        view.addProperty("is_top", longOf(p, "is_top"));
        JsonArray pictures = p.has("pictures") ? p.getAsJsonArray("pictures").deepCopy() : new JsonArray();
        view.addProperty("img_num", pictures.size());
        view.add("pictures", pictures);
        store.addLikes(view, "point_likes", "point_id", id, me);
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : store.list("point_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(text(c, "point_id"))) {
                comments.add(c);
            }
        }
        view.addProperty("comment_num", comments.size());
        JsonArray shown = new JsonArray();
        int from = preview > 0 ? Math.max(0, comments.size() - preview) : 0;
        for (JsonObject c : comments.subList(from, comments.size())) {
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", longOf(c, "comment_id"));
            comment.addProperty("content", text(c, "content"));
            comment.addProperty("create_time", longOf(c, "create_time"));
            JsonObject to = store.find("users", "userID", text(c, "to_id"));
            comment.addProperty("replier_name", to == null ? "" : text(to, "nickname"));
            comment.add("sender", sender(store, text(c, "sender_id")));
            shown.add(comment);
        }
        view.add("comments", shown);
        JsonObject sender = sender(store, text(p, "sender_id"));
        view.add("sender", sender);
        JsonObject user = store.find("users", "userID", text(p, "sender_id"));
        view.addProperty("village_name", user == null ? "" : text(user, "villageAddress"));
        return view;
    }

    private static JsonObject sender(Store store, String userId) {
        JsonObject user = store.find("users", "userID", userId);
        JsonObject sender = new JsonObject();
        sender.addProperty("user_id", userId == null ? 0 : Long.parseLong(userId));
        if (user != null) {
            sender.addProperty("nickname", text(user, "nickname"));
            sender.addProperty("truename", text(user, "truename"));
            sender.addProperty("userPhoto", text(user, "userPhoto"));
            sender.addProperty("sex", text(user, "sex"));
        }
        return sender;
    }

    /** Likes the point for the user, or takes the like back when the user already likes it. */
    private static Object like(ApiCall call) throws ApiError {
        call.store().toggleLike("points", "point_likes", "point_id", call.require("point_id"), call.userId(), "内容已删除");
        return null;
    }

    /** SimpleDataBean: the new comment's id (a reply names the comment it answers). */
    private static Object comment(ApiCall call) throws ApiError {
        String id = call.require("point_id");
        String content = call.require("content");
        Store store = call.store();
        JsonObject answer = new JsonObject();
        synchronized (store) {
            if (store.find("points", "point_id", id) == null) {
                throw new ApiError(100002, "内容已删除");
            }
            long commentId = store.nextId("point_comments", "comment_id");
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", commentId);
            c.addProperty("point_id", Long.parseLong(id));
            c.addProperty("sender_id", call.userId());
            c.addProperty("content", content);
            c.addProperty("create_time", System.currentTimeMillis() / 1000);
            c.addProperty("to_id", call.param("replier_id"));
            store.list("point_comments").add(c);
            answer.addProperty("point_id", Long.parseLong(id));
            answer.addProperty("comment_id", commentId);
        }
        return answer;
    }

    /** Deletes the user's own point (with its likes and comments). */
    private static Object deletePoint(ApiCall call) throws ApiError {
        String id = call.require("point_id");
        Store store = call.store();
        synchronized (store) {
            store.list("points").remove(own(call, "points", "point_id", id, "内容已删除", "只能删除自己发布的内容"));
            removeAll(store.list("point_likes"), "point_id", id);
            removeAll(store.list("point_comments"), "point_id", id);
        }
        return null;
    }

    /** The item of the list with that id, when the user sent it; refused when missing or someone else's. */
    private static JsonObject own(ApiCall call, String list, String key, String id, String missing, String notOwn)
            throws ApiError {
        JsonObject item = call.store().find(list, key, id);
        if (item == null) {
            throw new ApiError(100002, missing);
        }
        if (!String.valueOf(call.userId()).equals(text(item, "sender_id"))) {
            throw new ApiError(100005, notOwn);
        }
        return item;
    }

    /** Deletes the user's own comment. */
    private static Object deleteComment(ApiCall call) throws ApiError {
        String id = call.require("comment_id");
        Store store = call.store();
        synchronized (store) {
            store.list("point_comments").remove(own(call, "point_comments", "comment_id", id, "评论已删除", "只能删除自己的评论"));
        }
        return null;
    }

    /**
     * SimpleDataBean: posts a point under the topic; its img_num photos come afterwards through
     * /v1/public/upload (type topic, message_id the point's id).
     */
    private static Object createPoint(ApiCall call) throws ApiError {
        String topicId = call.require("topic_id");
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(100001, "内容不能为空");
        }
        Store store = call.store();
        JsonObject answer = new JsonObject();
        synchronized (store) {
            if (store.find("topics", "topic_id", topicId) == null) {
                throw new ApiError(100002, "话题不存在");
            }
            long id = store.nextId("points", "point_id");
            JsonObject p = new JsonObject();
            p.addProperty("point_id", id);
            p.addProperty("topic_id", Long.parseLong(topicId));
            p.addProperty("sender_id", call.userId());
            p.addProperty("content", content);
            p.addProperty("create_time", System.currentTimeMillis() / 1000);
            p.addProperty("is_top", 0);
            p.addProperty("img_num", call.intParam("img_num", 0));
            p.add("pictures", new JsonArray());
            store.list("points").add(p);
            answer.addProperty("point_id", id);
        }
        return answer;
    }

    /**
     * A photo of a point (type topic, message_id the point, file imageN.jpg its place) or of a
     * reward and punish post (type shangfaling, message_id the post, its place the order the photos
     * come in): kept (its size) and added to the item's pictures. Answers the item's photo URLs by
     * place, '' where a photo has not come yet.
     */
    private static Object upload(ApiCall call) throws ApiError {
        UploadedFile file = call.requireFile();
        Store store = call.store();
        JsonArray urls = new JsonArray();
        synchronized (store) {
            long id = store.nextId("topic_uploads", "id");
            String url = call.server().baseUrl() + call.server().serve("/uploads/topic/" + id + "/" + file.fileName, file);
            JsonObject record = new JsonObject();
            record.addProperty("id", id);
            record.addProperty("file_name", file.fileName);
            record.addProperty("size", file.bytes.length);
            record.addProperty("url", url);
            store.list("topic_uploads").add(record);
            boolean shangfa = "shangfaling".equals(call.param("type"));
            JsonObject p = "topic".equals(call.param("type")) ? store.find("points", "point_id", call.param("message_id"))
                    : shangfa ? store.find("shangfa_posts", "id", call.param("message_id")) : null;
            if (p == null) {
                urls.add(url);
                return urls;
            }
            int index = 0;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)").matcher(file.fileName == null ? "" : file.fileName);
            if (shangfa) {
                index = p.getAsJsonArray("pictures").size();
            } else if (m.find()) {
                index = Integer.parseInt(m.group(1));
            }
            JsonObject pic = new JsonObject();
            pic.addProperty("url", url);
            pic.addProperty("index", index);
            JsonArray pictures = p.getAsJsonArray("pictures");
            int at = 0;
            while (at < pictures.size() && longOf(pictures.get(at).getAsJsonObject(), "index") < index) {
                at++;
            }
            JsonArray sorted = new JsonArray();
            for (int i = 0; i < pictures.size(); i++) {
                if (i == at) {
                    sorted.add(pic);
                }
                sorted.add(pictures.get(i));
            }
            if (at == pictures.size()) {
                sorted.add(pic);
            }
            p.add("pictures", sorted);
            int count = Math.max((int) longOf(p, "img_num"), index + 1);
            for (int i = 0; i < count; i++) {
                String found = "''";
                for (JsonElement e : sorted) {
                    if (longOf(e.getAsJsonObject(), "index") == i) {
                        found = text(e.getAsJsonObject(), "url");
                    }
                }
                urls.add(found);
            }
        }
        return urls;
    }

    // ------------------------------------------------------------------ a user's posts

    /**
     * CommunityTopicAndDynamicListBean: the user's (uid) posts in the village, newest first, as
     * topics (type 1 and topic_id; no id, which marks a dynamic), with the sender; page_str
     * "t&lt;posts so far&gt;s0" ("t0s0" the first page).
     */
    private static Object userPosts(ApiCall call) throws ApiError {
        String village = call.require("village_id");
        String uid = call.require("uid");
        String page = call.param("page_str");
        int start = 0;
        if (page != null && page.matches("t\\d+s\\d+")) {
            start = Integer.parseInt(page.substring(1, page.indexOf('s')));
        }
        int limit = call.intParam("limit", 15);
        String me = String.valueOf(call.userId());
        Store store = call.store();
        JsonObject view = new JsonObject();
        synchronized (store) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.list("posts")) {
                JsonObject p = e.getAsJsonObject();
                if (village.equals(text(p, "village_id")) && uid.equals(text(p, "sender_id"))) {
                    found.add(p);
                }
            }
            found.sort((a, b) -> Long.compare(longOf(b, "create_time"), longOf(a, "create_time")));
            JsonArray rows = new JsonArray();
            int end = Math.min(found.size(), start + Math.max(limit, 0));
            for (int i = start; i < end; i++) {
                JsonObject row = CommunityEndpoints.postView(store, found.get(i), me);
                row.addProperty("type", 1);
                row.addProperty("village_id", longOf(found.get(i), "village_id"));
                rows.add(row);
            }
            view.add("rows", rows);
            view.addProperty("page_str", "t" + Math.max(end, start) + "s0");
            view.addProperty("end", end >= found.size() ? 1 : 0);
            JsonObject user = store.find("users", "userID", uid);
            JsonObject sender = new JsonObject();
            sender.addProperty("userID", Long.parseLong(uid));
            sender.addProperty("nickname", user == null ? "" : text(user, "nickname"));
            sender.addProperty("userPhoto", user == null ? "" : text(user, "userPhoto"));
            sender.addProperty("address", user == null ? "" : text(user, "villageAddress"));
            view.add("sender", sender);
        }
        return view;
    }

    // ------------------------------------------------------------------ helpers

    private static void removeAll(JsonArray list, String field, String value) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (value.equals(text(list.get(i).getAsJsonObject(), field))) {
                list.remove(i);
            }
        }
    }
}
