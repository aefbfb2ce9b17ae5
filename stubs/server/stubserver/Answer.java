package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * An endpoint's answer that is not the usual envelope with "data": the envelope with no "data"
 * field at all (which the app reads as a null answer, e.g. /v1/housekeep/fee/balancepay), or a
 * body sent as it is (servers the web pages call, whose answers have no envelope, e.g. the pay
 * server's charge), or a file (a picture). StubServer sends bytes() for an endpoint that returns one.
 */
public final class Answer {

    /** {"status": 0, "msg": "ok"} with no "data". */
    public static final Answer NO_DATA = new Answer((String) null);

    private final String raw;
    private final UploadedFile file;

    private Answer(String raw) {
        this.raw = raw;
        this.file = null;
    }

    private Answer(UploadedFile file) {
        this.raw = null;
        this.file = file;
    }

    /** The file's bytes sent as they are, with its content type. */
    public static Answer file(UploadedFile file) {
        return new Answer(file);
    }

    /** The body sent as it is. */
    public static Answer raw(String body) {
        return new Answer(body);
    }

    public String body() {
        if (raw != null) {
            return raw;
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", "ok");
        return o.toString();
    }

    byte[] bytes() {
        return file != null ? file.bytes : body().getBytes(StandardCharsets.UTF_8);
    }

    String contentType() {
        if (file == null) {
            return "application/json; charset=utf-8";
        }
        return file.contentType != null ? file.contentType : "application/octet-stream";
    }
}
