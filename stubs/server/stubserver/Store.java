package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The back end's state: a JSON object seeded from the data file (stubs/server/seed.json) and
 * changed in memory by the endpoints. Each top-level key is a collection (an array of objects,
 * e.g. "users") or a single object (e.g. "version"). Endpoints that change state hold the store's
 * lock (synchronized (store)) while they do.
 */
public class Store {

    private final JsonObject root;

    public Store(JsonObject root) {
        this.root = root;
    }

    public static Store load(File seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        return new Store(new JsonParser().parse(text).getAsJsonObject());
    }

    /**
     * The collection of that name, created empty if the seed has none.
     */
    public synchronized JsonArray list(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /**
     * The single object of that name, created empty if the seed has none.
     */
    public synchronized JsonObject object(String name) {
        if (!root.has(name) || !root.get(name).isJsonObject()) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /**
     * The first item of the collection whose field, as text, equals value; null if none.
     */
    public synchronized JsonObject find(String list, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value.toString())) {
                return o;
            }
        }
        return null;
    }

    /**
     * One more than the largest numeric idField in the collection (1 for an empty one).
     */
    public synchronized long nextId(String list, String idField) {
        long max = 0;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idField) && !o.get(idField).isJsonNull()) {
                max = Math.max(max, o.get(idField).getAsLong());
            }
        }
        return max + 1;
    }

    /**
     * Reads the data file at path (none: nothing to do) and hands it to fill under the store's lock;
     * a file that cannot be read or filled in is a bad seed.
     */
    public void seed(String path, Consumer<JsonObject> fill) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject data = new JsonParser().parse(text).getAsJsonObject();
            synchronized (this) {
                fill.accept(data);
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad seed file " + path, e);
        }
    }

    /** Each collection of data that the store holds nothing of yet, copied in whole. */
    public synchronized void addMissingLists(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            addMissingList(data, e.getKey());
        }
    }

    /** Data's collection name copied in whole when the store holds nothing of it yet. */
    public synchronized void addMissingList(JsonObject data, String name) {
        if (list(name).size() == 0 && data.has(name)) {
            list(name).addAll(data.getAsJsonArray(name).deepCopy());
        }
    }

    /** The items of data's collection name whose keys (all of them) the store's collection does not hold yet, copied in. */
    public synchronized void addNew(JsonObject data, String name, String... keys) {
        if (!data.has(name)) {
            return;
        }
        for (JsonElement item : data.getAsJsonArray(name)) {
            JsonObject o = item.getAsJsonObject();
            if (findBy(name, o, keys) == null) {
                list(name).add(o.deepCopy());
            }
        }
    }

    /** The first item of the collection whose keys, as text, all equal those of like (none null); null if none. */
    public synchronized JsonObject findBy(String list, JsonObject like, String... keys) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean same = true;
            for (String k : keys) {
                String a = text(o, k);
                if (a == null || !a.equals(text(like, k))) {
                    same = false;
                }
            }
            if (same) {
                return o;
            }
        }
        return null;
    }

    /**
     * Likes the item (field key = id) of the collection items for the user, or takes the like back when the user
     * already likes it; refuses with 100002 and the message when there is no such item.
     */
    public synchronized void toggleLike(String items, String likesList, String key, String id, Long userId,
                                        String missing) throws ApiError {
        if (find(items, key, id) == null) {
            throw new ApiError(100002, missing);
        }
        JsonArray likes = list(likesList);
        for (int i = 0; i < likes.size(); i++) {
            JsonObject l = likes.get(i).getAsJsonObject();
            if (id.equals(text(l, key)) && String.valueOf(userId).equals(text(l, "user_id"))) {
                likes.remove(i);
                return;
            }
        }
        JsonObject like = new JsonObject();
        like.addProperty(key, Long.parseLong(id));
        like.addProperty("user_id", userId);
        likes.add(like);
    }

    /**
     * Adds to view like_num, how many like the item (field key = id) in likesList, and is_like, 1 when the user me
     * is one of them.
     */
    public synchronized void addLikes(JsonObject view, String likesList, String key, String id, String me) {
        int likes = 0;
        boolean liked = false;
        for (JsonElement e : list(likesList)) {
            JsonObject l = e.getAsJsonObject();
            if (id.equals(text(l, key))) {
                likes++;
                liked |= me.equals(text(l, "user_id"));
            }
        }
        view.addProperty("like_num", likes);
        view.addProperty("is_like", liked ? 1 : 0);
    }

    /** The items from start, limit of them (all the rest when limit is 0 or less); none when start is past the end. */
    public static List<JsonObject> page(List<JsonObject> all, int start, int limit) {
        if (start >= all.size()) {
            return new ArrayList<>();
        }
        int end = limit > 0 ? Math.min(all.size(), start + limit) : all.size();
        return all.subList(start, end);
    }

    /** The field as text; null when the object or the field is missing or null. */
    public static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    /** The field as a whole number; 0 when it is missing, null or not a whole number. */
    public static long longOf(JsonObject o, String field) {
        String t = text(o, field);
        try {
            return t == null ? 0 : Long.parseLong(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
