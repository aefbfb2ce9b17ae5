package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's back end (the https://api.*.example hosts): an HTTP server on 127.0.0.1,
 * state in memory seeded from stubs/server/seed.json, answering in the envelope the app's
 * ResponseHandler parses: {"status": 0, "msg": "ok", "data": ...}, or {"status": code, "msg": ...}
 * for an error. Endpoints registered with on() need a log-in session (cookie "ci_session" set by
 * /v1/user/login) and answer status 110008 without one; those registered with onPublic() do not.
 *
 * In a test: StubServer server = StubServer.start().useAsApiBase(); ... server.stop();
 * useAsApiBase() sets the app's setting (system property rh.api.base) to this server.
 */
public class StubServer {

    /** The app's setting read by OkHttpManager (same name as OkHttpManager.API_BASE_PROPERTY). */
    public static final String API_BASE_PROPERTY = "rh.api.base";

    /** Optional system property naming another seed file. */
    public static final String SEED_PROPERTY = "rh.stub.seed";

    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static final Gson gson = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, UploadedFile> files = new ConcurrentHashMap<>();
    private final int port;
    private boolean stopped;

    private static class Route {
        final Endpoint endpoint;
        final boolean needsLogin;

        Route(Endpoint endpoint, boolean needsLogin) {
            this.endpoint = endpoint;
            this.needsLogin = needsLogin;
        }
    }

    /**
     * Starts on a free port with the default seed file.
     */
    public static StubServer start() throws IOException {
        return start(0, seedFile());
    }

    public static StubServer start(int port, File seed) throws IOException {
        StubServer server = new StubServer(port, Store.load(seed));
        server.http.start();
        return server;
    }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        this.port = http.getAddress().getPort();
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        Endpoints.registerAll(this);
    }

    private static File seedFile() {
        String path = System.getProperty(SEED_PROPERTY);
        return new File(path != null && !path.isEmpty() ? path : DEFAULT_SEED);
    }

    /**
     * Registers an endpoint that needs a log-in session.
     */
    public void on(String path, Endpoint endpoint) {
        routes.put(path, new Route(endpoint, true));
    }

    /**
     * Registers an endpoint open without log-in.
     */
    public void onPublic(String path, Endpoint endpoint) {
        routes.put(path, new Route(endpoint, false));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public int port() {
        return port;
    }

    /**
     * Points the app at this server (sets the system property rh.api.base).
     */
    public StubServer useAsApiBase() {
        System.setProperty(API_BASE_PROPERTY, baseUrl());
        return this;
    }

    /**
     * Stops the server and, if the app's setting points here, clears it.
     */
    public synchronized void stop() {
        if (baseUrl().equals(System.getProperty(API_BASE_PROPERTY))) {
            System.clearProperty(API_BASE_PROPERTY);
        }
        if (!stopped) {
            stopped = true;
            http.stop(0);
            executor.shutdownNow();
        }
    }

    public Store store() {
        return store;
    }

    /**
     * Keeps the file to be served, without log-in, at path on this server (an upload at the path
     * the answers give it); answers the path.
     */
    public String serve(String path, UploadedFile file) {
        files.put(path, file);
        return path;
    }

    /**
     * How many requests reached the path.
     */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    Long sessionUser(String token) {
        return sessions.get(token);
    }

    void putSession(String token, long userId) {
        sessions.put(token, userId);
    }

    void removeSession(String token) {
        sessions.remove(token);
    }

    /**
     * The envelope for a successful answer.
     */
    public static String envelope(int status, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (status == 0) {
            o.add("data", gson.toJsonTree(data));
        }
        return gson.toJson(o);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        Route route = routes.get(path);
        try {
            if (route == null && files.containsKey(path)) {
                send(exchange, 200, Answer.file(files.get(path)));
                return;
            }
            if (route == null) {
                System.err.println("stub server: no endpoint for " + exchange.getRequestMethod() + " " + path);
                send(exchange, 404, envelope(404, "no endpoint " + path, null));
                return;
            }
            ApiCall call = new ApiCall(this, exchange);
            try {
                if (route.needsLogin && call.userId() == null) {
                    throw new ApiError(110008, "请先登录");
                }
                Object data = route.endpoint.handle(call);
                send(exchange, 200, data instanceof Answer ? (Answer) data : Answer.raw(envelope(0, "ok", data)));
            } catch (ApiError e) {
                send(exchange, 200, envelope(e.code, e.getMessage(), null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, envelope(500, String.valueOf(e), null));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, Answer.raw(body));
    }

    private static void send(HttpExchange exchange, int code, Answer answer) throws IOException {
        byte[] bytes = answer.bytes();
        exchange.getResponseHeaders().set("Content-Type", answer.contentType());
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Runs the stand-in alone: java stubserver.StubServer [port]
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = start(port, seedFile());
        System.out.println("stub server at " + server.baseUrl() + " (-D" + API_BASE_PROPERTY + "=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
