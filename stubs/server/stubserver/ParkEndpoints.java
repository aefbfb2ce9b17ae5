/*
 * Backs the parking, car keeper and EV charging endpoints with JSON rows kept in the shared Store.
 * register must run first: it loads the seed file, but only while "park_villages" is empty,
 * turning the day offsets into epoch seconds, and then maps each path to a handler. Every handler
 * reads its parameters from ApiCall, holds the Store's monitor while it reads or changes rows, and
 * answers a JSON value, Answer.NO_DATA or a raw string. A bad parameter, a row that is not found
 * or a row owned by another user_id ends the call with an ApiError code. Money is taken from the
 * wallet row that BillEndpoints.walletOf returns, and a charging session's cost grows with the
 * wall-clock time since it started until it is stopped.
 */
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Parking, the car keeper and EV charging piles.
 *
 * State in the store (seeded from stubs/server/park-seed.json; day fields count days from today):
 * - "park_villages": parking projects (village_id, village_name), each with its monthly fees
 *   ("fees": month_num, money) and the plates holding a monthly card there ("monthly_cards":
 *   car_id, park_area, park_place, park_level, end_day -> end_time in seconds).
 * - "carports": plates a user has bound (park_user_id from 3001, user_id, village_id, car_id). A
 *   plate with a monthly card in that project reads as car_type 1 (its card's end date gives
 *   is_valid / valid_life: days left, or days overdue); any other plate as car_type 2, paid per
 *   exit.
 * - "park_payments": monthly fees paid (orderno, park_user_id, pay_time, money, month_num,
 *   start_date, end_date, pay_type, ...). Paying from the wallet ("yepay", or no channel) takes the
 *   money from the wallet of BillEndpoints and moves the card's end date on; any other channel
 *   answers a charge the payment stand-in leaves unpaid, and nothing changes.
 * - "park_locks": the smart lock of a carport: lock_status 0 unavailable / 1 locked / 2 unlocked.
 * - "park_passes": entries (pass_type 1) and exits (2) of a carport, listed month by month.
 * - "car_keeper_villages", "car_keepers", "user_cars", "car_orders": the car keeper: the houses a
 *   user asks a keeper for, the keepers' phones per project, the user's cars per house, the calls
 *   booked.
 * - "charging_piles" (pile_id, qrcode: the text of its code, price per kWh) and "charging_sessions":
 *   a session started on a pile charges 0.5 kWh a minute of wall time until stopped; stopping
 *   settles it from the wallet.
 */
class ParkEndpoints {

    static final String SEED = "stubs/server/park-seed.json";

    /** Below this wallet balance a charging session is refused. */
    static final BigDecimal MIN_CHARGING_BALANCE = new BigDecimal("2");

