package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Property bills and payments: bills per room, paying one from the wallet balance, the pay server
 * the bill pages ask for a charge, paid records; the wallet; paying a work order (flowers, coupon,
 * balance or a charge); the user's coupons; the pay endpoints of the special event pages.
 *
 * State in the store (seeded from stubs/server/bill-seed.json, items the store lacks):
 * - "bills": bid, room_id, room_address, user_id (the payer when no house binding names one),
 *   bill_title, bill_amount ("120.00"), bill_ispaid 0/1, bill_paytime (seconds), invoice_statu.
 *   A user's rooms are the rooms of their bound houses ("bindings" with status 2, see
 *   HouseEndpoints) and of the bills naming them.
 * - "wallets": userID, money_amount (balance in yuan), flower_num, knife_num. A user without one
 *   has an empty wallet.
 * - "workorders": order_id, order_no, user_id, order_price, order_ispay 0/1 (the work order's own
 *   fields; paying sets order_ispay).
 * - "coupons": ucid, coupon_id, user_id, title, type (1 cash, 2 spend-and-save, 3 discount,
 *   4 fixed price), use_type (1 online, 2 offline), useable_scope (0-3: all or given goods, all or
 *   given services), amount, discount, quota, exchange_explain, end_time (seconds), used 0/1.
 * - "charges": the charges handed out for WeChat/Alipay (id, order_no, channel, amount, paid false):
 *   the payment stand-in never pays, so what they were for stays due.
 * - "special_orders": what the special event pages paid for (order_no, activityId, customerId,
 *   houseId, channel, money, paid).
 *
 * Rules: paying a bill from the balance marks it paid (with its pay time) and lowers the balance;
 * a balance smaller than the bill is refused (110113), a paid bill too (130007). The same for a
 * work order paid from the balance or wholly with flowers and a coupon; flowers beyond the wallet's
 * are refused (110110), a total other than the order's price too (130008).
 */
class BillEndpoints {

