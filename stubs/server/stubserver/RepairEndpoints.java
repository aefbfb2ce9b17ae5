/*
 * Serves the repair, staff, questionnaire, feedback and village-report routes from the shared
 * in-memory Store, which register fills from the seed file before wiring the paths; only
 * collections that are still empty get seeded. Handlers that read and then change data hold the
 * store's lock for the whole step. An order's handle status moves one step at a time through
 * advance: 0 to 1 attaches the named or first listed employee as starinfo, and 1 to 2 may set a
 * price. Flowers either come off the wallet's flower_num or go into an unpaid charge in cents, so
 * a rate of 2.50 times 3 flowers gives 750.
 */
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
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Repairs and work orders, the property team and its staff, questionnaires, feedback with its
 * common questions and replies, the housekeeper switch and chat sign-up, and the village service report.
 *
 * State in the store (seeded from stubs/server/repair-seed.json, collections the store lacks):
 * - "workorders" (shared with BillEndpoints, which pays them): order_id, order_no, user_id,
 *   order_description, user_address, village_id, room_id, contact_phone, order_cate,
 *   order_service_type 0 free / 1 paid, order_price, order_ispay, order_handle_status 0 new,
 *   1 in progress, 2 done; order_evaluate_status 0/1, order_cancel_status, order_is_complain,
 *   order_handle_time, create_time (seconds), schedule [{schedule_content, create_time}],
 *   starinfo (the staff member who took it), evaluate {evaluate_content, evaluate_starlevel,
 *   evaluate_create_time}, pictures [{url, width, height}], deleted.
 * - "service_types", "employee_teams", "employees" (userID, starID, truename, role_name,
 *   department, team_id, village_id, flower_rate, manager 0/1 ...), "employee_evaluates"
 *   (starID, starlevel, evaluate, create_time), "feedback_problems", "feedbacks" (id, user_id,
 *   content, content_type, pictures, reply, create_time), "butler_villages" (ids of villages whose
 *   housekeeper is open), "questionnaires" (qu_id, qv_id, village_id, qu_title, questions),
 *   "questionnaire_answers" (user_id, qv_id, questions), "rewards", "village_data",
 *   "village_satisfaction", "im_users" (who signed up for the housekeeper chat, with their manager).
 *
 * Work order states: a new order is 0 (new); staff take it (1, in progress, /handle status 1)
 * and finish it (2, done, /handle status 2); the owner then rates it (evaluate status 1), or
 * complains (convert), or deletes it. Unfinished orders are listed by /list, rated, complained and
 * cancelled ones by /history_list; a deleted order's detail has no order_id.
 */
class RepairEndpoints {

    static final String SEED = "stubs/server/repair-seed.json";

    static void register(StubServer server) {
        seed(server.store());
        server.on("/v1/housekeep/workorder", call -> createOrder(call));
        server.on("/v1/housekeep/workorder/service_type", call -> call.store().list("service_types"));
        server.on("/v1/housekeep/workorder/list", call -> orderPage(call, false));
        server.on("/v1/housekeep/workorder/history_list", call -> orderPage(call, true));
        server.on("/v1/housekeep/workorder/detail", call -> orderDetail(call));
        server.on("/v1/housekeep/workorder/delete", call -> deleteOrder(call));
        server.on("/v1/housekeep/workorder/convert", call -> complain(call));
        server.on("/v1/housekeep/workorder/evaluate", call -> evaluate(call));
        server.on("/v1/housekeep/workorder/unfinished", call -> unrated(call));
        server.on("/v1/housekeep/workorder/handle", call -> handle(call));
        server.on("/v1/user/reward/pay", call -> rewardPay(call));
        server.on("/v1/employee/team/tag", call -> call.store().list("employee_teams"));
        server.on("/v1/employee/team/lists", call -> teamMembers(call));
        server.on("/v1/employee/team", call -> departments(call));
        server.on("/v1/employee", call -> employee(call));
        server.on("/v1/employee/signin/evaluate", call -> employeeRatings(call));
        server.on("/v1/questionnaire/question", call -> questionnaires(call));
        server.on("/v1/questionnaire/question/questions", call -> questionnaire(call));
        server.on("/v1/questionnaire/question/submit", call -> submitAnswers(call));
        server.on("/v1/public/feedback", call -> submitFeedback(call));
        server.on("/v1/public/feedback/problem_list", call -> call.store().list("feedback_problems"));
        server.on("/v1/public/feedback/reply_list", call -> feedbackReplies(call));
        server.on("/v1/village/Notice/butler", call -> butler(call));
        server.onPublic("/im-service/wx/user/registerMobile", call -> registerMobile(call));
        server.on("/v1/village/index/village_data", call -> villageData(call));
        server.on("/v1/village/index/satisfaction", call -> satisfaction(call));
    }

