package stubserver;

/**
 * Every group of endpoints, one line each: a group is a class with a static register(StubServer)
 * that calls server.on(path, handler) / server.onPublic(path, handler) once per endpoint.
 */
class Endpoints {
    static void registerAll(StubServer server) {
        SessionEndpoints.register(server);
        PublicEndpoints.register(server);
        StartEndpoints.register(server);
        LoginEndpoints.register(server);
        HouseEndpoints.register(server);
        BillEndpoints.register(server);
        HomeEndpoints.register(server);
        RepairEndpoints.register(server);
        VisitorEndpoints.register(server);
        ParkEndpoints.register(server);
        DoorEndpoints.register(server);
        ChatEndpoints.register(server);
        LianDongPasswordEndpoints.register(server);
        IntercomEndpoints.register(server);
        ShangfaEndpoints.register(server);
        CommunityEndpoints.register(server);
        ShopEndpoints.register(server);
        OrderEndpoints.register(server);
        WalletEndpoints.register(server);
        FaceEndpoints.register(server);
    }
}
