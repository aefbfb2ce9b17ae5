package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home tab, more services, the mine tab, the home cards and the app download.
 *
 * State in the store (seeded from stubs/server/home-seed.json, items the store lacks):
 * - "home_pages": what /v1/public/service/morelist answers per village (FirstMainBean: banner,
 *   home_service, basics_service, enterprise_service, service_manager, village_doorcontrol, topic,
 *   article); village_id 0 is the page of a user without a village and of a village with none.
 * - "service_cards": the home cards (MainServiceCardBean: card_id, dynamic_no, template_no, ...),
 *   for every user, or for one when the card has a user_id.
 * - "card_dynamics": the kinds of cards a user may receive (dynamic_no, dynamic_name).
 * - "card_removals": cards a user took off the home page (user_id, card_id, dynamic_no).
 * - "card_subscriptions": whether a user receives a kind of card (user_id, dynamic_no, is_receive
 *   0 receives, 1 does not; without an entry the user receives it).
 * The mine tab's head (/v1/user/main) is read off the other screens' state: the user's record
 * ("users"), their houses and the member requests of the rooms they own ("bindings"), their unpaid
 * bills ("bills"), wallet ("wallets") and usable coupons ("coupons"). /v1/user changes the
 * user's nickname, name, sex or avatar. /rh.apk is the new version's installer the update dialog
 * downloads (the version check, /v1/public/version, answers the store's "version").
 */
class HomeEndpoints {

    static final String SEED = "stubs/server/home-seed.json";

    /** Size of the installer /rh.apk answers. */
    static final int APK_SIZE = 64 * 1024;

    static void register(StubServer server) {
        seed(server.store());
        server.onPublic("/v1/public/service/morelist", call -> homePage(call));
        server.on("/v1/service/card", call -> cards(call));
        server.on("/v1/service/card/del", call -> removeCard(call));
        server.on("/v1/service/card/dynamic", call -> "POST".equals(call.method()) ? subscribe(call) : dynamics(call));
        server.on("/v1/user/main", call -> personal(call));
        server.on("/v1/user", call -> "GET".equals(call.method()) ? ChatEndpoints.queryUsers(call) : updateUser(call));
        server.onPublic("/rh.apk", call -> Answer.raw(apkBody()));
    }

    private static void seed(Store store) {
        store.seed(SEED, data -> {
            store.addNew(data, "home_pages", "village_id");
            store.addNew(data, "service_cards", "card_id");
            store.addNew(data, "card_dynamics", "dynamic_no");
        });
    }


    // ------------------------------------------------------------------ home page

    /** FirstMainBean of the village asked for, else of village 0. */
    private static Object homePage(ApiCall call) {
        Store store = call.store();
        synchronized (store) {
            JsonObject page = store.find("home_pages", "village_id", call.param("village_id"));
            if (page == null) {
                page = store.find("home_pages", "village_id", "0");
            }
            if (page == null) {
                return new JsonObject();
            }
            JsonObject view = page.deepCopy();
            view.remove("village_id");
            return view;
        }
    }

    // ------------------------------------------------------------------ cards

    /** The user's cards: not taken off the home page, of kinds the user receives. */
    private static Object cards(ApiCall call) {
        Store store = call.store();
        String userId = String.valueOf(call.userId());
        List<JsonObject> result = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("service_cards")) {
                JsonObject card = e.getAsJsonObject();
                String owner = text(card, "user_id");
                if (owner != null && !owner.equals(userId)) {
                    continue;
                }
                if (removal(store, userId, text(card, "card_id"), text(card, "dynamic_no")) != null
                        || !receives(store, userId, text(card, "dynamic_no"))) {
                    continue;
                }
                JsonObject view = card.deepCopy();
                view.remove("user_id");
                result.add(view);
            }
        }
        return result;
    }

    /** Takes a card off the user's home page (card_id, dynamic_no). */
    private static Object removeCard(ApiCall call) throws ApiError {
        String cardId = call.require("card_id");
        String dynamicNo = call.require("dynamic_no");
        Store store = call.store();
        String userId = String.valueOf(call.userId());
        synchronized (store) {
            if (store.find("service_cards", "card_id", cardId) == null) {
                throw new ApiError(100002, "卡片不存在");
            }
            if (removal(store, userId, cardId, dynamicNo) == null) {
                JsonObject r = new JsonObject();
                r.addProperty("user_id", userId);
                r.addProperty("card_id", cardId);
                r.addProperty("dynamic_no", dynamicNo);
                store.list("card_removals").add(r);
            }
        }
        return null;
    }

    /** The kinds of cards (MainCardDynamicBean) with whether the user receives each. */
    private static Object dynamics(ApiCall call) {
        Store store = call.store();
        String userId = String.valueOf(call.userId());
        List<JsonObject> result = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("card_dynamics")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject view = new JsonObject();
                view.add("dynamic_no", d.get("dynamic_no"));
                view.add("dynamic_name", d.get("dynamic_name"));
                view.addProperty("is_receive", receives(store, userId, text(d, "dynamic_no")) ? 0 : 1);
                result.add(view);
            }
        }
        return result;
    }

    /** Sets whether the user receives a kind of card (is_receive 0 receives, 1 does not). */
    private static Object subscribe(ApiCall call) throws ApiError {
        String dynamicNo = call.require("dynamic_no");
        int isReceive = call.intParam("is_receive", -1);
        if (isReceive != 0 && isReceive != 1) {
            throw new ApiError(100001, "参数错误 is_receive");
        }
        Store store = call.store();
        String userId = String.valueOf(call.userId());
        synchronized (store) {
            if (store.find("card_dynamics", "dynamic_no", dynamicNo) == null) {
                throw new ApiError(100002, "动态不存在");
            }
            JsonObject s = subscription(store, userId, dynamicNo);
            if (s == null) {
                s = new JsonObject();
                s.addProperty("user_id", userId);
                s.addProperty("dynamic_no", dynamicNo);
                store.list("card_subscriptions").add(s);
            }
            s.addProperty("is_receive", isReceive);
        }
        return null;
    }

    private static JsonObject removal(Store store, String userId, String cardId, String dynamicNo) {
        for (JsonElement e : store.list("card_removals")) {
            JsonObject r = e.getAsJsonObject();
            if (userId.equals(text(r, "user_id")) && String.valueOf(cardId).equals(text(r, "card_id"))
                    && String.valueOf(dynamicNo).equals(text(r, "dynamic_no"))) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject subscription(Store store, String userId, String dynamicNo) {
        for (JsonElement e : store.list("card_subscriptions")) {
            JsonObject s = e.getAsJsonObject();
            if (userId.equals(text(s, "user_id")) && String.valueOf(dynamicNo).equals(text(s, "dynamic_no"))) {
                return s;
            }
        }
        return null;
    }

    private static boolean receives(Store store, String userId, String dynamicNo) {
        JsonObject s = subscription(store, userId, dynamicNo);
        return s == null || !"1".equals(text(s, "is_receive"));
    }

    // ------------------------------------------------------------------ mine

    /** PersonalInfoBean of the logged-in user. */
    private static Object personal(ApiCall call) {
        Store store = call.store();
        long userId = call.userId();
        String me = String.valueOf(userId);
        JsonObject view = new JsonObject();
        synchronized (store) {
            JsonObject user = call.user();
            view.addProperty("user_id", me);
            view.addProperty("user_nickname", user == null ? null : text(user, "nickname"));
            view.addProperty("user_avatar", user == null ? null : text(user, "userPhoto"));

            Set<String> myRooms = new HashSet<>();
            Set<String> ownedRooms = new HashSet<>();
            for (JsonElement e : store.list("bindings")) {
                JsonObject b = e.getAsJsonObject();
                if (me.equals(text(b, "user_id")) && "2".equals(text(b, "status"))) {
                    myRooms.add(text(b, "room_id"));
                    if ("1".equals(text(b, "user_identity"))) {
                        ownedRooms.add(text(b, "room_id"));
                    }
                }
            }
            int requests = 0;
            for (JsonElement e : store.list("bindings")) {
                JsonObject b = e.getAsJsonObject();
                if ("1".equals(text(b, "status")) && ownedRooms.contains(text(b, "room_id"))) {
                    requests++;
                }
            }
            view.addProperty("residents_num", String.valueOf(requests));
            view.addProperty("house_number", String.valueOf(myRooms.size()));

            BigDecimal due = BigDecimal.ZERO;
            for (JsonElement e : store.list("bills")) {
                JsonObject bill = e.getAsJsonObject();
                boolean mine = me.equals(text(bill, "user_id")) || myRooms.contains(text(bill, "room_id"));
                if (mine && !"1".equals(text(bill, "bill_ispaid"))) {
                    due = due.add(new BigDecimal(text(bill, "bill_amount")));
                }
            }
            view.addProperty("bill_amount", due.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

            JsonObject wallet = store.find("wallets", "userID", userId);
            BigDecimal balance = wallet == null || text(wallet, "money_amount") == null
                    ? BigDecimal.ZERO : new BigDecimal(text(wallet, "money_amount"));
            view.addProperty("balance", balance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

            long now = System.currentTimeMillis() / 1000;
            int coupons = 0;
            for (JsonElement e : store.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                long end = c.has("end_time") ? c.get("end_time").getAsLong() : 0;
                if (me.equals(text(c, "user_id")) && !"1".equals(text(c, "used")) && (end == 0 || end > now)) {
                    coupons++;
                }
            }
            view.addProperty("coupon_number", String.valueOf(coupons));
            view.addProperty("user_credit_class", 0);
            for (String count : new String[]{"undone_serviceorder", "undone_express", "unpaid_goodsorder",
                    "unsend_goodsorder", "unreceive_goodsorder", "finish_goodsorder"}) {
                view.addProperty(count, "0");
            }
        }
        return view;
    }

    /** Changes the logged-in user's nickname, truename, sex, and avatar (a file part). */
    private static Object updateUser(ApiCall call) throws ApiError {
        String nickname = call.param("nickname");
        String truename = call.param("truename");
        String sex = call.param("sex");
        if (nickname == null && truename == null && sex == null && call.files().isEmpty()) {
            throw new ApiError(100001, "没有要修改的内容");
        }
        if (nickname != null && nickname.trim().length() > 20) {
            throw new ApiError(100001, "昵称过长");
        }
        if (sex != null && !sex.matches("[012]")) {
            throw new ApiError(100001, "参数错误 sex");
        }
        Store store = call.store();
        synchronized (store) {
            JsonObject user = call.user();
            if (user == null) {
                throw new ApiError(110003, "用户不存在");
            }
            if (nickname != null) {
                user.addProperty("nickname", nickname.trim());
            }
            if (truename != null) {
                user.addProperty("truename", truename.trim());
            }
            if (sex != null) {
                user.addProperty("sex", sex);
            }
            if (!call.files().isEmpty()) {
                UploadedFile file = call.files().get(0);
                if (file.bytes.length == 0) {
                    throw new ApiError(100001, "文件为空");
                }
                user.addProperty("userPhoto", call.server().serve("/uploads/avatar/" + text(user, "userID") + "/" + file.fileName, file));
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ download

    /** The installer's bytes: APK_SIZE bytes of a fixed pattern. */
    static String apkBody() {
        StringBuilder sb = new StringBuilder(APK_SIZE);
        while (sb.length() < APK_SIZE) {
            sb.append((char) ('a' + sb.length() % 26));
        }
        return sb.toString();
    }
}