    private static void seed(Store store) {
        File file = new File(SEED);
        if (!file.isFile()) {
            return;
        }
        try {
            JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (store) {
                for (java.util.Map.Entry<String, JsonElement> e : data.entrySet()) {
                    if (store.list(e.getKey()).size() == 0) {
                        for (JsonElement item : e.getValue().getAsJsonArray()) {
                            store.list(e.getKey()).add(item.deepCopy());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad seed file " + SEED, e);
        }
    }

    // ------------------------------------------------------------------ work orders

    private static Object createOrder(ApiCall call) throws ApiError {
        String description = call.require("description");
        long userId = call.userId();
        Store store = call.store();
        synchronized (store) {
            long id = Math.max(store.nextId("workorders", "order_id"), 10001);
            long now = now();
            JsonObject order = new JsonObject();
            order.addProperty("order_id", id);
            order.addProperty("order_no", "WO" + id);
            order.addProperty("user_id", userId);
            order.addProperty("order_description", description);
            order.addProperty("user_address", call.param("user_address"));
            order.addProperty("village_id", call.param("village_id"));
            order.addProperty("room_id", call.param("room_id"));
            order.addProperty("contact_phone", call.param("contact_phone"));
            order.addProperty("service_type", call.param("service_type"));
            order.addProperty("service_child_type", call.param("service_child_type"));
            order.addProperty("service_id", call.param("service_id"));
            order.addProperty("order_cate", call.intParam("order_cate", 1));
            order.addProperty("order_service_type", 0);
            order.addProperty("order_price", 0);
            order.addProperty("order_ispay", 0);
            order.addProperty("order_handle_status", 0);
            order.addProperty("order_evaluate_status", 0);
            order.addProperty("order_cancel_status", 0);
            order.addProperty("order_is_complain", 0);
            order.addProperty("order_isexpress", 0);
            String handleTime = call.param("handle_time");
            order.addProperty("order_handle_time", handleTime == null ? 0 : Long.parseLong(handleTime));
            order.addProperty("create_time", now);
            JsonArray pictures = new JsonArray();
            for (UploadedFile f : call.files()) {
                JsonObject p = new JsonObject();
                p.addProperty("url", call.server().serve("/uploads/workorder/" + id + "/" + f.fileName, f));
                p.addProperty("width", 400);
                p.addProperty("height", 300);
                pictures.add(p);
            }
            order.add("pictures", pictures);
            order.add("schedule", new JsonArray());
            addStep(order, "工单已提交，等待受理");
            store.list("workorders").add(order);
            return String.valueOf(id);
        }
    }

    private static JsonObject myOrder(ApiCall call, String idParam) throws ApiError {
        String id = call.require(idParam);
        JsonObject order = call.store().find("workorders", "order_id", id);
        if (order == null || !String.valueOf(call.userId()).equals(text(order, "user_id"))) {
            throw new ApiError(130010, "工单不存在");
        }
        return order;
    }

    private static boolean isHistory(JsonObject order) {
        return number(order, "order_evaluate_status") == 1 || number(order, "order_cancel_status") == 1
                || number(order, "order_is_complain") == 1;
    }

    private static Object orderPage(ApiCall call, boolean history) {
        int start = call.intParam("start", 0);
        int limit = call.intParam("limit", 20);
        Store store = call.store();
        JsonArray mine = new JsonArray();
        synchronized (store) {
            JsonArray all = store.list("workorders");
            // newest first
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (String.valueOf(call.userId()).equals(text(o, "user_id")) && number(o, "deleted") == 0
                        && isHistory(o) == history) {
                    mine.add(o.deepCopy());
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = start; i < mine.size() && rows.size() < limit; i++) {
            rows.add(mine.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", mine.size());
        page.addProperty("limit", limit);
        page.add("rows", rows);
        return page;
    }

    private static Object orderDetail(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject order = myOrder(call, "order_id");
            if (number(order, "deleted") == 1) {
                return new JsonObject();
            }
            return order.deepCopy();
        }
    }

    private static Object deleteOrder(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject order = myOrder(call, "order_id");
            if (number(order, "order_handle_status") == 1) {
                throw new ApiError(130011, "工单处理中，不能删除");
            }
            order.addProperty("deleted", 1);
            return "ok";
        }
    }

    private static Object complain(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject order = myOrder(call, "order_id");
            if (number(order, "order_handle_status") != 2) {
                throw new ApiError(130012, "工单未完成");
            }
            if (number(order, "order_evaluate_status") == 1) {
                throw new ApiError(130013, "工单已评价");
            }
            order.addProperty("order_is_complain", 1);
            addStep(order, "已转为投诉，客服将联系您");
            return "ok";
        }
    }

    /**
     * The owner rates a done order: the house staff's stars (kf_starlevel, or yg_starlevel),
     * comment, and flowers (yg_number): from the wallet's flowers, or bought through a charge when
     * pay_type (wx/alipay) is given, in which case the answer is the charge.
     */
    private static Object evaluate(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject order = myOrder(call, "orderid");
            if (number(order, "order_handle_status") != 2) {
                throw new ApiError(130012, "工单未完成");
            }
            if (number(order, "order_evaluate_status") == 1) {
                throw new ApiError(130013, "工单已评价");
            }
            int stars = call.intParam("kf_starlevel", 0) > 0 ? call.intParam("kf_starlevel", 0) : call.intParam("yg_starlevel", 0);
            if (stars < 1 || stars > 5) {
                throw new ApiError(100001, "评分应为1到5星");
            }
            int flowers = call.intParam("yg_number", 0) + call.intParam("kf_number", 0);
            String payType = call.param("pay_type");
            JsonObject starinfo = order.has("starinfo") && order.get("starinfo").isJsonObject() ? order.getAsJsonObject("starinfo") : null;
            Object answer = "ok";
            if (flowers > 0) {
                if (payType != null) {
                    BigDecimal rate = money(starinfo == null ? null : text(starinfo, "flower_rate"));
                    answer = charge(store, text(order, "order_no"), payType, rate.multiply(BigDecimal.valueOf(flowers))).toString();
                } else {
                    JsonObject wallet = store.find("wallets", "userID", call.userId());
                    long have = wallet == null ? 0 : number(wallet, "flower_num");
                    if (have < flowers) {
                        throw new ApiError(110110, "小红花不足");
                    }
                    wallet.addProperty("flower_num", have - flowers);
                    JsonArray to = new JsonArray();
                    if (starinfo != null) {
                        to.add(starinfo.deepCopy());
                    }
                    WalletEndpoints.record(store, call.userId(), 4, number(order, "order_id"), "flower_num", flowers,
                            text(store.find("villages", "village_id", text(order, "village_id")), "village_name"), to);
                }
            }
            JsonObject eval = new JsonObject();
            eval.addProperty("evaluate_content", call.param("content") == null ? "" : call.param("content"));
            eval.addProperty("evaluate_starlevel", stars);
            eval.addProperty("evaluate_create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            order.add("evaluate", eval);
            order.addProperty("order_evaluate_status", 1);
            addStep(order, "已评价");
            if (starinfo != null) {
                JsonObject rating = new JsonObject();
                rating.addProperty("starID", text(starinfo, "starID"));
                rating.addProperty("starlevel", stars);
                rating.addProperty("evaluate", text(eval, "evaluate_content"));
                rating.addProperty("create_time", now());
                store.list("employee_evaluates").add(rating);
            }
            return answer;
        }
    }

    /** Done orders the owner has not yet rated (the chat page asks to confirm and rate them). */
    private static Object unrated(ApiCall call) {
        Store store = call.store();
        JsonArray rows = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("workorders")) {
                JsonObject o = e.getAsJsonObject();
                if (String.valueOf(call.userId()).equals(text(o, "user_id")) && number(o, "deleted") == 0
                        && number(o, "order_handle_status") == 2 && !isHistory(o)) {
                    rows.add(o.deepCopy());
                }
            }
        }
        return rows;
    }

    /**
     * The staff side: status 1 takes a new order (star_id names the staff member, the first
     * employee of the village otherwise), status 2 finishes one in progress, with an optional
     * price for a paid service.
     */
    private static Object handle(ApiCall call) throws ApiError {
        Store store = call.store();
        synchronized (store) {
            JsonObject order = store.find("workorders", "order_id", call.require("order_id"));
            if (order == null || number(order, "deleted") == 1) {
                throw new ApiError(130010, "工单不存在");
            }
            advance(store, order, call.intParam("status", -1), call.param("star_id"), call.param("price"));
            return order.deepCopy();
        }
    }

    /** Moves an order one state on (0 → 1 → 2); the stand-in's staff side, also used by tests. */
    static void advance(Store store, JsonObject order, int status, String starId, String price) throws ApiError {
        long current = number(order, "order_handle_status");
        if (status != current + 1 || status > 2) {
            throw new ApiError(130014, "工单状态不对");
        }
        if (status == 1) {
            JsonObject staff = null;
            for (JsonElement e : store.list("employees")) {
                JsonObject emp = e.getAsJsonObject();
                if (starId == null ? true : starId.equals(text(emp, "starID"))) {
                    staff = emp;
                    break;
                }
            }
            if (staff != null) {
                JsonObject star = new JsonObject();
                for (String f : new String[]{"userID", "truename", "sex", "userPhoto", "starID", "IDPhoto", "flower_rate", "role_name", "starlevel"}) {
                    if (staff.has(f)) {
                        star.add(f, staff.get(f).deepCopy());
                    }
                }
                star.addProperty("userMobile", text(staff, "user_phone"));
                order.add("starinfo", star);
            }
            addStep(order, "工单已受理，正在处理");
        } else {
            if (price != null && money(price).signum() > 0) {
                order.addProperty("order_service_type", 1);
                order.addProperty("order_price", money(price));
            }
            addStep(order, "工单已完成");
        }
        order.addProperty("order_handle_status", status);
    }

    private static void addStep(JsonObject order, String text) {
        JsonObject step = new JsonObject();
        step.addProperty("schedule_content", text);
        step.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        // newest first, as the detail page highlights the first step
        JsonArray old = order.has("schedule") ? order.getAsJsonArray("schedule") : new JsonArray();
        JsonArray steps = new JsonArray();
        steps.add(step);
        steps.addAll(old);
        order.add("schedule", steps);
    }

    // ------------------------------------------------------------------ reward a staff member

    private static Object rewardPay(ApiCall call) throws ApiError {
        String toId = call.require("to_id");
        int flowers = call.intParam("flower_num", 0);
        String payType = call.require("pay_type");
        if (flowers < 1) {
            throw new ApiError(100001, "至少打赏一朵");
        }
        Store store = call.store();
        synchronized (store) {
            JsonObject staff = store.find("employees", "userID", toId);
            if (staff == null) {
                throw new ApiError(130015, "员工不存在");
            }
            String orderNo = "RW" + (store.list("rewards").size() + 1) + System.currentTimeMillis() % 100000;
            JsonObject reward = new JsonObject();
            reward.addProperty("order_no", orderNo);
            reward.addProperty("sender_id", call.userId());
            reward.addProperty("to_id", toId);
            reward.addProperty("flower_num", flowers);
            reward.addProperty("reason", call.param("reason"));
            reward.addProperty("paid", false);
            store.list("rewards").add(reward);
            return charge(store, orderNo, payType, money(text(staff, "flower_rate")).multiply(BigDecimal.valueOf(flowers))).toString();
        }
    }

    private static JsonObject charge(Store store, String orderNo, String channel, BigDecimal yuan) {
        String id = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        JsonObject charge = new JsonObject();
        charge.addProperty("id", id);
        charge.addProperty("object", "charge");
        charge.addProperty("order_no", orderNo);
        charge.addProperty("channel", channel);
        charge.addProperty("amount", yuan.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue());
        charge.addProperty("paid", false);
        store.list("charges").add(charge.deepCopy());
        return charge;
    }

    // ------------------------------------------------------------------ staff

    private static JsonArray villageStaff(ApiCall call, String villageId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.store().list("employees")) {
            JsonObject emp = e.getAsJsonObject();
            if (villageId == null || villageId.equals(text(emp, "village_id"))) {
                out.add(emp);
            }
        }
        return out;
    }

    private static Object teamMembers(ApiCall call) {
        int page = Math.max(1, call.intParam("page", 1));
        int size = call.intParam("size", 10);
        String team = call.param("team_id");
        JsonArray matched = new JsonArray();
        synchronized (call.store()) {
            for (JsonElement e : villageStaff(call, call.param("village_id"))) {
                JsonObject emp = e.getAsJsonObject();
                if (team == null || team.equals(text(emp, "team_id"))) {
                    JsonObject t = new JsonObject();
                    t.addProperty("user_id", text(emp, "userID"));
                    t.addProperty("truename", text(emp, "truename"));
                    t.addProperty("user_photo", text(emp, "userPhoto"));
                    t.addProperty("role_name", text(emp, "role_name"));
                    t.addProperty("company_name", text(emp, "company_name"));
                    t.addProperty("dept_name", text(emp, "department"));
                    t.addProperty("description", text(emp, "description"));
                    t.addProperty("flower_rate", money(text(emp, "flower_rate")));
                    matched.add(t);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < matched.size() && list.size() < size; i++) {
            list.add(matched.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static Object departments(ApiCall call) {
        JsonArray out = new JsonArray();
        synchronized (call.store()) {
            for (JsonElement e : villageStaff(call, call.param("villageID"))) {
                JsonObject emp = e.getAsJsonObject();
                JsonObject dept = null;
                for (JsonElement d : out) {
                    if (text(emp, "department").equals(text(d.getAsJsonObject(), "department"))) {
                        dept = d.getAsJsonObject();
                    }
                }
                if (dept == null) {
                    dept = new JsonObject();
                    dept.addProperty("department", text(emp, "department"));
                    dept.add("employee", new JsonArray());
                    out.add(dept);
                }
                JsonObject entity = new JsonObject();
                entity.addProperty("starID", text(emp, "starID"));
                entity.addProperty("userID", text(emp, "userID"));
                entity.addProperty("truename", text(emp, "truename"));
                entity.addProperty("serialNumber", text(emp, "serialNumber"));
                entity.addProperty("IDPhoto", text(emp, "IDPhoto"));
                entity.addProperty("roleName", text(emp, "role_name"));
                dept.getAsJsonArray("employee").add(entity);
            }
        }
        return out;
    }

    private static Object employee(ApiCall call) throws ApiError {
        JsonObject emp = call.store().find("employees", "userID", call.require("userID"));
        if (emp == null) {
            throw new ApiError(130015, "员工不存在");
        }
        JsonObject o = new JsonObject();
        for (String f : new String[]{"userID", "starID", "truename", "sex", "userPhoto", "serialNumber", "IDPhoto", "description"}) {
            o.addProperty(f, text(emp, f));
        }
        o.addProperty("userMobile", text(emp, "user_phone"));
        o.addProperty("rolename", text(emp, "role_name"));
        o.addProperty("starLevel", text(emp, "starlevel"));
        return o;
    }

    private static Object employeeRatings(ApiCall call) throws ApiError {
        JsonObject emp = call.store().find("employees", "starID", call.require("starID"));
        if (emp == null) {
            throw new ApiError(130015, "员工不存在");
        }
        int start = call.intParam("start", 0);
        int limit = call.intParam("limit", 20);
        JsonArray all = new JsonArray();
        synchronized (call.store()) {
            JsonArray ratings = call.store().list("employee_evaluates");
            for (int i = ratings.size() - 1; i >= 0; i--) {
                JsonObject r = ratings.get(i).getAsJsonObject();
                if (text(emp, "starID").equals(text(r, "starID"))) {
                    all.add(r);
                }
            }
        }
        JsonArray page = new JsonArray();
        double sum = 0;
        for (int i = 0; i < all.size(); i++) {
            JsonObject r = all.get(i).getAsJsonObject();
            sum += number(r, "starlevel");
            if (i >= start && page.size() < limit) {
                JsonObject u = new JsonObject();
                u.addProperty("starlevel", number(r, "starlevel"));
                u.addProperty("evaluate", text(r, "evaluate"));
                u.addProperty("create_time", number(r, "create_time"));
                page.add(u);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_phone", number(emp, "user_phone"));
        o.addProperty("sex", text(emp, "sex"));
        o.addProperty("truename", text(emp, "truename"));
        o.addProperty("userPhoto", text(emp, "userPhoto"));
        o.addProperty("starlevel", all.size() == 0 ? 0 : sum / all.size());
        o.addProperty("ranking", number(emp, "ranking"));
        o.addProperty("name", text(emp, "role_name"));
        o.addProperty("evaluate_num", all.size());
        o.addProperty("workorder_num", number(emp, "workorder_num"));
        o.addProperty("starID", number(emp, "starID"));
        o.add("user_evaluate", page);
        return o;
    }

    // ------------------------------------------------------------------ questionnaires

    private static boolean answered(Store store, Long userId, String qvId) {
        for (JsonElement e : store.list("questionnaire_answers")) {
            JsonObject a = e.getAsJsonObject();
            if (String.valueOf(userId).equals(text(a, "user_id")) && qvId.equals(text(a, "qv_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The questionnaires the user has not answered yet (of one qu_id when given). */
    private static Object questionnaires(ApiCall call) {
        String quId = call.param("qu_id");
        JsonArray out = new JsonArray();
        synchronized (call.store()) {
            for (JsonElement e : call.store().list("questionnaires")) {
                JsonObject q = e.getAsJsonObject();
                if ((quId == null || "0".equals(quId) || quId.equals(text(q, "qu_id")))
                        && !answered(call.store(), call.userId(), text(q, "qv_id"))) {
                    JsonObject item = q.deepCopy();
                    item.remove("questions");
                    out.add(item);
                }
            }
        }
        return out;
    }

    private static Object questionnaire(ApiCall call) throws ApiError {
        JsonObject q = call.store().find("questionnaires", "qv_id", call.require("qv_id"));
        if (q == null) {
            throw new ApiError(130016, "问卷不存在");
        }
        JsonObject o = new JsonObject();
        o.add("questions", q.getAsJsonArray("questions").deepCopy());
        return o;
    }

    /**
     * The answers as JSON {"questions": [{question_label, type, content}]}: the questionnaire is
     * the one holding every answered label; a rating must be 1 to 5.
     */
    private static Object submitAnswers(ApiCall call) throws ApiError {
        JsonElement body = call.json();
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("questions")) {
            throw new ApiError(100001, "缺少答案");
        }
        JsonArray answers = body.getAsJsonObject().getAsJsonArray("questions");
        if (answers.size() == 0) {
            throw new ApiError(100001, "缺少答案");
        }
        Store store = call.store();
        synchronized (store) {
            JsonObject found = null;
            for (JsonElement e : store.list("questionnaires")) {
                JsonObject q = e.getAsJsonObject();
                boolean all = true;
                for (JsonElement a : answers) {
                    boolean has = false;
                    for (JsonElement qq : q.getAsJsonArray("questions")) {
                        has |= text(qq.getAsJsonObject(), "question_label").equals(text(a.getAsJsonObject(), "question_label"));
                    }
                    all &= has;
                }
                if (all) {
                    found = q;
                    break;
                }
            }
            if (found == null) {
                throw new ApiError(130016, "问卷不存在");
            }
            for (JsonElement a : answers) {
                JsonObject ans = a.getAsJsonObject();
                if (number(ans, "type") != 3) {
                    long v = number(ans, "content");
                    if (v < 1 || v > 5) {
                        throw new ApiError(100001, "评分应为1到5");
                    }
                }
            }
            if (answered(store, call.userId(), text(found, "qv_id"))) {
                throw new ApiError(130017, "您已填写过该问卷");
            }
            JsonObject record = new JsonObject();
            record.addProperty("user_id", call.userId());
            record.addProperty("qv_id", text(found, "qv_id"));
            record.add("questions", answers.deepCopy());
            store.list("questionnaire_answers").add(record);
            return "ok";
        }
    }

    // ------------------------------------------------------------------ feedback

    private static Object submitFeedback(ApiCall call) throws ApiError {
        String content = call.require("content");
        Store store = call.store();
        synchronized (store) {
            JsonObject fb = new JsonObject();
            fb.addProperty("id", store.nextId("feedbacks", "id"));
            fb.addProperty("user_id", call.userId());
            fb.addProperty("content", content);
            fb.addProperty("content_type", call.intParam("content_type", 1));
            fb.addProperty("village_id", call.param("village_id"));
            fb.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            JsonArray pictures = new JsonArray();
            for (UploadedFile f : call.files()) {
                JsonObject p = new JsonObject();
                p.addProperty("url", call.server().serve("/uploads/feedback/" + f.fileName, f));
                pictures.add(p);
            }
            fb.add("pictures", pictures);
            // the service desk's first answer
            JsonArray reply = new JsonArray();
            JsonObject r = new JsonObject();
            r.addProperty("content", "已收到您的反馈，我们会尽快处理");
            r.addProperty("create_time", text(fb, "create_time"));
            reply.add(r);
            fb.add("reply", reply);
            store.list("feedbacks").add(fb);
            return "ok";
        }
    }

    private static Object feedbackReplies(ApiCall call) {
        int start = call.intParam("start", 0);
        int limit = call.intParam("limit", 10);
        JsonArray mine = new JsonArray();
        synchronized (call.store()) {
            JsonArray all = call.store().list("feedbacks");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject f = all.get(i).getAsJsonObject();
                if (String.valueOf(call.userId()).equals(text(f, "user_id"))) {
                    mine.add(f.deepCopy());
                }
            }
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < mine.size() && page.size() < limit; i++) {
            page.add(mine.get(i));
        }
        return page;
    }

    // ------------------------------------------------------------------ housekeeper, village report

    private static Object butler(ApiCall call) {
        String village = call.param("village_id");
        boolean open = false;
        for (JsonElement e : call.store().list("butler_villages")) {
            open |= e.getAsString().equals(village);
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_open", open);
        return o;
    }

    /**
     * The housekeeper chat's sign-up at the chat gateway (which shares no session): the user of
     * customerPhone is kept in "im_users" (customerPhone, nickname, avatar, managerUsername) with the
     * chat account (phone) of the manager of a village the user has a house in, null without one.
     */
    private static Object registerMobile(ApiCall call) throws ApiError {
        String phone = call.require("customerPhone");
        Store store = call.store();
        synchronized (store) {
            JsonObject user = store.find("users", "account", phone);
            if (user == null) {
                throw new ApiError(110003, "用户不存在");
            }
            String manager = null;
            for (JsonElement b : store.list("bindings")) {
                JsonObject binding = b.getAsJsonObject();
                JsonObject room = store.find("rooms", "room_id", text(binding, "room_id"));
                JsonObject building = room == null ? null : store.find("buildings", "building_id", text(room, "building_id"));
                if (building == null || number(binding, "status") != 2 || !text(user, "userID").equals(text(binding, "user_id"))) {
                    continue;
                }
                for (JsonElement e : villageStaff(call, text(building, "village_id"))) {
                    if (manager == null && number(e.getAsJsonObject(), "manager") == 1) {
                        manager = text(e.getAsJsonObject(), "user_phone");
                    }
                }
            }
            JsonObject registered = store.find("im_users", "customerPhone", phone);
            if (registered == null) {
                registered = new JsonObject();
                store.list("im_users").add(registered);
            }
            registered.addProperty("customerPhone", phone);
            registered.addProperty("nickname", call.param("nickname"));
            registered.addProperty("avatar", call.param("avatar"));
            registered.addProperty("managerUsername", manager);
            JsonObject o = new JsonObject();
            o.addProperty("managerUsername", manager);
            return o;
        }
    }

    private static Object villageData(ApiCall call) throws ApiError {
        String village = call.require("village_id");
        JsonObject data = call.store().find("village_data", "village_id", village);
        if (data == null) {
            throw new ApiError(130018, "暂无该小区的服务报告");
        }
        JsonArray managers = new JsonArray();
        JsonArray departments = new JsonArray();
        synchronized (call.store()) {
            for (JsonElement d : data.getAsJsonArray("department_rows")) {
                JsonObject dept = d.getAsJsonObject().deepCopy();
                JsonArray staff = new JsonArray();
                for (JsonElement e : villageStaff(call, village)) {
                    JsonObject emp = e.getAsJsonObject();
                    if (text(dept, "department").equals(text(emp, "department"))) {
                        staff.add(person(emp));
                    }
                    if (number(emp, "manager") == 1 && text(dept, "department").equals(text(emp, "department"))) {
                        JsonObject m = person(emp);
                        m.addProperty("user_phone", text(emp, "user_phone"));
                        managers.add(m);
                    }
                }
                dept.add("employee", staff);
                departments.add(dept);
            }
        }
        JsonObject team = new JsonObject();
        team.addProperty("evaluate_per", data.get("evaluate_per").getAsDouble());
        team.addProperty("update_time", text(data, "update_time"));
        team.add("manager", managers);
        team.add("department_rows", departments);
        JsonObject o = new JsonObject();
        o.add("village_team", team);
        o.add("project", data.get("project").deepCopy());
        return o;
    }

    private static JsonObject person(JsonObject emp) {
        JsonObject p = new JsonObject();
        p.addProperty("userID", number(emp, "userID"));
        p.addProperty("truename", text(emp, "truename"));
        p.addProperty("roleName", text(emp, "role_name"));
        p.addProperty("IDPhoto", text(emp, "IDPhoto"));
        return p;
    }

    private static Object satisfaction(ApiCall call) throws ApiError {
        String village = call.require("village_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : call.store().list("village_satisfaction")) {
            if (village.equals(text(e.getAsJsonObject(), "village_id"))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static BigDecimal money(String text) {
        try {
            return text == null ? BigDecimal.ZERO : new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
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

    private static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
