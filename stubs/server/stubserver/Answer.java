package stubserver;

import com.google.gson.JsonObject;

/**
 * An endpoint's answer that is not the usual envelope with "data": the envelope with no "data"
 * field at all (which the app reads as a null answer, e.g. /v1/housekeep/fee/balancepay), or a
 * body sent as it is (servers the web pages call, whose answers have no envelope, e.g. the pay
 * server's charge). StubServer sends body() for an endpoint that returns one.
 */
public final class Answer {

    /** {"status": 0, "msg": "ok"} with no "data". */
    public static final Answer NO_DATA = new Answer(null);

    private final String raw;

    private Answer(String raw) {
        this.raw = raw;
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
}
