package stubserver;

import com.google.gson.JsonObject;

/**
 * Endpoints of the app's start (the splash): /v1/homepage/guide/loading answers the splash ad of
 * the village asked for, else the one shown in every village (village_id 0), else none. Ads are
 * kept in the list "loading_ads" (ad_id, village_id, ad_coverpic, ad_linkprotocol,
 * ad_displaytime); none are seeded, so the splash shows its default layout until one is added.
 */
class StartEndpoints {

    static void register(StubServer server) {
        server.onPublic("/v1/homepage/guide/loading", call -> loadingAd(call));
    }

    private static Object loadingAd(ApiCall call) {
        String village = call.param("village_id");
        JsonObject ad = village == null ? null : call.store().find("loading_ads", "village_id", village);
        if (ad == null) {
            ad = call.store().find("loading_ads", "village_id", "0");
        }
        return ad;
    }
}
