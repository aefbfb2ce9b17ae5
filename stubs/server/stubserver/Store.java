package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
}