    /** kWh charged per second of a running session. */
    static final double KWH_PER_SECOND = 0.5 / 60;

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/park/carport/lists", ParkEndpoints::carports);
        server.on("/v1/park/carport/delete", ParkEndpoints::deleteCarport);
        server.on("/v1/park/carport/park_village", ParkEndpoints::parkVillages);
        server.on("/v1/park/carport/relate", ParkEndpoints::relate);
        server.on("/v1/park/carport/charge", ParkEndpoints::carportCharge);
        server.on("/v1/park/carport/charge_fee", ParkEndpoints::chargeFee);
        server.on("/v1/park/carport/charge_lists", ParkEndpoints::payments);
        server.on("/v1/park/carport/temp_pay", ParkEndpoints::tempPay);
        server.on("/v1/park/carport/lockstatus", ParkEndpoints::lockStatus);
        server.on("/v1/park/carport/unlock", ParkEndpoints::unlock);
        server.on("/v1/park/carport/record_lists", ParkEndpoints::passes);
        server.on("/v1/car/housekeepCar/cottage_list", ParkEndpoints::keeperVillages);
        server.on("/v1/car/housekeepCar/user_car", call -> "POST".equals(call.method()) ? saveUserCar(call) : userCars(call));
        server.on("/v1/car/housekeepCar/remove_usercar", ParkEndpoints::removeUserCar);
        server.on("/v1/car/housekeepCar/mobile", ParkEndpoints::keeperMobiles);
        server.on("/v1/car/housekeepCar/save_order", ParkEndpoints::saveOrder);
        server.on("/v1/public/huineng/charge", ParkEndpoints::scannedPile);
        server.on("/v1/public/huineng/start", ParkEndpoints::startCharging);
        server.on("/v1/public/huineng/query", ParkEndpoints::queryCharging);
        server.on("/v1/public/huineng/stop", ParkEndpoints::stopCharging);
    }

    // ------------------------------------------------------------------ seed

    private static void seed(Store store) {
        store.seed(SEED, data -> {
            if (store.list("park_villages").size() > 0) {
                return;
            }
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    JsonObject o = item.getAsJsonObject().deepCopy();
                    if (o.has("monthly_cards")) {
                        for (JsonElement card : o.getAsJsonArray("monthly_cards")) {
                            JsonObject c = card.getAsJsonObject();
                            c.addProperty("end_time", dayStart(c.remove("end_day").getAsInt()) + 86399);
                        }
                    }
                    if (o.has("day")) {
                        o.addProperty("pass_time", dayStart(o.remove("day").getAsInt()));
                    }
                    store.list(e.getKey()).add(o);
                }
            }
        });
    }

    // ------------------------------------------------------------------ carports

    /** The user's bound plates, oldest first. */
    private static Object carports(ApiCall call) {
        Store store = call.store();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("carports")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("user_id").getAsLong() == call.userId()) {
                    rows.add(carportView(store, o));
                }
            }
        }
        return rows;
    }

    /** Unbinds the user's plate car_id in village_id. */
    private static Object deleteCarport(ApiCall call) throws ApiError {
        long villageId = call.requireLong("village_id");
        String carId = call.require("car_id");
        Store store = call.store();
        synchronized (store) {
            JsonObject o = userCarport(call, villageId, carId);
            if (o == null) {
                throw new ApiError(160001, "车辆不存在");
            }
            store.list("carports").remove(o);
        }
        return Answer.NO_DATA;
    }

    /** The parking projects a plate can be bound in. */
    private static Object parkVillages(ApiCall call) {
        Store store = call.store();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("park_villages")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject v = new JsonObject();
                v.addProperty("village_id", o.get("village_id").getAsInt());
                v.addProperty("village_name", text(o, "village_name"));
                rows.add(v);
            }
        }
        return rows;
    }

    /**
     * Binds a plate (car_id: a province character, a letter and 5 or 6 letters or digits) in a
     * parking project; a plate already bound there is refused.
     */
    private static Object relate(ApiCall call) throws ApiError {
        long villageId = call.requireLong("village_id");
        String carId = plate(call);
        Store store = call.store();
        synchronized (store) {
            if (store.find("park_villages", "village_id", villageId) == null) {
                throw new ApiError(160003, "停车项目不存在");
            }
            if (userCarport(call, villageId, carId) != null) {
                throw new ApiError(160004, "该车辆已添加");
            }
            JsonObject o = new JsonObject();
            o.addProperty("park_user_id", Math.max(store.nextId("carports", "park_user_id"), 3001));
            o.addProperty("user_id", call.userId());
            o.addProperty("village_id", villageId);
            o.addProperty("car_id", carId);
            store.list("carports").add(o);
        }
        return Answer.NO_DATA;
    }

    /** A monthly carport with its fee options, for the payment screen. */
    private static Object carportCharge(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject carport = ownCarport(call);
            JsonObject card = ownMonthlyCard(store, carport);
            JsonObject view = carportView(store, carport);
            view.addProperty("park_user_id", text(carport, "park_user_id"));
            view.addProperty("village_id", text(carport, "village_id"));
            view.addProperty("park_id", text(carport, "village_id"));
            view.addProperty("park_level", text(card, "park_level"));
            view.addProperty("end_time", String.valueOf(card.get("end_time").getAsLong()));
            view.add("fee", village(store, carport).getAsJsonArray("fees").deepCopy());
            return view;
        }
    }

    /**
     * Pays month_num months of a monthly card: money must be that option's price. From the wallet
     * (pay_type yepay or empty) the balance pays at once and the card runs on from its end date
     * (or from today when it has lapsed); with another channel a charge is answered and left
     * unpaid.
     */
    private static Object chargeFee(ApiCall call) throws ApiError {
        int months = call.intParam("month_num", 0);
        BigDecimal money = amount(call.require("money"));
        String payType = call.param("pay_type") == null ? "" : call.param("pay_type");
        Store store = call.store();
        synchronized (store) {
            JsonObject carport = ownCarport(call);
            JsonObject card = ownMonthlyCard(store, carport);
            BigDecimal price = null;
            for (JsonElement f : village(store, carport).getAsJsonArray("fees")) {
                if (f.getAsJsonObject().get("month_num").getAsInt() == months) {
                    price = f.getAsJsonObject().get("money").getAsBigDecimal();
                }
            }
            if (price == null || price.compareTo(money) != 0) {
                throw new ApiError(100001, "缴费金额不正确");
            }
            String orderNo = "PK" + System.currentTimeMillis() + (int) (Math.random() * 1000);
            JsonObject answer = new JsonObject();
            answer.addProperty("order_no", orderNo);
            if (!payType.isEmpty() && !"yepay".equals(payType)) {
                answer.addProperty("id", "ch_" + UUID.randomUUID().toString().replace("-", ""));
                answer.addProperty("channel", payType);
                answer.addProperty("amount", money.movePointRight(2).intValue());
                answer.addProperty("paid", false);
                return answer.toString();
            }
            payFromWallet(store, call.userId(), money);
            long oldEnd = card.get("end_time").getAsLong();
            long start = Math.max(oldEnd + 1, dayStart(0));
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start * 1000);
            c.add(Calendar.MONTH, months);
            long newEnd = c.getTimeInMillis() / 1000 - 1;
            card.addProperty("end_time", newEnd);
            JsonObject pay = new JsonObject();
            pay.addProperty("orderno", orderNo);
            pay.addProperty("park_user_id", carport.get("park_user_id").getAsLong());
            pay.addProperty("pay_time", System.currentTimeMillis() / 1000);
            pay.addProperty("money", money);
            pay.addProperty("month_num", months);
            pay.addProperty("start_date", date(start));
            pay.addProperty("end_date", date(newEnd));
            pay.addProperty("pay_type", "余额支付");
            pay.addProperty("park_level", text(card, "park_level"));
            pay.addProperty("park_place", text(card, "park_place"));
            store.list("park_payments").add(pay);
            return answer.toString();
        }
    }

    /** The carport's fees paid, newest first, before pay_time when given; limit rows (10). */
    private static Object payments(ApiCall call) throws ApiError {
        long before = call.param("pay_time") == null ? Long.MAX_VALUE : call.requireLong("pay_time");
        int limit = call.intParam("limit", 10);
        Store store = call.store();
        JsonArray rows = new JsonArray();
        synchronized (store) {
            JsonObject carport = ownCarport(call);
            JsonArray all = store.list("park_payments");
            for (int i = all.size() - 1; i >= 0 && rows.size() < limit; i--) {
                JsonObject p = all.get(i).getAsJsonObject();
                if (p.get("park_user_id").getAsLong() == carport.get("park_user_id").getAsLong()
                        && p.get("pay_time").getAsLong() < before) {
                    rows.add(p.deepCopy());
                }
            }
        }
        JsonObject page = new JsonObject();
        page.add("rows", rows);
        return page;
    }

    /**
     * Pays a temporary stay (village_id, car_id, pay_money, pay_type) in the answer shape the
     * web pay action reads: {"errorCode": 0, "data": charge or "" when paid from the wallet}.
     */
    private static Object tempPay(ApiCall call) {
        JsonObject answer = new JsonObject();
        try {
            String carId = call.require("car_id");
            BigDecimal money = amount(call.require("pay_money"));
            if (money.signum() <= 0) {
                throw new ApiError(100001, "参数错误");
            }
            String payType = call.param("pay_type") == null ? "" : call.param("pay_type");
            Store store = call.store();
            synchronized (store) {
                if (store.find("park_villages", "village_id", call.require("village_id")) == null) {
                    throw new ApiError(100001, "参数错误");
                }
                String orderNo = "TP" + System.currentTimeMillis();
                if ("yepay".equals(payType)) {
                    payFromWallet(store, call.userId(), money);
                    JsonObject pay = new JsonObject();
                    pay.addProperty("orderno", orderNo);
                    pay.addProperty("user_id", call.userId());
                    pay.addProperty("car_id", carId);
                    pay.addProperty("money", money);
                    pay.addProperty("pay_time", System.currentTimeMillis() / 1000);
                    store.list("park_temp_payments").add(pay);
                    answer.addProperty("data", "");
                } else {
                    JsonObject charge = new JsonObject();
                    charge.addProperty("order_no", orderNo);
                    charge.addProperty("channel", payType);
                    charge.addProperty("amount", money.movePointRight(2).intValue());
                    charge.addProperty("paid", false);
                    answer.addProperty("data", charge.toString());
                }
                answer.addProperty("errorCode", 0);
                answer.addProperty("msg", "ok");
            }
        } catch (ApiError e) {
            answer.addProperty("errorCode", e.code);
            answer.addProperty("msg", e.getMessage());
        }
        return Answer.raw(answer.toString());
    }

    // ------------------------------------------------------------------ smart lock

    private static Object lockStatus(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject lock = lockOf(store, ownCarport(call));
            JsonObject view = new JsonObject();
            view.addProperty("park_user_id", lock.get("park_user_id").getAsLong());
            view.addProperty("lock_status", lock.get("lock_status").getAsInt());
            view.addProperty("last_unlock_time", lock.get("last_unlock_time").getAsLong());
            return view;
        }
    }

    /** Lowers a locked carport's lock (status 1 -> 2) and records the entry. */
    private static Object unlock(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject carport = ownCarport(call);
            JsonObject lock = lockOf(store, carport);
            if (lock.get("lock_status").getAsInt() != 1) {
                throw new ApiError(160006, "车位锁当前不可开锁");
            }
            long now = System.currentTimeMillis() / 1000;
            lock.addProperty("lock_status", 2);
            lock.addProperty("last_unlock_time", now);
            JsonObject pass = new JsonObject();
            pass.addProperty("park_user_id", carport.get("park_user_id").getAsLong());
            pass.addProperty("pass_time", now);
            pass.addProperty("time", new SimpleDateFormat("HH:mm", Locale.ROOT).format(now * 1000));
            pass.addProperty("pass_type", 1);
            store.list("park_passes").add(pass);
        }
        return Answer.NO_DATA;
    }

    /**
     * The carport's entries and exits grouped by month (yyyy-MM), newest month first, three
     * months a page, from start_month (that month excluded) when given.
     */
    private static Object passes(ApiCall call) throws ApiError {
        String startMonth = call.param("start_month");
        Store store = call.store();
        Map<String, JsonArray> months = new LinkedHashMap<>();
        synchronized (store) {
            long parkUserId = ownCarport(call).get("park_user_id").getAsLong();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : store.list("park_passes")) {
                if (e.getAsJsonObject().get("park_user_id").getAsLong() == parkUserId) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("pass_time").getAsLong(), a.get("pass_time").getAsLong()));
            String[] weekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            for (JsonObject p : mine) {
                long ms = p.get("pass_time").getAsLong() * 1000;
                String month = new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(ms);
                if (startMonth != null && !startMonth.isEmpty() && month.compareTo(startMonth) >= 0) {
                    continue;
                }
                if (!months.containsKey(month) && months.size() == 3) {
                    break;
                }
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(ms);
                JsonObject row = new JsonObject();
                row.addProperty("date", new SimpleDateFormat("MM-dd", Locale.ROOT).format(ms));
                row.addProperty("weekday", weekdays[c.get(Calendar.DAY_OF_WEEK) - 1]);
                row.addProperty("time", text(p, "time"));
                row.addProperty("pass_type", p.get("pass_type").getAsInt());
                months.computeIfAbsent(month, k -> new JsonArray()).add(row);
            }
        }
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, JsonArray> m : months.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("month", m.getKey());
            o.add("rows", m.getValue());
            answer.add(o);
        }
        return answer;
    }

    // ------------------------------------------------------------------ car keeper

    private static Object keeperVillages(ApiCall call) {
        return mine(call.store(), "car_keeper_villages", call.userId(), null, 0);
    }

    private static Object userCars(ApiCall call) throws ApiError {
        return mine(call.store(), "user_cars", call.userId(), "cottage_id", call.requireLong("cottage_id"));
    }

    /**
     * Adds a car to a house (user_car_id 0) or changes one of the user's cars; the plate and the
     * car type are required. Answers the car's user_car_id.
     */
    private static Object saveUserCar(ApiCall call) throws ApiError {
        String carId = plate(call);
        String carName = call.require("car_name");
        long cottageId = call.requireLong("cottage_id");
        long id = call.param("user_car_id") == null ? 0 : call.requireLong("user_car_id");
        Store store = call.store();
        synchronized (store) {
            JsonObject car;
            if (id == 0) {
                car = new JsonObject();
                id = Math.max(store.nextId("user_cars", "user_car_id"), 7001);
                car.addProperty("user_car_id", id);
                car.addProperty("user_id", call.userId());
                store.list("user_cars").add(car);
            } else {
                car = ownUserCar(call, id);
            }
            car.addProperty("cottage_id", cottageId);
            car.addProperty("car_id", carId);
            car.addProperty("car_name", carName);
            car.addProperty("brand_name", call.param("brand_name"));
            car.addProperty("company_name", call.param("company_name"));
            car.addProperty("color", call.intParam("color", 0));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("user_car_id", id);
        return answer;
    }

    private static Object removeUserCar(ApiCall call) throws ApiError {
        long id = call.requireLong("user_car_id");
        Store store = call.store();
        synchronized (store) {
            JsonObject car = ownUserCar(call, id);
            store.list("user_cars").remove(car);
        }
        return Answer.NO_DATA;
    }

    private static Object keeperMobiles(ApiCall call) throws ApiError {
        long villageId = call.requireLong("village_id");
        Store store = call.store();
        JsonArray rows = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("car_keepers")) {
                if (e.getAsJsonObject().get("village_id").getAsLong() == villageId) {
                    JsonObject k = e.getAsJsonObject().deepCopy();
                    k.remove("village_id");
                    rows.add(k);
                }
            }
        }
        return rows;
    }

    /** Books a keeper for one of the user's cars (user_car_id, truename, mobile, address). */
    private static Object saveOrder(ApiCall call) throws ApiError {
        long id = call.requireLong("user_car_id");
        String name = call.require("truename");
        String mobile = call.require("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(100001, "手机号格式不正确");
        }
        Store store = call.store();
        synchronized (store) {
            JsonObject car = ownUserCar(call, id);
            JsonObject order = new JsonObject();
            order.addProperty("order_id", Math.max(store.nextId("car_orders", "order_id"), 1));
            order.addProperty("user_car_id", id);
            order.addProperty("car_id", text(car, "car_id"));
            order.addProperty("truename", name);
            order.addProperty("mobile", mobile);
            order.addProperty("address", call.param("address"));
            order.addProperty("create_time", System.currentTimeMillis() / 1000);
            store.list("car_orders").add(order);
        }
        return Answer.NO_DATA;
    }

    // ------------------------------------------------------------------ EV charging

    /**
     * ChargingPileStateBean of the pile whose code reads qrcode: its price, the wallet's balance,
     * and can 1 when the user's own session runs on it; refused while another's does (10403).
     */
    private static Object scannedPile(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject pile = store.find("charging_piles", "qrcode", call.require("qrcode"));
            if (pile == null) {
                throw new ApiError(500002, "充电桩不存在");
            }
            int mine = 0;
            for (JsonElement e : store.list("charging_sessions")) {
                JsonObject s = e.getAsJsonObject();
                if (text(pile, "pile_id").equals(text(s, "pile_id")) && s.get("stoped").getAsInt() == 0) {
                    if (s.get("user_id").getAsLong() != call.userId()) {
                        throw new ApiError(10403, "充电桩已被使用");
                    }
                    mine = 1;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("pile_id", text(pile, "pile_id"));
            answer.add("price", pile.get("price"));
            answer.addProperty("can", mine);
            answer.addProperty("user_money", amount(text(BillEndpoints.walletOf(store, call.userId()), "money_amount")));
            return answer;
        }
    }

    /** Starts a session on pile_id; refused (110113) when the wallet holds less than 2 yuan. */
    private static Object startCharging(ApiCall call) throws ApiError {
        String pileId = call.require("pile_id");
        Store store = call.store();
        synchronized (store) {
            if (store.find("charging_piles", "pile_id", pileId) == null) {
                throw new ApiError(500002, "充电桩不存在");
            }
            for (JsonElement e : store.list("charging_sessions")) {
                JsonObject s = e.getAsJsonObject();
                if (pileId.equals(text(s, "pile_id")) && s.get("stoped").getAsInt() == 0) {
                    throw new ApiError(500012, "充电桩正在充电");
                }
            }
            BigDecimal balance = amount(text(BillEndpoints.walletOf(store, call.userId()), "money_amount"));
            if (balance.compareTo(MIN_CHARGING_BALANCE) < 0) {
                throw new ApiError(110113, "余额不足");
            }
            JsonObject s = new JsonObject();
            s.addProperty("seq", "CH" + System.currentTimeMillis());
            s.addProperty("pile_id", pileId);
            s.addProperty("user_id", call.userId());
            s.addProperty("start_time", System.currentTimeMillis() / 1000);
            s.addProperty("stoped", 0);
            store.list("charging_sessions").add(s);
            JsonObject answer = new JsonObject();
            answer.addProperty("user_id", call.userId());
            answer.addProperty("pile_id", pileId);
            answer.addProperty("seq", text(s, "seq"));
            return answer;
        }
    }

    private static Object queryCharging(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            return sessionState(store, session(call));
        }
    }

    /** Stops the session and pays what it used from the wallet. */
    private static Object stopCharging(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject s = session(call);
            if (s.get("stoped").getAsInt() == 1) {
                throw new ApiError(500014, "充电已结束");
            }
            JsonObject state = sessionState(store, s);
            BigDecimal cost = state.get("money").getAsBigDecimal();
            JsonObject wallet = BillEndpoints.walletOf(store, call.userId());
            BigDecimal balance = amount(text(wallet, "money_amount"));
            cost = cost.min(balance);
            wallet.addProperty("money_amount", balance.subtract(cost));
            s.addProperty("stoped", 1);
            s.addProperty("stop_time", System.currentTimeMillis() / 1000);
            s.addProperty("stop_reason", 1);
            s.addProperty("energy", state.get("energy").getAsBigDecimal());
            s.addProperty("trade_money", cost);
            JsonObject answer = new JsonObject();
            answer.addProperty("user_id", call.userId());
            answer.addProperty("pile_id", text(s, "pile_id"));
            answer.addProperty("seq", text(s, "seq"));
            return answer;
        }
    }

    private static JsonObject session(ApiCall call) throws ApiError {
        String seq = call.require("seq");
        JsonObject s = call.store().find("charging_sessions", "seq", seq);
        if (s == null || s.get("user_id").getAsLong() != call.userId() || !call.require("pile_id").equals(text(s, "pile_id"))) {
            throw new ApiError(500014, "充电订单不存在");
        }
        return s;
    }

    private static JsonObject sessionState(Store store, JsonObject s) throws ApiError {
        long now = System.currentTimeMillis() / 1000;
        BigDecimal price = store.find("charging_piles", "pile_id", text(s, "pile_id")).get("price").getAsBigDecimal();
        boolean stopped = s.get("stoped").getAsInt() == 1;
        long start = s.get("start_time").getAsLong();
        BigDecimal energy = stopped ? s.get("energy").getAsBigDecimal()
                : BigDecimal.valueOf((now - start) * KWH_PER_SECOND).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal money = energy.multiply(price).setScale(2, BigDecimal.ROUND_HALF_UP);
        JsonObject o = new JsonObject();
        o.addProperty("pile_id", text(s, "pile_id"));
        o.addProperty("seq", text(s, "seq"));
        o.addProperty("price", price);
        o.addProperty("timestamp", now);
        o.addProperty("start_time", start);
        o.addProperty("started", 1);
        o.addProperty("energy", energy);
        o.addProperty("money", money);
        o.addProperty("duration", (stopped ? s.get("stop_time").getAsLong() : now) - start);
        o.addProperty("stoped", stopped ? 1 : 0);
        o.addProperty("stop_time", stopped ? s.get("stop_time").getAsLong() : 0);
        o.addProperty("stop_reason", stopped ? s.get("stop_reason").getAsInt() : 0);
        o.addProperty("ended", stopped ? 1 : 0);
        o.addProperty("trade_money", stopped ? s.get("trade_money").getAsBigDecimal() : money);
        o.addProperty("user_money", amount(text(BillEndpoints.walletOf(store, s.get("user_id").getAsLong()), "money_amount")));
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject carportView(Store store, JsonObject carport) {
        JsonObject v = new JsonObject();
        JsonObject village = village(store, carport);
        JsonObject card = monthlyCard(store, carport);
        v.addProperty("park_user_id", carport.get("park_user_id").getAsLong());
        v.addProperty("user_id", carport.get("user_id").getAsLong());
        v.addProperty("car_id", text(carport, "car_id"));
        v.addProperty("village_id", carport.get("village_id").getAsLong());
        v.addProperty("village_name", village == null ? "" : text(village, "village_name"));
        if (card != null) {
            long days = (card.get("end_time").getAsLong() - dayStart(0)) / 86400;
            boolean valid = card.get("end_time").getAsLong() >= dayStart(0);
            v.addProperty("car_type", 1);
            v.addProperty("park_type", "月卡");
            v.addProperty("park_area", text(card, "park_area"));
            v.addProperty("park_place", text(card, "park_place"));
            v.addProperty("is_valid", valid ? 1 : 0);
            v.addProperty("valid_life", valid ? days : (dayStart(0) - card.get("end_time").getAsLong()) / 86400 + 1);
        } else {
            v.addProperty("car_type", 2);
            v.addProperty("park_type", "临时车");
            v.addProperty("is_valid", 1);
            v.addProperty("valid_life", 0);
        }
        return v;
    }

    private static JsonObject village(Store store, JsonObject carport) {
        return store.find("park_villages", "village_id", carport.get("village_id").getAsLong());
    }

    private static JsonObject monthlyCard(Store store, JsonObject carport) {
        JsonObject village = village(store, carport);
        if (village == null) {
            return null;
        }
        for (JsonElement e : village.getAsJsonArray("monthly_cards")) {
            if (text(e.getAsJsonObject(), "car_id").equals(text(carport, "car_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userCarport(ApiCall call, long villageId, String carId) {
        for (JsonElement e : call.store().list("carports")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsLong() == call.userId() && o.get("village_id").getAsLong() == villageId
                    && text(o, "car_id").equalsIgnoreCase(carId)) {
                return o;
            }
        }
        return null;
    }

    /** The carport park_user_id of the calling user. */
    private static JsonObject ownCarport(ApiCall call) throws ApiError {
        JsonObject o = call.store().find("carports", "park_user_id", call.requireLong("park_user_id"));
        if (o == null || o.get("user_id").getAsLong() != call.userId()) {
            throw new ApiError(160001, "车辆不存在");
        }
        return o;
    }

    /** The carport's monthly card; refused (160005) when the plate has none. */
    private static JsonObject ownMonthlyCard(Store store, JsonObject carport) throws ApiError {
        JsonObject card = monthlyCard(store, carport);
        if (card == null) {
            throw new ApiError(160005, "该车辆没有月卡");
        }
        return card;
    }

    /** The car user_car_id of the calling user. */
    private static JsonObject ownUserCar(ApiCall call, long id) throws ApiError {
        JsonObject car = call.store().find("user_cars", "user_car_id", id);
        if (car == null || car.get("user_id").getAsLong() != call.userId()) {
            throw new ApiError(160007, "车辆不存在");
        }
        return car;
    }

    /** The param car_id as a plate (a province character, a letter and 5 or 6 letters or digits), upper case. */
    private static String plate(ApiCall call) throws ApiError {
        String carId = call.require("car_id").trim().toUpperCase(Locale.ROOT);
        if (!carId.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
            throw new ApiError(160002, "车牌号格式不正确");
        }
        return carId;
    }

    private static JsonObject lockOf(Store store, JsonObject carport) {
        JsonObject lock = store.find("park_locks", "park_user_id", carport.get("park_user_id").getAsLong());
        if (lock == null) {
            lock = new JsonObject();
            lock.addProperty("park_user_id", carport.get("park_user_id").getAsLong());
            lock.addProperty("lock_status", 0);
            lock.addProperty("last_unlock_time", 0);
            store.list("park_locks").add(lock);
        }
        return lock;
    }

    private static void payFromWallet(Store store, long userId, BigDecimal money) throws ApiError {
        JsonObject wallet = BillEndpoints.walletOf(store, userId);
        BigDecimal balance = amount(text(wallet, "money_amount"));
        if (balance.compareTo(money) < 0) {
            throw new ApiError(200003, "余额不足");
        }
        wallet.addProperty("money_amount", balance.subtract(money));
    }

    private static JsonArray mine(Store store, String list, long userId, String field, long value) {
        JsonArray rows = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list(list)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("user_id").getAsLong() == userId && (field == null || o.get(field).getAsLong() == value)) {
                    rows.add(o.deepCopy());
                }
            }
        }
        return rows;
    }

    /** Start of today plus days, in seconds. */
    static long dayStart(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis() / 1000;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(seconds * 1000);
    }

    private static BigDecimal amount(String text) throws ApiError {
        try {
            return new BigDecimal(text == null || text.isEmpty() ? "0" : text);
        } catch (NumberFormatException e) {
            throw new ApiError(100001, "金额不正确");
        }
    }
}
