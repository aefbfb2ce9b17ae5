package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The building talkback (LianDong intercom): the app's list of the user's talkback doors and the
 * registration of the phone at the intercom (/v1/door/liandong/...), the intercom's own servlet
 * (/intercom/servlet/mcServlet?method=..., answers without the envelope), and its push socket
 * (Push, started apart: it listens on the fixed port the app's push client dials).
 *
 * State in the store (seeded from stubs/server/intercom-seed.json, items the store lacks):
 * - "intercom_machines": the door phones: machine_id, machine_name, chatId (its video chat user
 *   id), position (the place it serves: a house has the doors whose position begins its own),
 *   online (whether it takes calls and open commands).
 * - "intercom_devices": phones registered at the intercom by /userinfo: user_id, account (the
 *   intercom log-in name, the app account), androidCode (the phone's password there).
 * - "intercom_call_records": call records the phones uploaded: id, callUser, responseUser, type.
 * - "intercom_calls": calls through the push socket: from, to (an account or a machine_id), time.
 * - "intercom_door_opens": doors opened through the push socket: account, machine_id, opentype,
 *   callId, time.
 * - "intercom_heartbeats": account, count and time of the last heartbeat of each linked phone.
 * The user's houses are their LianDong accounts ("liandong_accounts", see LianDongPasswordEndpoints).
 */
public class IntercomEndpoints {

    static final String SEED = "stubs/server/intercom-seed.json";
    /** The port the app's push client connects to (fixed in its code). */
    public static final int PUSH_PORT = 55579;

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/door/liandong/talkback_list", call -> talkbacks(call));
        server.on("/v1/door/liandong/userinfo", call -> userInfo(call));
        server.onPublic("/intercom/servlet/mcServlet", call -> servlet(call));
    }

    private static void seed(Store store) {
        store.seed(SEED, data -> store.addNew(data, "intercom_machines", "machine_id"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The positions of the user's houses. */
    private static List<String> houses(Store store, Object userId) {
        List<String> houses = new ArrayList<>();
        for (JsonElement e : store.list("liandong_accounts")) {
            JsonObject o = e.getAsJsonObject();
            if (String.valueOf(userId).equals(o.get("user_id").getAsString())) {
                houses.add(o.get("position").getAsString());
            }
        }
        return houses;
    }

    /** androidCode: the doors of the user's houses, grouped by the place they serve. */
    private static Object talkbacks(ApiCall call) throws ApiError {
        call.require("androidCode");
        Store store = call.store();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        synchronized (store) {
            List<String> houses = houses(store, call.userId());
            for (JsonElement e : store.list("intercom_machines")) {
                JsonObject m = e.getAsJsonObject();
                String position = m.get("position").getAsString();
                for (String house : houses) {
                    if (house.startsWith(position)) {
                        JsonObject door = new JsonObject();
                        door.addProperty("machine_id", m.get("machine_id").getAsString());
                        door.addProperty("machine_name", m.get("machine_name").getAsString());
                        door.addProperty("chatId", m.get("chatId").getAsInt());
                        groups.computeIfAbsent(position, k -> new JsonArray()).add(door);
                        break;
                    }
                }
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("position", g.getKey());
            o.add("machine_list", g.getValue());
            result.add(o);
        }
        return result;
    }

    /**
     * androidCode: registers this phone for the user at the intercom (log-in name the account,
     * password the androidCode); answers the intercom account and the houses it reaches.
     */
    private static Object userInfo(ApiCall call) throws ApiError {
        String androidCode = call.require("androidCode");
        Store store = call.store();
        synchronized (store) {
            JsonObject user = call.user();
            List<String> houses = houses(store, call.userId());
            if (user == null || houses.isEmpty()) {
                throw new ApiError(160001, "没有楼宇对讲账号");
            }
            String account = user.get("account").getAsString();
            JsonObject device = device(store, account, androidCode);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("user_id", call.userId());
                device.addProperty("account", account);
                device.addProperty("androidCode", androidCode);
                store.list("intercom_devices").add(device);
            }
            JsonObject info = new JsonObject();
            info.addProperty("account", account);
            JsonArray list = new JsonArray();
            for (String house : houses) {
                list.add(house);
            }
            info.add("houses", list);
            return info;
        }
    }

    /** The registered phone of the account with that password, or null. */
    private static JsonObject device(Store store, String account, String androidCode) {
        for (JsonElement e : store.list("intercom_devices")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("account").getAsString().equals(account) && o.get("androidCode").getAsString().equals(androidCode)) {
                return o;
            }
        }
        return null;
    }

    private static Object servlet(ApiCall call) {
        String method = call.param("method");
        JsonObject o = new JsonObject();
        Store store = call.store();
        synchronized (store) {
            if ("loginSimplifiedSipMultiRoom".equals(method)) {
                login(store, call, o);
            } else if ("addCallRecordNew".equals(method)) {
                JsonObject record = new JsonObject();
                long id = store.nextId("intercom_call_records", "id");
                record.addProperty("id", id);
                record.addProperty("callUser", call.intParam("callUser", 0));
                record.addProperty("responseUser", call.intParam("responseUser", 0));
                record.addProperty("type", call.intParam("type", 0));
                record.addProperty("time", now());
                store.list("intercom_call_records").add(record);
                o.addProperty("ret", "success");
                o.addProperty("id", id);
                o.addProperty("msg", "通话记录已保存");
            } else {
                o.addProperty("ret", "failure");
                o.addProperty("msg", "unknown method " + method);
            }
        }
        return Answer.raw(o.toString());
    }

    /** userId (the account), password and androidCode (the registered phone's code). */
    private static void login(Store store, ApiCall call, JsonObject o) {
        String account = String.valueOf(call.param("userId"));
        JsonObject device = device(store, account, String.valueOf(call.param("password")));
        if (device == null) {
            o.addProperty("ret", "failure");
            o.addProperty("msg", "用户名或密码错误");
            return;
        }
        JsonObject user = store.find("users", "userID", device.get("user_id").getAsString());
        String name = user == null ? account : user.get("truename").getAsString();
        JsonArray rooms = new JsonArray();
        for (JsonElement e : store.list("liandong_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!device.get("user_id").getAsString().equals(a.get("user_id").getAsString())) {
                continue;
            }
            JsonObject room = new JsonObject();
            room.addProperty("type", "1");
            room.addProperty("name", name);
            room.addProperty("masterId", a.get("userId").getAsString());
            room.addProperty("masterName", name);
            room.addProperty("masterPhone", account);
            room.addProperty("roomId", a.get("userId").getAsString());
            room.addProperty("phone", account);
            room.addProperty("address", a.get("position").getAsString());
            room.addProperty("sipStatus", "1");
            room.addProperty("passwordStatus", "1");
            room.addProperty("userId", a.get("userId").getAsString());
            room.addProperty("callEntranceStatus", "1");
            room.addProperty("callMasterStatus", "1");
            room.addProperty("blueToothStatus", "1");
            rooms.add(room);
        }
        o.addProperty("ret", "success");
        o.addProperty("appPassword", "");
        o.addProperty("newMemberRoomFlag", "0");
        o.addProperty("newMemberRooms", "");
        o.add("userInfo", rooms);
    }

    /** Starts the intercom's push socket on 127.0.0.1:PUSH_PORT, on the server's state. */
    public static Push startPush(StubServer server) throws IOException {
        return new Push(server.store());
    }

    /**
     * The push socket: a phone sends "@{json}" messages and gets one line per message back.
     * connect (imei = account, pw = the registered androidCode) links the phone or answers
     * LOGIN_FAIL; heartbeat_active is kept and answered with a heartbeat (the phone's answer to
 * that is not counted); CALL (aimId a door) and
     * OPEN_LOCK (aimId a door) answer SUCCEED for a door that is online, else NOT_ONLINE.
     * ring() is a door calling a linked phone.
     */
    public static final class Push implements Closeable {
        private final Store store;
        private final ServerSocket serverSocket;
        private final Map<String, Link> links = new ConcurrentHashMap<>();
        private final List<Socket> sockets = new ArrayList<>();
        private volatile boolean closed;

        private Push(Store store) throws IOException {
            this.store = store;
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress("127.0.0.1", PUSH_PORT));
            Thread t = new Thread(this::accept, "intercom-push");
            t.setDaemon(true);
            t.start();
        }

        /** Whether the phone of that account is linked now. */
        public boolean linked(String account) {
            return links.containsKey(account);
        }

        /** The door calls the linked phone of the account; false if it is not linked. */
        public boolean ring(String machineId, String account) {
            Link link = links.get(account);
            if (link == null) {
                return false;
            }
            JsonObject call = new JsonObject();
            call.addProperty("type", "CALL");
            call.addProperty("imei", machineId);
            call.addProperty("aimId", account);
            synchronized (store) {
                record("intercom_calls", "from", machineId, "to", account);
            }
            link.send(call);
            return true;
        }

        @Override
        public void close() {
            closed = true;
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            synchronized (sockets) {
                for (Socket s : sockets) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            links.clear();
        }

        private void accept() {
            while (!closed) {
                try {
                    Socket s = serverSocket.accept();
                    synchronized (sockets) {
                        sockets.add(s);
                    }
                    Thread t = new Thread(new Link(s)::run, "intercom-push-link");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        private JsonObject record(String list, String... fields) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < fields.length; i += 2) {
                o.addProperty(fields[i], fields[i + 1]);
            }
            o.addProperty("time", now());
            store.list(list).add(o);
            return o;
        }

        private final class Link {
            private final Socket socket;
            private Writer out;
            private String account;

            Link(Socket socket) {
                this.socket = socket;
            }

            synchronized void send(JsonObject message) {
                try {
                    out.write("@" + message + "\n");
                    out.flush();
                } catch (IOException ignored) {
                }
            }

            void run() {
                try {
                    out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                    String message;
                    while ((message = next(in)) != null) {
                        if (!handle(new JsonParser().parse(message).getAsJsonObject())) {
                            break;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    if (account != null) {
                        links.remove(account, this);
                    }
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            /** The next JSON object of the stream (messages are "@{...}", no line breaks). */
            private String next(Reader in) throws IOException {
                StringBuilder sb = new StringBuilder();
                int depth = 0;
                boolean inString = false;
                boolean escaped = false;
                int c;
                while ((c = in.read()) != -1) {
                    char ch = (char) c;
                    if (depth == 0 && ch != '{') {
                        continue;
                    }
                    sb.append(ch);
                    if (inString) {
                        if (escaped) {
                            escaped = false;
                        } else if (ch == '\\') {
                            escaped = true;
                        } else if (ch == '"') {
                            inString = false;
                        }
                    } else if (ch == '"') {
                        inString = true;
                    } else if (ch == '{') {
                        depth++;
                    } else if (ch == '}' && --depth == 0) {
                        return sb.toString();
                    }
                }
                return null;
            }

            /** Handles one message; false ends the link. */
            private boolean handle(JsonObject m) {
                String type = m.has("type") ? m.get("type").getAsString() : "";
                String imei = m.has("imei") ? m.get("imei").getAsString() : "";
                JsonObject reply = new JsonObject();
                if ("connect".equals(type)) {
                    boolean known;
                    synchronized (store) {
                        known = device(store, imei, m.has("pw") ? m.get("pw").getAsString() : "") != null;
                    }
                    if (!known) {
                        reply.addProperty("type", "LOGIN_FAIL");
                        send(reply);
                        return false;
                    }
                    account = imei;
                    links.put(imei, this);
                    reply.addProperty("type", "connect");
                    send(reply);
                    return true;
                }
                if (account == null || !account.equals(imei)) {
                    reply.addProperty("type", "LOGIN_FAIL");
                    send(reply);
                    return false;
                }
                if ("heartbeat_active".equals(type)) {
                    synchronized (store) {
                        JsonObject beat = store.find("intercom_heartbeats", "account", account);
                        if (beat == null) {
                            beat = record("intercom_heartbeats", "account", account);
                            beat.addProperty("count", 0);
                        }
                        beat.addProperty("count", beat.get("count").getAsInt() + 1);
                        beat.addProperty("time", now());
                    }
                    reply.addProperty("type", "heartbeat");
                    send(reply);
                    return true;
                }
                if ("CALL".equals(type) || "OPEN_LOCK".equals(type)) {
                    String aimId = m.has("aimId") ? m.get("aimId").getAsString() : "";
                    boolean online;
                    synchronized (store) {
                        JsonObject door = store.find("intercom_machines", "machine_id", aimId);
                        online = door != null && door.get("online").getAsBoolean();
                        if (online && "CALL".equals(type)) {
                            record("intercom_calls", "from", account, "to", aimId);
                        } else if (online) {
                            JsonObject open = record("intercom_door_opens", "account", account, "machine_id", aimId);
                            open.addProperty("opentype", m.get("opentype").getAsInt());
                            open.addProperty("callId", m.get("callId").getAsInt());
                        }
                    }
                    for (Map.Entry<String, JsonElement> e : m.entrySet()) {
                        reply.add(e.getKey(), e.getValue());
                    }
                    reply.addProperty("ret", online ? "SUCCEED" : "NOT_ONLINE");
                    send(reply);
                    return true;
                }
                return true;
            }
        }
    }
}