    static final String SEED = "stubs/server/bill-seed.json";

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/housekeep/fee/bill_list", call -> billList(call));
        server.on("/v1/housekeep/fee/billpaid_list", call -> paidList(call));
        server.on("/v1/housekeep/fee/balancepay", call -> balancePay(call));
        server.onPublic("/pay/property_fee", call -> propertyFeeCharge(call));
        server.on("/v1/user/wallet", call -> wallet(call));
        server.on("/v1/housekeep/workorder/pay", call -> payWorkOrder(call));
        server.on("/v1/user/coupons/list", call -> coupons(call));
        server.on("/v1/special/index/pay", call -> payActivity(call));
        server.on("/v1/special/index/new_pay", call -> payActivity(call));
    }

    // ------------------------------------------------------------------ seed

    private static final Map<String, String> KEYS = new LinkedHashMap<>();

    static {
        KEYS.put("bills", "bid");
        KEYS.put("wallets", "userID");
        KEYS.put("workorders", "order_id");
        KEYS.put("coupons", "ucid");
    }

    private static void seed(Store store) {
        store.seed(SEED, data -> {
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                String key = KEYS.get(e.getKey());
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    JsonObject o = item.getAsJsonObject();
                    if (key == null || store.find(e.getKey(), key, text(o, key)) == null) {
                        store.list(e.getKey()).add(o.deepCopy());
                    }
                }
            }
        });
    }

    // ------------------------------------------------------------------ bills

    /** The rooms the user pays for: their bound houses and the rooms their bills name. */
    private static Set<String> myRooms(Store store, long userId) {
        Set<String> rooms = new HashSet<>();
        for (JsonElement e : store.list("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (String.valueOf(userId).equals(text(b, "user_id")) && "2".equals(text(b, "status"))) {
                rooms.add(text(b, "room_id"));
            }
        }
        for (JsonElement e : store.list("bills")) {
            JsonObject bill = e.getAsJsonObject();
            if (String.valueOf(userId).equals(text(bill, "user_id"))) {
                rooms.add(text(bill, "room_id"));
            }
        }
        return rooms;
    }

    /** One PropertyBillBean per room with bills: paid when none is due, else the sum due. */
    private static Object billList(ApiCall call) {
        Store store = call.store();
        Map<String, JsonObject> byRoom = new LinkedHashMap<>();
        Map<String, BigDecimal> due = new LinkedHashMap<>();
        synchronized (store) {
            Set<String> rooms = myRooms(store, call.userId());
            for (JsonElement e : store.list("bills")) {
                JsonObject bill = e.getAsJsonObject();
                String room = text(bill, "room_id");
                if (!rooms.contains(room)) {
                    continue;
                }
                if (!byRoom.containsKey(room)) {
                    JsonObject view = new JsonObject();
                    view.addProperty("room_id", Integer.parseInt(room));
                    view.addProperty("room_address", text(bill, "room_address"));
                    byRoom.put(room, view);
                    due.put(room, BigDecimal.ZERO);
                }
                if (!isPaid(bill)) {
                    due.put(room, due.get(room).add(money(text(bill, "bill_amount"))));
                }
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : byRoom.entrySet()) {
            BigDecimal sum = due.get(e.getKey());
            JsonObject view = e.getValue();
            view.addProperty("bill_ispaid", sum.signum() == 0 ? 1 : 0);
            view.addProperty("bill_fee", "￥" + yuan(sum));
            result.add(view);
        }
        return result;
    }

    /** PaymentRecordListBean: the user's paid bills, latest first, a page of them. */
    private static Object paidList(ApiCall call) {
        Store store = call.store();
        String roomFilter = call.param("room_id");
        int start = Math.max(0, call.intParam("start", 0));
        int limit = call.intParam("limit", 10);
        List<JsonObject> paid = new ArrayList<>();
        synchronized (store) {
            Set<String> rooms = myRooms(store, call.userId());
            for (JsonElement e : store.list("bills")) {
                JsonObject bill = e.getAsJsonObject();
                String room = text(bill, "room_id");
                if (isPaid(bill) && rooms.contains(room) && (roomFilter == null || roomFilter.equals(room))) {
                    paid.add(bill);
                }
            }
        }
        paid.sort((a, b) -> Long.compare(number(b, "bill_paytime"), number(a, "bill_paytime")));
        JsonArray rows = new JsonArray();
        for (int i = start; i < paid.size() && i < start + limit; i++) {
            JsonObject bill = paid.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("bid", number(bill, "bid"));
            row.addProperty("bill_amount", yuan(money(text(bill, "bill_amount"))));
            row.addProperty("bill_paytime", number(bill, "bill_paytime"));
            row.addProperty("room_address", text(bill, "room_address"));
            row.addProperty("invoice_statu", number(bill, "invoice_statu"));
            rows.add(row);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", paid.size());
        page.addProperty("limit", limit);
        page.add("rows", rows);
        return page;
    }

    /** Pays the bill from the wallet balance; answers no data, which the app takes as paid. */
    private static Object balancePay(ApiCall call) throws ApiError {
        String bid = call.require("bid");
        Store store = call.store();
        synchronized (store) {
            JsonObject bill = store.find("bills", "bid", bid);
            if (bill == null || !myRooms(store, call.userId()).contains(text(bill, "room_id"))) {
                throw new ApiError(130010, "账单不存在");
            }
            if (isPaid(bill)) {
                throw new ApiError(130007, "账单已缴");
            }
            payFromBalance(store, call.userId(), money(text(bill, "bill_amount")));
            bill.addProperty("bill_ispaid", 1);
            bill.addProperty("bill_paytime", System.currentTimeMillis() / 1000);
        }
        return Answer.NO_DATA;
    }

    /**
     * The pay server the bill page asks (JSON {bid, channel}): a charge for WeChat or Alipay, or
     * {"errorCode": ...}: 100001 a wrong request, 200009 a bill no longer due.
     */
    private static Object propertyFeeCharge(ApiCall call) {
        String bid = call.param("bid");
        String channel = call.param("channel");
        JsonObject error = new JsonObject();
        if (bid == null || !("wx".equals(channel) || "alipay".equals(channel))) {
            error.addProperty("errorCode", 100001);
            return Answer.raw(error.toString());
        }
        Store store = call.store();
        JsonObject charge;
        synchronized (store) {
            JsonObject bill = store.find("bills", "bid", bid);
            if (bill == null) {
                error.addProperty("errorCode", 100001);
                return Answer.raw(error.toString());
            }
            if (isPaid(bill)) {
                error.addProperty("errorCode", 200009);
                return Answer.raw(error.toString());
            }
            charge = newCharge(store, bid, channel, money(text(bill, "bill_amount")));
        }
        return Answer.raw(charge.toString());
    }

    // ------------------------------------------------------------------ wallet

    /** WalletBean: balance, flowers. */
    private static Object wallet(ApiCall call) {
        Store store = call.store();
        synchronized (store) {
            JsonObject wallet = walletOf(store, call.userId());
            JsonObject view = new JsonObject();
            view.addProperty("userID", call.userId());
            view.addProperty("money_amount", money(text(wallet, "money_amount")));
            view.addProperty("flower_num", money(text(wallet, "flower_num")));
            view.addProperty("knife_num", number(wallet, "knife_num"));
            return view;
        }
    }

    /** Takes the amount from the user's balance at once; a smaller balance is refused (110113). */
    static void payFromBalance(Store store, long userId, BigDecimal amount) throws ApiError {
        JsonObject wallet = walletOf(store, userId);
        BigDecimal balance = money(text(wallet, "money_amount"));
        if (balance.compareTo(amount) < 0) {
            throw new ApiError(110113, "余额不足");
        }
        wallet.addProperty("money_amount", balance.subtract(amount));
    }

    static JsonObject walletOf(Store store, long userId) {
        JsonObject wallet = store.find("wallets", "userID", userId);
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("userID", userId);
            wallet.addProperty("money_amount", 0);
            wallet.addProperty("flower_num", 0);
            wallet.addProperty("knife_num", 0);
            store.list("wallets").add(wallet);
        }
        return wallet;
    }

    // ------------------------------------------------------------------ work orders

    /**
     * Pays a work order: flower_deduction flowers, the coupon (coupon_id/ucid), and
     * other_pay_way_price through the channel: "yepay" from the balance, "wx"/"alipay" by a charge
     * (answered as the data; nothing is taken until it is paid, which the stand-in never does), no
     * channel when flowers and the coupon cover it all.
     */
    private static Object payWorkOrder(ApiCall call) throws ApiError {
        String orderId = call.require("order_id");
        String channel = call.param("channel");
        BigDecimal flowers = money(call.param("flower_deduction"));
        BigDecimal other = money(call.param("other_pay_way_price"));
        BigDecimal total = money(call.param("order_total_price"));
        String ucid = call.param("ucid");
        long userId = call.userId();
        Store store = call.store();
        synchronized (store) {
            JsonObject order = store.find("workorders", "order_id", orderId);
            if (order == null || (text(order, "user_id") != null && !String.valueOf(userId).equals(text(order, "user_id")))) {
                throw new ApiError(130010, "订单不存在");
            }
            if (number(order, "order_ispay") == 1) {
                throw new ApiError(130007, "订单已支付");
            }
            if (money(text(order, "order_price")).compareTo(total) != 0) {
                throw new ApiError(130008, "订单金额有误");
            }
            JsonObject wallet = walletOf(store, userId);
            BigDecimal flowerNum = money(text(wallet, "flower_num"));
            if (flowers.compareTo(flowerNum) > 0) {
                throw new ApiError(110110, "鲜花不足");
            }
            JsonObject coupon = null;
            if (ucid != null && !"0".equals(ucid)) {
                coupon = store.find("coupons", "ucid", ucid);
                if (coupon == null || !usable(coupon, userId)) {
                    throw new ApiError(100001, "优惠券不可用");
                }
            }
            if ("wx".equals(channel) || "alipay".equals(channel)) {
                if (other.signum() <= 0) {
                    throw new ApiError(130008, "订单金额有误");
                }
                return newCharge(store, text(order, "order_no") != null ? text(order, "order_no") : orderId, channel, other);
            }
            if ("yepay".equals(channel)) {
                payFromBalance(store, userId, other);
            } else if (channel != null || other.signum() > 0) {
                throw new ApiError(100001, "支付方式有误");
            }
            wallet.addProperty("flower_num", flowerNum.subtract(flowers));
            if (coupon != null) {
                coupon.addProperty("used", 1);
            }
            order.addProperty("order_ispay", 1);
        }
        return Answer.NO_DATA;
    }

    // ------------------------------------------------------------------ coupons

    /**
     * CouponsListBean: the user's coupons, usable (unused, not expired, and among couponsIds when
     * that names some) and the rest.
     */
    private static Object coupons(ApiCall call) {
        long userId = call.userId();
        String ids = call.param("couponsIds");
        Set<String> wanted = ids == null ? null : new HashSet<>(Arrays.asList(ids.split("\\s*,\\s*")));
        JsonArray able = new JsonArray();
        JsonArray unable = new JsonArray();
        Store store = call.store();
        synchronized (store) {
            for (JsonElement e : store.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (!String.valueOf(userId).equals(text(c, "user_id"))) {
                    continue;
                }
                JsonObject view = c.deepCopy();
                view.remove("used");
                view.remove("user_id");
                if (usable(c, userId) && (wanted == null || wanted.contains(text(c, "ucid")))) {
                    able.add(view);
                } else {
                    unable.add(view);
                }
            }
        }
        JsonObject list = new JsonObject();
        list.addProperty("userID", userId);
        list.addProperty("ableUnm", able.size());
        list.addProperty("unAbleUnm", unable.size());
        list.add("ableUseInfo", able);
        list.add("unAbleUseInfo", unable);
        return list;
    }

    private static boolean usable(JsonObject coupon, long userId) {
        long end = number(coupon, "end_time");
        return String.valueOf(userId).equals(text(coupon, "user_id")) && number(coupon, "used") == 0
                && (end == 0 || end > System.currentTimeMillis() / 1000);
    }

    // ------------------------------------------------------------------ special event pages

    /**
     * An event page's payment (activityId, customerId, houseId, channel, money): "yepay" is paid
     * from the balance at once and answered {order_no}; other channels get a charge (with its
     * order_no) that stays unpaid.
     */
    private static Object payActivity(ApiCall call) throws ApiError {
        String activityId = call.require("activityId");
        String channel = call.require("channel");
        BigDecimal amount = money(call.require("money"));
        if (amount.signum() <= 0) {
            throw new ApiError(100001, "金额有误");
        }
        Store store = call.store();
        synchronized (store) {
            String orderNo = "SP" + store.nextId("special_orders", "id");
            JsonObject order = new JsonObject();
            order.addProperty("id", store.nextId("special_orders", "id"));
            order.addProperty("order_no", orderNo);
            order.addProperty("activityId", activityId);
            order.addProperty("customerId", call.param("customerId"));
            order.addProperty("houseId", call.param("houseId"));
            order.addProperty("channel", channel);
            order.addProperty("money", amount);
            order.addProperty("new_pay", call.path().endsWith("new_pay"));
            order.addProperty("paid", false);
            if ("yepay".equals(channel)) {
                payFromBalance(store, call.userId(), amount);
                order.addProperty("paid", true);
                store.list("special_orders").add(order);
                JsonObject answer = new JsonObject();
                answer.addProperty("order_no", orderNo);
                return answer;
            }
            if (!"wx".equals(channel) && !"alipay".equals(channel)) {
                throw new ApiError(100001, "支付方式有误");
            }
            store.list("special_orders").add(order);
            return newCharge(store, orderNo, channel, amount);
        }
    }

    // ------------------------------------------------------------------ charges

    /** A charge as the payment screen reads it: channel, order_no, amount (fen), credential. */
    static JsonObject newCharge(Store store, String orderNo, String channel, BigDecimal yuan) {
        String id = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        JsonObject charge = new JsonObject();
        charge.addProperty("id", id);
        charge.addProperty("object", "charge");
        charge.addProperty("order_no", orderNo);
        charge.addProperty("channel", channel);
        charge.addProperty("amount", yuan.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue());
        charge.addProperty("paid", false);
        JsonObject credential = new JsonObject();
        if ("wx".equals(channel)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appId", "wx_stub_app");
            wx.addProperty("partnerId", "stub_partner");
            wx.addProperty("prepayId", "prepay_" + id);
            wx.addProperty("nonceStr", id.substring(3, 19));
            wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("packageValue", "Sign=WXPay");
            wx.addProperty("sign", id.substring(3));
            credential.add("wx", wx);
        } else {
            JsonObject alipay = new JsonObject();
            alipay.addProperty("orderInfo", "out_trade_no=" + orderNo + "&total_fee=" + yuan(yuan));
            credential.add("alipay", alipay);
        }
        charge.add("credential", credential);
        store.list("charges").add(charge.deepCopy());
        return charge;
    }

    // ------------------------------------------------------------------ helpers

    private static boolean isPaid(JsonObject bill) {
        return number(bill, "bill_ispaid") == 1;
    }

    private static BigDecimal money(String text) {
        if (text == null || text.trim().isEmpty()) {
            return BigDecimal.ZERO.setScale(2);
        }
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    private static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static long number(JsonObject o, String field) {
        String t = text(o, field);
        if (t == null) {
            return 0;
        }
        try {
            return new BigDecimal(t).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
