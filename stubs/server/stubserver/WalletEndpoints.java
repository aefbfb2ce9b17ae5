package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wallet screen's overview (the balance of the user's wallet, see BillEndpoints "wallets") and
 * a recharge: /v1/user/wallet/pay hands out a charge for amount through the pay_type channel
 * ("wx" or "alipay") and keeps the recharge ("recharges": order_no, user_id, amount, channel,
 * paid false). The payment stand-in never pays, so the balance stays as it was. An amount that is
 * not above zero is refused (100001).
 *
 * The flowers and hammers history ("flower_records", seeded from stubs/server/wallet-seed.json
 * when empty): detail_id, user_id, type (0 bounty, 1 village reward, 2 door opening, 4 work order,
 * 5 bought, 6 spent, 7 goods order), flower_num, knife_num, create_time (seconds), village_name,
 * to (users); a follow on a reward or punish post and a work order rated with flowers from the
 * wallet keep one too (type 0 or 1, 4). /allrecord pages the user's records older than
 * create_time, newest first, with the sums of all of them; /tradelist groups the bought/spent/order
 * records by month, /v1/user/reward the flowers (type 1) or hammers (type 2) given to people
 * (records of types 0, 1 and 4), by month.
 *
 * Buying flowers (/v1/service/flower/buy: number, amount at one yuan a flower, pay_type): from the
 * balance ("yepay") the balance goes down, the flowers up and a type 5 record is kept; a balance
 * below the amount is refused (110113), an amount other than the number's price too (130008).
 * Through "wx"/"alipay" a charge is handed out and nothing changes until it is paid (never).
 */
class WalletEndpoints {

