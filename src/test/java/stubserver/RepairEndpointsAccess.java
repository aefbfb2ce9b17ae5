/*
 * Moves a work order to a status through RepairEndpoints.advance while holding the lock of the
 * server's store; the two trailing arguments are always null.
 */
package stubserver;

import com.google.gson.JsonObject;

/** Lets tests play the staff side of a work order (package-private in the stand-in). */
public final class RepairEndpointsAccess {
    private RepairEndpointsAccess() {
    }

    public static void advance(StubServer server, JsonObject order, int status) throws Exception {
        synchronized (server.store()) {
            RepairEndpoints.advance(server.store(), order, status, null, null);
        }
    }
}
