/*
 * Serves the community tab from the shared Store: the head, article lists, activity topics,
 * neighbourhood posts, one post, likes and comments. It first seeds the Store with the items the
 * Store lacks, including the points data, and registers PointEndpoints last. Each handler works
 * while holding the Store's monitor. It filters a list, sorts it newest first by create_time, then
 * returns a start/limit slice from Store.page. Posts are sorted with higher is_top values first.
 * Rows are sent as copies or built views without internal fields such as village_id. topicView
 * collects member photos from topic_joins as comment_imgs. postView, which other classes in the
 * package can call, adds likes, the post's comments with their count, the pictures with their
 * count and the sender's public record. comment first checks that the post exists, then appends a
 * comment with the next comment id and the current time in seconds.
 */
package stubserver;

import static stubserver.Store.longOf;
import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The community tab: its head (banners, newest activity topics, article kinds), the article lists,
 * the activity topic lists (the village's and those the user joined), the neighbourhood posts by
 * kind or by sender, one post, and liking and commenting on a post.
 *
 * State in the store (seeded from stubs/server/community-seed.json, items the store lacks):
 * - "community_banners": banner_id, village_id, img_url, link_url.
 * - "article_types": the article tabs (status, type_name).
 * - "articles": ArticleListBean rows with village_id (0 for every village) and status (the kind).
 * - "topics": activity topics (TopicColumnBean fields, village_id, create_time).
 * - "topic_joins": who joined which topic (topic_id, user_id); the commenters' faces of a topic are
 *   its members' photos, and /my_topic_list lists the topics the user joined.
 * - "posts": neighbourhood posts (topic_id, village_id, type_id 1-4, sender_id, content,
 *   create_time, is_top, web_url, pictures).
 * - "post_likes": who likes which post (topic_id, user_id); a user's like counts once.
 * - "post_comments": comments of posts (topic_id plus the CommentBean fields, the sender's public
 *   record as sender), shown with the post.
 */
class CommunityEndpoints {

    static final String SEED = "stubs/server/community-seed.json";

    /** How many topics the tab's head shows; more makes it offer "更多". */
    static final int HEAD_TOPICS = 4;

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/topic/topic", call -> communityHead(call));
        server.on("/v1/topic/topic/article_list", call -> articles(call));
        server.on("/v1/topic/topic/topic_list", call -> villageTopics(call));
        server.on("/v1/topic/topic/my_topic_list", call -> myTopics(call));
        server.on("/v1/topic/topic/list", call -> posts(call));
        server.on("/v1/topic/topic/good", call -> like(call));
        server.on("/v1/topic/topic/detail", call -> post(call));
        server.on("/v1/topic/topic/comment", call -> comment(call));
        PointEndpoints.register(server);
    }

    private static void seed(Store store) {
        store.seed(SEED, data -> {
            store.addNew(data, "community_banners", "banner_id");
            store.addNew(data, "article_types", "status");
            store.addNew(data, "articles", "article_id");
            store.addNew(data, "topics", "topic_id");
            store.addNew(data, "posts", "topic_id");
            store.addNew(data, "points", "point_id");
            store.addNew(data, "point_comments", "comment_id");
            store.addMissingList(data, "topic_joins");
            store.addMissingList(data, "post_likes");
        });
    }

    // ------------------------------------------------------------------ the tab's head

    /** CommunityMainBean of the village: banners, newest topics, whether there are more, article kinds. */
    private static Object communityHead(ApiCall call) throws ApiError {
        String village = call.require("village_id");
        Store store = call.store();
        JsonObject view = new JsonObject();
        synchronized (store) {
            JsonArray banners = new JsonArray();
            for (JsonElement e : store.list("community_banners")) {
                JsonObject b = e.getAsJsonObject();
                if (village.equals(text(b, "village_id"))) {
                    JsonObject banner = new JsonObject();
                    banner.add("img_url", b.get("img_url"));
                    banners.add(banner);
                }
            }
            view.add("banners", banners);
            List<JsonObject> topics = villageTopicList(store, village);
            view.addProperty("topic_is_more", topics.size() > HEAD_TOPICS ? 1 : 0);
            JsonArray newTopics = new JsonArray();
            for (JsonObject t : topics.subList(0, Math.min(HEAD_TOPICS, topics.size()))) {
                newTopics.add(topicView(store, t));
            }
            view.add("new_topic", newTopics);
            view.add("article_type", store.list("article_types").deepCopy());
        }
        return view;
    }

    // ------------------------------------------------------------------ articles

    /** ArticleListBean: the village's (and every village's) articles of one kind, newest first. */
    private static Object articles(ApiCall call) throws ApiError {
        String village = call.require("village_id");
        String status = call.require("status");
        int start = Math.max(0, call.intParam("start", 0));
        int limit = call.intParam("limit", 10);
        Store store = call.store();
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("articles")) {
                JsonObject a = e.getAsJsonObject();
                String at = text(a, "village_id");
                if (status.equals(text(a, "status")) && ("0".equals(at) || village.equals(at))) {
                    found.add(a);
                }
            }
        }
        found.sort(newestFirst());
        JsonArray rows = new JsonArray();
        for (JsonObject a : Store.page(found, start, limit)) {
            JsonObject row = a.deepCopy();
            row.remove("village_id");
            row.remove("status");
            rows.add(row);
        }
        JsonObject view = new JsonObject();
        view.add("rows", rows);
        return view;
    }

    // ------------------------------------------------------------------ activity topics

    /** TopicListBean: the village's topics, newest first. */
    private static Object villageTopics(ApiCall call) throws ApiError {
        String village = call.require("village_id");
        Store store = call.store();
        synchronized (store) {
            return topicRows(store, villageTopicList(store, village), call);
        }
    }

    /** TopicListBean: the topics the user joined, newest first. */
    private static Object myTopics(ApiCall call) {
        String me = String.valueOf(call.userId());
        Store store = call.store();
        synchronized (store) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.list("topics")) {
                JsonObject t = e.getAsJsonObject();
                if (joined(store, text(t, "topic_id"), me)) {
                    found.add(t);
                }
            }
            found.sort(newestFirst());
            return topicRows(store, found, call);
        }
    }

    private static List<JsonObject> villageTopicList(Store store, String village) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (village.equals(text(t, "village_id"))) {
                found.add(t);
            }
        }
        found.sort(newestFirst());
        return found;
    }

    private static JsonObject topicRows(Store store, List<JsonObject> topics, ApiCall call) {
        int start = Math.max(0, call.intParam("start", 0));
        int limit = call.intParam("limit", 15);
        JsonArray rows = new JsonArray();
        for (JsonObject t : Store.page(topics, start, limit)) {
            rows.add(topicView(store, t));
        }
        JsonObject view = new JsonObject();
        view.add("rows", rows);
        return view;
    }

    /** TopicColumnBean: the topic with its members' photos as comment_imgs. */
    private static JsonObject topicView(Store store, JsonObject topic) {
        JsonObject view = topic.deepCopy();
        view.remove("village_id");
        view.remove("create_time");
        JsonArray faces = new JsonArray();
        for (JsonElement e : store.list("topic_joins")) {
            JsonObject j = e.getAsJsonObject();
            if (String.valueOf(text(topic, "topic_id")).equals(text(j, "topic_id"))) {
                JsonObject user = store.find("users", "userID", text(j, "user_id"));
                JsonObject face = new JsonObject();
                face.addProperty("url", user == null ? "" : text(user, "userPhoto"));
                faces.add(face);
            }
        }
        view.add("comment_imgs", faces);
        return view;
    }

    private static boolean joined(Store store, String topicId, String userId) {
        for (JsonElement e : store.list("topic_joins")) {
            JsonObject j = e.getAsJsonObject();
            if (String.valueOf(topicId).equals(text(j, "topic_id")) && userId.equals(text(j, "user_id"))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ posts

    /**
     * CommunityTopicListBean: the village's posts, of one kind (type 1-4; 0 every kind) and of one
     * sender (uid) when given; pinned first, then newest first.
     */
    private static Object posts(ApiCall call) throws ApiError {
        String village = call.require("village_id");
        int type = call.intParam("type", 0);
        String uid = call.param("uid");
        int start = Math.max(0, call.intParam("start", 0));
        int limit = call.intParam("limit", 15);
        String me = String.valueOf(call.userId());
        Store store = call.store();
        JsonArray rows = new JsonArray();
        synchronized (store) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.list("posts")) {
                JsonObject p = e.getAsJsonObject();
                if (!village.equals(text(p, "village_id"))) {
                    continue;
                }
                if (type != 0 && !String.valueOf(type).equals(text(p, "type_id"))) {
                    continue;
                }
                if (uid != null && !uid.equals(text(p, "sender_id"))) {
                    continue;
                }
                found.add(p);
            }
            found.sort(Comparator.comparingLong((JsonObject p) -> -longOf(p, "is_top"))
                    .thenComparing(newestFirst()));
            for (JsonObject p : Store.page(found, start, limit)) {
                rows.add(postView(store, p, me));
            }
        }
        JsonObject view = new JsonObject();
        view.add("rows", rows);
        return view;
    }

    /** CommunityTopicBean of a post as the user sees it. */
    static JsonObject postView(Store store, JsonObject post, String me) {
        String id = text(post, "topic_id");
        JsonObject view = new JsonObject();
        view.addProperty("topic_id", longOf(post, "topic_id"));
        view.addProperty("web_url", text(post, "web_url"));
        view.addProperty("content", text(post, "content"));
        view.addProperty("type_id", longOf(post, "type_id"));
        view.addProperty("create_time", longOf(post, "create_time"));
        view.addProperty("is_top", longOf(post, "is_top"));
        store.addLikes(view, "post_likes", "topic_id", id, me);
        JsonArray comments = new JsonArray();
        for (JsonElement e : store.list("post_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(text(c, "topic_id"))) {
                JsonObject comment = c.deepCopy();
                comment.remove("topic_id");
                comments.add(comment);
            }
        }
        view.addProperty("comment_num", comments.size());
        view.add("comments", comments);
        JsonArray pictures = post.has("pictures") ? post.getAsJsonArray("pictures").deepCopy() : new JsonArray();
        view.addProperty("img_num", pictures.size());
        view.add("pictures", pictures);
        JsonObject user = store.find("users", "userID", text(post, "sender_id"));
        if (user != null) {
            view.add("sender", sender(user));
        }
        return view;
    }

    private static JsonObject sender(JsonObject user) {
        JsonObject sender = new JsonObject();
        sender.add("userID", user.get("userID"));
        sender.addProperty("nickname", text(user, "nickname"));
        sender.addProperty("truename", text(user, "truename"));
        sender.addProperty("userPhoto", text(user, "userPhoto"));
        sender.addProperty("sex", text(user, "sex"));
        sender.addProperty("address", text(user, "villageAddress"));
        return sender;
    }

    private static JsonObject post(Store store, String id) throws ApiError {
        JsonObject post = store.find("posts", "topic_id", id);
        if (post == null) {
            throw new ApiError(100002, "帖子不存在");
        }
        return post;
    }

    /** CommunityTopicBean of one post as the user sees it. */
    private static Object post(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            return postView(store, post(store, call.require("topic_id")), String.valueOf(call.userId()));
        }
    }

    /** Keeps the user's comment on the post. */
    private static Object comment(ApiCall call) throws ApiError {
        String id = call.require("topic_id");
        String content = call.require("content");
        Store store = call.store();
        synchronized (store) {
            post(store, id);
            JsonObject c = new JsonObject();
            c.addProperty("topic_id", Long.parseLong(id));
            c.addProperty("comment_id", store.nextId("post_comments", "comment_id"));
            c.addProperty("content", content);
            c.addProperty("create_time", System.currentTimeMillis() / 1000);
            c.add("sender", sender(call.user()));
            store.list("post_comments").add(c);
        }
        return null;
    }

    /** Likes the post for the user, or takes the like back when the user already likes it. */
    private static Object like(ApiCall call) throws ApiError {
        call.store().toggleLike("posts", "post_likes", "topic_id", call.require("topic_id"), call.userId(), "帖子不存在");
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingLong((JsonObject o) -> -longOf(o, "create_time"));
    }
}