    static final String SEED = "stubs/server/wallet-seed.json";

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/user/wallet/allrecord", call -> allRecords(call));
        server.on("/v1/user/wallet/tradelist", call -> byMonth(call, true));
        server.on("/v1/user/reward", call -> byMonth(call, false));
        server.on("/v1/service/flower/buy", call -> buyFlowers(call));
        server.on("/v1/user/wallet/list", call -> overview(call));
        server.on("/v1/user/wallet/pay", call -> recharge(call));
    }

    private static Object overview(ApiCall call) {
        Store store = call.store();
        synchronized (store) {
            JsonObject wallet = BillEndpoints.walletOf(store, call.userId());
            JsonObject view = new JsonObject();
            view.addProperty("balance", new BigDecimal(wallet.get("money_amount").getAsString())
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
            return view;
        }
    }

    private static Object recharge(ApiCall call) throws ApiError {
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.require("amount"));
        } catch (NumberFormatException e) {
            throw new ApiError(100001, "充值金额有误");
        }
        if (amount.signum() <= 0) {
            throw new ApiError(100001, "充值金额有误");
        }
        String channel = call.require("pay_type");
        if (!"wx".equals(channel) && !"alipay".equals(channel)) {
            throw new ApiError(100001, "支付方式有误");
        }
        Store store = call.store();
        synchronized (store) {
            String orderNo = "RC" + (store.list("recharges").size() + 1) + System.currentTimeMillis();
            JsonObject recharge = new JsonObject();
            recharge.addProperty("order_no", orderNo);
            recharge.addProperty("user_id", call.userId());
            recharge.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            recharge.addProperty("channel", channel);
            recharge.addProperty("paid", false);
            store.list("recharges").add(recharge);
            return BillEndpoints.newCharge(store, orderNo, channel, amount);
        }
    }

    private static void seed(Store store) {
        File file = new File(SEED);
        if (!file.isFile()) {
            return;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject data = new JsonParser().parse(text).getAsJsonObject();
            synchronized (store) {
                if (store.list("flower_records").size() == 0) {
                    store.list("flower_records").addAll(data.getAsJsonArray("flower_records").deepCopy());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad seed file " + SEED, e);
        }
    }

    /** The user's records, newest first. */
    private static List<JsonObject> records(ApiCall call) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : call.store().list("flower_records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("user_id").getAsLong() == call.userId()) {
                mine.add(r);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject r) -> -r.get("create_time").getAsLong()));
        return mine;
    }

    private static Object allRecords(ApiCall call) {
        long before = call.intParam("create_time", Integer.MAX_VALUE);
        int limit = call.intParam("limit", 8);
        synchronized (call.store()) {
            List<JsonObject> mine = records(call);
            BigDecimal flowers = BigDecimal.ZERO;
            long knives = 0;
            JsonArray rows = new JsonArray();
            for (JsonObject r : mine) {
                flowers = flowers.add(r.get("flower_num").getAsBigDecimal());
                knives += r.get("knife_num").getAsLong();
                if (r.get("create_time").getAsLong() < before && rows.size() < limit) {
                    rows.add(r.deepCopy());
                }
            }
            JsonObject view = new JsonObject();
            view.addProperty("total", mine.size());
            view.addProperty("limit", limit);
            view.addProperty("flower_sum", flowers);
            view.addProperty("knife_sum", knives);
            view.add("rows", rows);
            return view;
        }
    }

    /** Month groups ({date: "yyyy-MM", rows}) of the trade records or of the rewards of a kind. */
    private static Object byMonth(ApiCall call, boolean trades) {
        int kind = call.intParam("type", 1);
        Map<String, JsonArray> months = new LinkedHashMap<>();
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        synchronized (call.store()) {
            for (JsonObject r : records(call)) {
                int type = r.get("type").getAsInt();
                boolean wanted = trades ? type == 5 || type == 6 || type == 7
                        : (type == 0 || type == 1 || type == 4) && (kind == 1 ? r.get("flower_num").getAsDouble() > 0
                        : r.get("knife_num").getAsLong() > 0);
                if (wanted) {
                    String key = month.format(new Date(r.get("create_time").getAsLong() * 1000));
                    months.computeIfAbsent(key, k -> new JsonArray()).add(r.deepCopy());
                }
            }
        }
        JsonArray view = new JsonArray();
        for (Map.Entry<String, JsonArray> e : months.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("date", e.getKey());
            group.add("rows", e.getValue());
            view.add(group);
        }
        return view;
    }

    private static Object buyFlowers(ApiCall call) throws ApiError {
        int number = call.intParam("number", 0);
        if (number <= 0) {
            throw new ApiError(100001, "请输入购买花朵数量");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.require("amount")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError(100001, "参数错误 amount");
        }
        if (amount.compareTo(BigDecimal.valueOf(number).setScale(2)) != 0) {
            throw new ApiError(130008, "金额有误");
        }
        String channel = call.require("pay_type");
        Store store = call.store();
        synchronized (store) {
            if (!"yepay".equals(channel)) {
                if (!"wx".equals(channel) && !"alipay".equals(channel)) {
                    throw new ApiError(100001, "支付方式有误");
                }
                return BillEndpoints.newCharge(store, "FL" + System.currentTimeMillis(), channel, amount);
            }
            BillEndpoints.payFromBalance(store, call.userId(), amount);
            JsonObject wallet = BillEndpoints.walletOf(store, call.userId());
            wallet.addProperty("flower_num", new BigDecimal(wallet.get("flower_num").getAsString()).add(BigDecimal.valueOf(number)));
            record(store, call.userId(), 5, store.nextId("flower_records", "detail_id"), "flower_num", number, "", new JsonArray());
            return "";
        }
    }

    /** Keeps a record of the user's: number flowers or knives (field); detail_id the post or work order it opens. */
    static void record(Store store, long userId, int type, long detailId, String field, long number, String villageName, JsonArray to) {
        JsonObject record = new JsonObject();
        record.addProperty("detail_id", detailId);
        record.addProperty("user_id", userId);
        record.addProperty("type", type);
        record.addProperty("flower_num", field.equals("flower_num") ? number : 0);
        record.addProperty("knife_num", field.equals("knife_num") ? number : 0);
        record.addProperty("create_time", System.currentTimeMillis() / 1000);
        record.addProperty("village_name", villageName);
        record.add("to", to);
        store.list("flower_records").add(record);
    }
}
