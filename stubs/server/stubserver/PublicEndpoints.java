/*
 * Registers one route, open without log-in, that returns the store's "version" object.
 */
package stubserver;

/**
 * Endpoints open without log-in that belong to no screen: the app version check.
 */
class PublicEndpoints {

    static void register(StubServer server) {
        // Newest version for the app: the seed's "version" object (UpdateJsonBean).
        server.onPublic("/v1/public/version", call -> call.store().object("version"));
    }
}
