package stubserver;

import static stubserver.Store.longOf;
import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The shop: the goods list (all, of a type, or the user's favourites), a goods' detail, the goods
 * a coupon is for, and the number of items in the user's cart.
 *
 * State in the store (seeded from stubs/server/shop-seed.json, items the store lacks):
 * - "goods": goods_id, merchant_id, goods_name, goods_image, goods_type, goods_now_price,
 *   goods_unit_price, goods_status (1 on sale), add_time, is_free_shipping, goods_shipping_fee,
 *   size (SizeBean list).
 * - "goods_collects": the users' favourites (user_id, goods_id).
 * - "cart_items": what each user has in the cart (user_id, goods_id, num).
 */
class ShopEndpoints {

    static final String SEED = "stubs/server/shop-seed.json";

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/shopping/goods/lists", call -> goodsList(call));
        server.on("/v1/shopping/goods", call -> goodsDetail(call));
        server.on("/v1/shopping/goods/coupons_lists", call -> couponGoods(call));
        server.on("/v1/shopping/cart", call -> cart(call));
    }

    private static void seed(Store store) {
        store.seed(SEED, data -> {
            store.addNew(data, "goods", "goods_id");
            store.addMissingList(data, "goods_collects");
            store.addMissingList(data, "cart_items");
        });
    }

    /**
     * CommodityListBean: goods on sale, newest first, of goods_type (0 every type), only the user's
     * favourites when is_collect is 1; total counts them all, collect_num the user's favourites.
     */
    private static Object goodsList(ApiCall call) {
        int type = call.intParam("goods_type", 0);
        boolean favouritesOnly = call.intParam("is_collect", 0) == 1;
        int start = Math.max(0, call.intParam("start", 0));
        int limit = call.intParam("limit", 0);
        String me = String.valueOf(call.userId());
        Store store = call.store();
        JsonObject view = new JsonObject();
        synchronized (store) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.list("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!"1".equals(text(g, "goods_status"))) {
                    continue;
                }
                if (type != 0 && !String.valueOf(type).equals(text(g, "goods_type"))) {
                    continue;
                }
                if (favouritesOnly && !collected(store, me, text(g, "goods_id"))) {
                    continue;
                }
                found.add(g);
            }
            found.sort(Comparator.comparingLong((JsonObject g) -> -longOf(g, "add_time")));
            JsonArray rows = new JsonArray();
            for (JsonObject g : Store.page(found, start, limit)) {
                JsonObject row = new JsonObject();
                row.add("goods_id", g.get("goods_id"));
                row.add("goods_name", g.get("goods_name"));
                row.add("goods_image", g.get("goods_image"));
                row.add("goods_now_price", g.get("goods_now_price"));
                row.add("goods_unit_price", g.get("goods_unit_price"));
                row.add("goods_status", g.get("goods_status"));
                row.addProperty("is_collect", collected(store, me, text(g, "goods_id")) ? 1 : 0);
                rows.add(row);
            }
            int favourites = 0;
            for (JsonElement e : store.list("goods_collects")) {
                if (me.equals(text(e.getAsJsonObject(), "user_id"))) {
                    favourites++;
                }
            }
            view.addProperty("total", found.size());
            view.addProperty("collect_num", favourites);
            view.add("rows", rows);
        }
        return view;
    }

    /** CommodityDetailBean of goods_id, with whether the user keeps it among the favourites. */
    private static Object goodsDetail(ApiCall call) throws ApiError {
        String id = call.require("goods_id");
        String me = String.valueOf(call.userId());
        Store store = call.store();
        synchronized (store) {
            JsonObject g = store.find("goods", "goods_id", id);
            if (g == null) {
                throw new ApiError(100002, "商品不存在");
            }
            JsonObject view = g.deepCopy();
            view.remove("add_time");
            view.addProperty("goods_now_price", Double.parseDouble(text(g, "goods_now_price")));
            view.addProperty("goods_unit_price", Double.parseDouble(text(g, "goods_unit_price")));
            view.addProperty("is_collect", collected(store, me, id) ? 1 : 0);
            return view;
        }
    }

    /**
     * CouponGoodsList: the explanation of the coupon coupon_id (BillEndpoints "coupons") and the
     * goods on sale among shopping_id (goods ids, comma-separated) that it is for.
     */
    private static Object couponGoods(ApiCall call) throws ApiError {
        String me = String.valueOf(call.userId());
        List<String> ids = Arrays.asList(call.require("shopping_id").split(","));
        Store store = call.store();
        synchronized (store) {
            JsonObject coupon = store.find("coupons", "coupon_id", call.require("coupon_id"));
            if (coupon == null) {
                throw new ApiError(100002, "优惠券不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.list("goods")) {
                JsonObject g = e.getAsJsonObject();
                if ("1".equals(text(g, "goods_status")) && ids.contains(text(g, "goods_id"))) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"goods_id", "goods_name", "goods_image", "goods_now_price", "goods_unit_price"}) {
                        row.add(field, g.get(field));
                    }
                    row.addProperty("is_collect", collected(store, me, text(g, "goods_id")) ? 1 : 0);
                    rows.add(row);
                }
            }
            JsonObject view = new JsonObject();
            view.add("exchange_explain", coupon.get("exchange_explain"));
            view.add("goodsInfo", rows);
            return view;
        }
    }

    /** ShoppingCartBean: how many items the user has in the cart. */
    private static Object cart(ApiCall call) {
        String me = String.valueOf(call.userId());
        Store store = call.store();
        long num = 0;
        synchronized (store) {
            for (JsonElement e : store.list("cart_items")) {
                JsonObject item = e.getAsJsonObject();
                if (me.equals(text(item, "user_id"))) {
                    num += longOf(item, "num");
                }
            }
        }
        JsonObject view = new JsonObject();
        view.addProperty("num", num);
        return view;
    }

    private static boolean collected(Store store, String userId, String goodsId) {
        for (JsonElement e : store.list("goods_collects")) {
            JsonObject c = e.getAsJsonObject();
            if (userId.equals(text(c, "user_id")) && String.valueOf(goodsId).equals(text(c, "goods_id"))) {
                return true;
            }
        }
        return false;
    }
}
