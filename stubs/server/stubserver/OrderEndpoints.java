/*
 * Registration seeds any missing lists from the data file and mounts every handler. Each handler
 * does its lookups and changes while holding the store's lock. myOrder and myAddress fetch a
 * record by the request's id and throw 130009 or 130013 when it belongs to another user, so no
 * handler touches other users' data. Answers are deep copies or new objects, so a caller cannot
 * alter stored records through them. updateAddress runs fill on a copy and copies the fields back
 * afterwards; fill checks its required fields before it clears other defaults, so a request
 * missing one changes nothing. sendParcel parses handle_time before taking the lock, so a
 * malformed time fails with no store access.
 */
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The user's goods orders, their receipt addresses, the area list of the address picker and the
 * parcel tracking lookup.
 *
 * State in the store (seeded from stubs/server/order-seed.json, items the store lacks):
 * - "goods_orders": the MyOrderListBean.RowsBean fields; order_submittor_id is the owner,
 *   order_status "0" unpaid, "1" paid, "2" to ship, "3" shipped, "4" received, "5" done,
 *   "7" closed, "9" refunded (waiting for the buyer to confirm), "10" refund done.
 * - "shipments": shipper_code, shipper_name, logistic_code, traces (acceptTime, acceptStation).
 * - "parcels": the parcels held for the residents by mobile (ExpressListItemBean.RowsBean fields,
 *   status 0 waiting, 1 being sent to the door, 2 received; arrive_time orders them): the list
 *   gives the user's own, waiting first, then newest first.
 * - "receipt_addresses": ShippingAddressBean fields per customer_id; one default per customer.
 * - "areas": provinces with their cities and districts (ProvinceBean).
 * - "goods_types": the mall's goods types (goods_type_id, goods_type_name), the goods' goods_type.
 * - "goods_collects" (ShopEndpoints' favourites: user_id, goods_id): /v1/shopping/goods/collect
 *   with type 1 adds the goods (goods_id, comma separated) to the user's favourites, type 2 drops
 *   them; goods that do not exist are refused (100002).
 *
 * Placing an order (/ordermanagement/add: merchant_id, goods_id, goods_specification_id,
 * goods_quantity, order_total_price) makes an unpaid order ("0") of goods on sale in that size,
 * sent to the user's default receipt address; a price other than the size's price times the
 * quantity (the app adds no shipping fee; the order keeps it) is refused (130008), a quantity
 * below one or an unknown size too (100001). It answers {"order_id": id}.
 *
 * Rules: the list's order_status is the tab (0 all, 1 unpaid, 2 to ship, 3 to receive, 4 done);
 * confirming receipt (action_type 2) takes a shipped order to received, confirming a refund takes
 * a refunded order to refund done; other states are refused (130010). Only closed or finished
 * orders are deleted (130011). Orders and addresses of other users are not found.
 *
 * Paying (/ordermanagement/order_pay: order_no, order_pay_way) an unpaid order: "yepay" pays its
 * total from the wallet balance at once (BillEndpoints "wallets"; a smaller balance is refused,
 * 110113) and the order is paid ("1", with pay time, way and price); "wx"/"alipay" hand out a
 * charge (BillEndpoints.newCharge) and the order stays unpaid, as the payment stand-in never pays.
 * An order not unpaid is refused (130010), another pay way too (100001).
 *
 * Sending a parcel to the door (/housekeep/workorder/express: express_code, contact_phone,
 * user_address, village_id, urgency_level 1 booked / 2 now, handle_time "yyyy-MM-dd HH:mm:ss",
 * description) takes the user's waiting parcel (status 0) to "being sent" (1), keeping the
 * request on it and handle_time as the millis the list reads; a parcel not the user's is not
 * found (130014), one not waiting is refused (130010).
 */
class OrderEndpoints {

    static final String SEED = "stubs/server/order-seed.json";

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/shopping/ordermanagement/list", call -> orderList(call));
        server.on("/v1/shopping/ordermanagement/details", call -> orderDetail(call));
        server.on("/v1/shopping/ordermanagement/add", call -> addOrder(call));
        server.on("/v1/shopping/ordermanagement/delete", call -> deleteOrder(call));
        server.on("/v1/shopping/ordermanagement/update_order_status", call -> updateStatus(call));
        server.on("/v1/shopping/ordermanagement/confirmOrderRefund", call -> confirmRefund(call));
        server.on("/v1/shopping/ordermanagement/order_pay", call -> payOrder(call));
        server.on("/v1/housekeep/workorder/express", call -> sendParcel(call));
        server.on("/v1/public/express", call -> express(call));
        server.on("/v1/public/area/list", call -> areas(call));
        server.on("/v1/public/express/chuandalist", call -> parcels(call));
        server.on("/v1/shopping/goods/collect", call -> collect(call));
        server.on("/v1/shopping/goods/goods_type", call -> goodsTypes(call));
        server.on("/v1/shopping/receiptaddresses/list", call -> addressList(call));
        server.on("/v1/shopping/receiptaddresses/add", call -> addAddress(call));
        server.on("/v1/shopping/receiptaddresses/update", call -> updateAddress(call));
        server.on("/v1/shopping/receiptaddresses/delete", call -> deleteAddress(call));
    }

    private static void seed(Store store) {
        store.seed(SEED, store::addMissingLists);
    }

    // ------------------------------------------------------------------ orders

    private static boolean inTab(int tab, String status) {
        switch (tab) {
            case 0:
                return true;
            case 1:
                return "0".equals(status);
            case 2:
                return "1".equals(status) || "2".equals(status);
            case 3:
                return "3".equals(status);
            case 4:
                return "4".equals(status) || "5".equals(status);
            default:
                return false;
        }
    }

    /** MyOrderListBean: the user's orders of the tab, newest first, from offset, limit of them. */
    private static Object orderList(ApiCall call) {
        int tab = call.intParam("order_status", 0);
        int offset = Math.max(0, call.intParam("offset", 0));
        int limit = call.intParam("limit", 0);
        String me = String.valueOf(call.userId());
        Store store = call.store();
        synchronized (store) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.list("goods_orders")) {
                JsonObject o = e.getAsJsonObject();
                if (me.equals(text(o, "order_submittor_id")) && inTab(tab, text(o, "order_status"))) {
                    found.add(o);
                }
            }
            found.sort(Comparator.comparingLong((JsonObject o) -> -o.get("order_submition_time").getAsLong()));
            JsonArray rows = new JsonArray();
            int end = limit > 0 ? Math.min(found.size(), offset + limit) : found.size();
            for (int i = offset; i < end; i++) {
                rows.add(found.get(i).deepCopy());
            }
            JsonObject view = new JsonObject();
            view.addProperty("total", found.size());
            view.addProperty("limit", limit);
            view.addProperty("offset", offset);
            view.add("rows", rows);
            return view;
        }
    }

    private static JsonObject myOrder(ApiCall call) throws ApiError {
        return myOrder(call, "order_id");
    }

    /** The caller's order whose field (order_id or order_no) is the request's parameter of that name. */
    private static JsonObject myOrder(ApiCall call, String key) throws ApiError {
        JsonObject o = call.store().find("goods_orders", key, call.require(key));
        if (o == null || !String.valueOf(call.userId()).equals(text(o, "order_submittor_id"))) {
            throw new ApiError(130009, "订单不存在");
        }
        return o;
    }

    private static Object orderDetail(ApiCall call) throws ApiError {
        synchronized (call.store()) {
            return myOrder(call).deepCopy();
        }
    }

    private static Object addOrder(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject goods = store.find("goods", "goods_id", call.require("goods_id"));
            if (goods == null || !"1".equals(text(goods, "goods_status"))) {
                throw new ApiError(100002, "商品不存在");
            }
            String sizeId = call.require("goods_specification_id");
            JsonObject size = null;
            for (JsonElement e : goods.getAsJsonArray("size")) {
                if (sizeId.equals(text(e.getAsJsonObject(), "size_id"))) {
                    size = e.getAsJsonObject();
                }
            }
            int quantity = call.intParam("goods_quantity", 0);
            if (size == null || quantity < 1) {
                throw new ApiError(100001, "商品规格或数量有误");
            }
            boolean free = "1".equals(text(goods, "is_free_shipping"));
            double fee = free ? 0 : goods.get("goods_shipping_fee").getAsDouble();
            // the app's total leaves the fee out (its buy dialog adds no extra price)
            double total = size.get("goods_now_price").getAsDouble() * quantity;
            double asked;
            try {
                asked = Double.parseDouble(call.require("order_total_price"));
            } catch (NumberFormatException e) {
                throw new ApiError(100001, "参数错误 order_total_price");
            }
            if (Math.abs(asked - total) > 0.01) {
                throw new ApiError(130008, "订单金额有误");
            }
            JsonObject address = null;
            for (JsonElement e : store.list("receipt_addresses")) {
                JsonObject a = e.getAsJsonObject();
                if (String.valueOf(call.userId()).equals(text(a, "customer_id")) && "1".equals(text(a, "is_default"))) {
                    address = a;
                }
            }
            JsonObject user = call.user();
            long id = Math.max(store.nextId("goods_orders", "order_id"), 8101);
            JsonObject o = new JsonObject();
            o.addProperty("order_id", id);
            o.addProperty("order_no", "GO" + id);
            o.add("merchant_id", goods.get("merchant_id"));
            o.add("goods_id", goods.get("goods_id"));
            o.add("goods_name", goods.get("goods_name"));
            o.add("goods_image", goods.get("goods_image"));
            o.add("goods_unit_price", size.get("goods_now_price"));
            o.add("goods_settlement_price", size.get("goods_settlement_price"));
            o.add("goods_specification", size.get("size_name"));
            o.addProperty("goods_quantity", quantity);
            o.addProperty("is_free_shipping", free ? "1" : "0");
            o.addProperty("goods_shipping_fee", (int) fee);
            o.addProperty("order_submittor_id", call.userId());
            o.addProperty("order_submittor_name", user == null ? "" : text(user, "truename"));
            o.addProperty("order_submition_time", System.currentTimeMillis() / 1000);
            o.addProperty("order_submittor_mobile", user == null ? "" : text(user, "account"));
            o.addProperty("goods_receiver_name", address == null ? "" : text(address, "receiver_name"));
            o.addProperty("goods_receiver_mobile", address == null ? "" : text(address, "receiver_mobile"));
            o.addProperty("goods_receiver_post_code", address == null ? "" : text(address, "post_code"));
            o.addProperty("goods_receiver_province_id", address == null ? 0 : address.get("province_id").getAsLong());
            o.addProperty("goods_receiver_city_id", address == null ? 0 : address.get("city_id").getAsLong());
            o.addProperty("goods_receiver_district_id", address == null ? 0 : address.get("district_id").getAsLong());
            o.addProperty("receipt_address", address == null ? "" : text(address, "receipt_address"));
            o.addProperty("order_total_price", total);
            o.addProperty("order_total_settlement_price", total);
            o.addProperty("order_status", "0");
            o.addProperty("order_pay_time", 0);
            o.addProperty("order_pay_way", "");
            o.addProperty("order_pay_way_price", 0);
            o.addProperty("order_red_flower_deduction", 0);
            o.addProperty("order_express_company", "");
            o.addProperty("order_express_company_code", "");
            o.addProperty("order_express_no", "");
            o.addProperty("is_validate", "1");
            o.addProperty("order_close_type", 0);
            o.addProperty("order_refund_remarks", "");
            o.addProperty("exchange_explains", "");
            store.list("goods_orders").add(o);
            JsonObject view = new JsonObject();
            view.addProperty("order_id", id);
            return view;
        }
    }

    private static Object deleteOrder(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject o = myOrder(call);
            String status = text(o, "order_status");
            if (!"7".equals(status) && !"5".equals(status) && !"10".equals(status)) {
                throw new ApiError(130011, "订单不能删除");
            }
            store.list("goods_orders").remove(o);
            return "ok";
        }
    }

    private static Object updateStatus(ApiCall call) throws ApiError {
        synchronized (call.store()) {
            JsonObject o = myOrder(call);
            if (call.intParam("action_type", 0) != 2 || !"3".equals(text(o, "order_status"))) {
                throw new ApiError(130010, "订单状态有误");
            }
            o.addProperty("order_status", "4");
            o.addProperty("order_receive_confirmation_time", System.currentTimeMillis() / 1000);
            return "ok";
        }
    }

    private static Object confirmRefund(ApiCall call) throws ApiError {
        synchronized (call.store()) {
            JsonObject o = myOrder(call);
            if (!"9".equals(text(o, "order_status"))) {
                throw new ApiError(130010, "订单状态有误");
            }
            o.addProperty("order_status", "10");
            return "ok";
        }
    }

    private static Object payOrder(ApiCall call) throws ApiError {
        String way = call.require("order_pay_way");
        Store store = call.store();
        synchronized (store) {
            JsonObject o = myOrder(call, "order_no");
            if (!"0".equals(text(o, "order_status"))) {
                throw new ApiError(130010, "订单状态有误");
            }
            BigDecimal total = new BigDecimal(text(o, "order_total_price")).setScale(2, RoundingMode.HALF_UP);
            if ("wx".equals(way) || "alipay".equals(way)) {
                return BillEndpoints.newCharge(store, text(o, "order_no"), way, total);
            }
            if (!"yepay".equals(way)) {
                throw new ApiError(100001, "支付方式有误");
            }
            BillEndpoints.payFromBalance(store, call.userId(), total);
            o.addProperty("order_status", "1");
            o.addProperty("order_pay_time", System.currentTimeMillis() / 1000);
            o.addProperty("order_pay_way", way);
            o.addProperty("order_pay_way_price", total);
            return "";
        }
    }

    private static Object sendParcel(ApiCall call) throws ApiError {
        String code = call.require("express_code");
        String phone = call.require("contact_phone");
        String address = call.require("user_address");
        int urgency = call.intParam("urgency_level", 0);
        if (urgency != 1 && urgency != 2) {
            throw new ApiError(100001, "参数错误 urgency_level");
        }
        long handleTime;
        try {
            handleTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(call.require("handle_time")).getTime();
        } catch (ParseException e) {
            throw new ApiError(100001, "参数错误 handle_time");
        }
        JsonObject me = call.user();
        synchronized (call.store()) {
            JsonObject parcel = call.store().find("parcels", "express_code", code);
            if (parcel == null || me == null || !text(me, "account").equals(text(parcel, "mobile"))) {
                throw new ApiError(130014, "包裹不存在");
            }
            if (parcel.get("status").getAsInt() != 0) {
                throw new ApiError(130010, "包裹状态有误");
            }
            parcel.addProperty("status", 1);
            parcel.addProperty("handle_time", String.valueOf(handleTime));
            parcel.addProperty("urgency_level", urgency);
            parcel.addProperty("contact_phone", phone);
            parcel.addProperty("user_address", address);
            parcel.addProperty("village_id", call.intParam("village_id", 0));
            parcel.addProperty("description", call.param("description") == null ? "" : call.param("description"));
            return "ok";
        }
    }

    /** LogisticsDetailsBean of the parcel: the carrier's name, the number and its traces. */
    private static Object express(ApiCall call) throws ApiError {
        String code = call.require("logistic_code");
        synchronized (call.store()) {
            JsonObject s = call.store().find("shipments", "logistic_code", code);
            if (s == null || !String.valueOf(call.param("shipper_code")).equals(text(s, "shipper_code"))) {
                throw new ApiError(130012, "暂无物流信息");
            }
            JsonObject view = new JsonObject();
            view.add("shipper_name", s.get("shipper_name"));
            view.add("logistic_code", s.get("logistic_code"));
            view.add("rows", s.get("traces").deepCopy());
            return view;
        }
    }

    // ------------------------------------------------------------------ favourites

    private static Object goodsTypes(ApiCall call) {
        synchronized (call.store()) {
            return call.store().list("goods_types").deepCopy();
        }
    }

    private static Object collect(ApiCall call) throws ApiError {
        String[] ids = call.require("goods_id").split(",");
        int type = call.intParam("type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError(100001, "参数错误 type");
        }
        String me = String.valueOf(call.userId());
        Store store = call.store();
        synchronized (store) {
            for (String id : ids) {
                if (store.find("goods", "goods_id", id.trim()) == null) {
                    throw new ApiError(100002, "商品不存在");
                }
            }
            for (String id : ids) {
                JsonObject mine = null;
                for (JsonElement e : store.list("goods_collects")) {
                    JsonObject c = e.getAsJsonObject();
                    if (me.equals(text(c, "user_id")) && id.trim().equals(text(c, "goods_id"))) {
                        mine = c;
                    }
                }
                if (type == 1 && mine == null) {
                    JsonObject c = new JsonObject();
                    c.addProperty("user_id", call.userId());
                    c.addProperty("goods_id", Long.parseLong(id.trim()));
                    store.list("goods_collects").add(c);
                } else if (type == 2 && mine != null) {
                    store.list("goods_collects").remove(mine);
                }
            }
            return "ok";
        }
    }

    private static Object parcels(ApiCall call) throws ApiError {
        String mobile = call.require("mobile");
        JsonObject me = call.user();
        if (me == null || !mobile.equals(text(me, "account"))) {
            throw new ApiError(100001, "手机号有误");
        }
        int start = Math.max(0, call.intParam("start", 0));
        int limit = call.intParam("limit", 15);
        synchronized (call.store()) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : call.store().list("parcels")) {
                if (mobile.equals(text(e.getAsJsonObject(), "mobile"))) {
                    found.add(e.getAsJsonObject());
                }
            }
            found.sort(Comparator.comparingInt((JsonObject p) -> p.get("status").getAsInt() == 2 ? 1 : 0)
                    .thenComparingLong(p -> -p.get("arrive_time").getAsLong()));
            JsonArray rows = new JsonArray();
            for (int i = start; i < Math.min(found.size(), start + limit); i++) {
                rows.add(found.get(i).deepCopy());
            }
            JsonObject view = new JsonObject();
            view.addProperty("total", found.size());
            view.add("rows", rows);
            return view;
        }
    }

    // ------------------------------------------------------------------ addresses

    private static Object areas(ApiCall call) {
        JsonObject view = new JsonObject();
        synchronized (call.store()) {
            view.add("rows", call.store().list("areas").deepCopy());
        }
        return view;
    }

    private static Object addressList(ApiCall call) {
        String me = String.valueOf(call.userId());
        JsonArray rows = new JsonArray();
        synchronized (call.store()) {
            for (JsonElement e : call.store().list("receipt_addresses")) {
                if (me.equals(text(e.getAsJsonObject(), "customer_id"))) {
                    rows.add(e.deepCopy());
                }
            }
        }
        return rows;
    }

    private static JsonObject myAddress(ApiCall call) throws ApiError {
        JsonObject a = call.store().find("receipt_addresses", "receipt_address_id", call.require("receipt_address_id"));
        if (a == null || !String.valueOf(call.userId()).equals(text(a, "customer_id"))) {
            throw new ApiError(130013, "收货地址不存在");
        }
        return a;
    }

    /** Name, mobile, province and street are required; a default address ends the others'. */
    private static void fill(ApiCall call, JsonObject a) throws ApiError {
        for (String field : new String[]{"receiver_name", "receiver_mobile", "province_id", "receipt_address"}) {
            a.addProperty(field, call.require(field));
        }
        a.addProperty("post_code", call.param("post_code") == null ? "" : call.param("post_code"));
        a.addProperty("city_id", call.intParam("city_id", 0));
        a.addProperty("district_id", call.intParam("district_id", 0));
        a.addProperty("province_id", call.intParam("province_id", 0));
        int isDefault = call.intParam("is_default", 0);
        if (isDefault == 1) {
            for (JsonElement e : call.store().list("receipt_addresses")) {
                JsonObject other = e.getAsJsonObject();
                if (String.valueOf(call.userId()).equals(text(other, "customer_id"))) {
                    other.addProperty("is_default", 0);
                }
            }
        }
        a.addProperty("is_default", isDefault);
    }

    private static Object addAddress(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject a = new JsonObject();
            long id = store.nextId("receipt_addresses", "receipt_address_id");
            a.addProperty("receipt_address_id", id);
            a.addProperty("customer_id", call.userId());
            a.addProperty("is_validate", 1);
            fill(call, a);
            store.list("receipt_addresses").add(a);
            return String.valueOf(id);
        }
    }

    private static Object updateAddress(ApiCall call) throws ApiError {
        synchronized (call.store()) {
            JsonObject a = myAddress(call);
            JsonObject changed = a.deepCopy();
            fill(call, changed);
            for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
                a.add(e.getKey(), e.getValue());
            }
            return "ok";
        }
    }

    private static Object deleteAddress(ApiCall call) throws ApiError {
        synchronized (call.store()) {
            call.store().list("receipt_addresses").remove(myAddress(call));
            return "ok";
        }
    }
}
