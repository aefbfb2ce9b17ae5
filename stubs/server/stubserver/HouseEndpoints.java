package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cities, villages, buildings and rooms; binding a house; a user's houses; household members.
 *
 * State in the store (seeded from stubs/server/house-seed.json, items the store lacks):
 * - "cities" (city_id, city_name), "villages" (village_id, city_id, village_name, village_phone,
 *   is_liandong), "buildings" (building_id, village_id, building_name), "rooms" (room_id,
 *   building_id, room_address, room_type 3 for a company's office with company_fullname,
 *   room_qrcode_string).
 * - "house_records": who the property company holds for a room (mobile, room_id, user_identity
 *   1 owner, 2 tenant, 3 family, 5 company administrator, 6 staff, user_truename, and the
 *   UserHouseBean fields /v1/user/register/checkhouse answers, see LoginEndpoints). An owner adding
 *   a member adds one.
 * - "bindings": a person's tie to a room (id, room_id, user_id, user_mobile, user_truename,
 *   user_sex, user_identity, status 0 added by the owner and not yet certified by the member,
 *   1 waiting for review, 2 bound, 3 rejected, department, jobtitle, email, photo). A user's houses
 *   are their bindings; a room's members are its bindings.
 * - "uploads": files received by /v1/public/upload/one (id, field, file_name, size).
 *
 * Binding: a phone the room's records hold (owner, or a member the owner added) binds at once
 * (status 2); an owner's mobile that does not match the records is refused with 200003, after
 * which the app sends the same request as a complaint (is_complaint 1), which waits for the
 * owner's review (status 1, /v1/cottage/residents/check).
 */
class HouseEndpoints {

    static final String SEED = "stubs/server/house-seed.json";

    static void register(StubServer server) {
        seed(server.store());
        server.onPublic("/v1/public/city/getcityvillage", call -> cityVillages(call));
        server.on("/v1/village/building", call -> buildings(call));
        server.on("/v1/village/cottage", call -> rooms(call));
        server.on("/v1/company/company/companyByBuilding", call -> companies(call));
        server.on("/v1/public/upload/one", call -> upload(call));
        server.on("/v1/oklong/authorize", call -> verifyPhone(call));
        server.on("/v1/cottage/authorize/isexist", call -> ownerExists(call));
        server.on("/v1/cottage/authorize", call -> qrRoom(call));
        // the binding requests go to the property service's own host, which gets no session
        // cookie: it knows the user by the user_id the app sends
        server.onPublic("/v1/cottage/binding", call -> bind(call));
        server.onPublic("/v1/cottage/binding/byscanqrcode", call -> bindByQr(call));
        server.on("/v1/user/cottage", call -> myHouses(call));
        server.on("/v1/user/cottage/remove", call -> removeHouse(call));
        server.on("/v1/cottage/residents/list", call -> members(call));
        server.on("/v1/cottage/residents/add", call -> addMember(call));
        server.on("/v1/cottage/residents/remove", call -> removeMember(call));
        server.on("/v1/cottage/residents/check", call -> review(call));
        server.on("/v1/cottage/residents/residents_list", call -> pendingRequests(call));
    }

    // ------------------------------------------------------------------ seed

    /** Keys that tell whether the store already holds an item of each seeded collection. */
    private static final Map<String, String[]> KEYS = new LinkedHashMap<>();

    static {
        KEYS.put("cities", new String[]{"city_id"});
        KEYS.put("villages", new String[]{"village_id"});
        KEYS.put("buildings", new String[]{"building_id"});
        KEYS.put("rooms", new String[]{"room_id"});
        KEYS.put("house_records", new String[]{"mobile", "room_id"});
        KEYS.put("bindings", new String[]{"id"});
    }

    private static void seed(Store store) {
        store.seed(SEED, data -> {
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                String[] keys = KEYS.get(e.getKey());
                if (keys != null) {
                    store.addNew(data, e.getKey(), keys);
                    continue;
                }
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    store.list(e.getKey()).add(item.getAsJsonObject().deepCopy());
                }
            }
        });
    }

    // ------------------------------------------------------------------ places

    /** Cities (SelectorCityListsBean) with their villages; only the city asked for with city_id. */
    private static Object cityVillages(ApiCall call) {
        String cityId = call.param("city_id");
        Store store = call.store();
        List<JsonObject> result = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("cities")) {
                JsonObject city = e.getAsJsonObject();
                if (cityId != null && !cityId.equals(text(city, "city_id"))) {
                    continue;
                }
                JsonObject view = new JsonObject();
                view.add("city_id", city.get("city_id"));
                view.add("city_name", city.get("city_name"));
                JsonArray villages = new JsonArray();
                for (JsonElement v : store.list("villages")) {
                    JsonObject village = v.getAsJsonObject();
                    if (same(village, "city_id", city, "city_id")) {
                        JsonObject vv = new JsonObject();
                        vv.add("village_id", village.get("village_id"));
                        vv.add("village_name", village.get("village_name"));
                        villages.add(vv);
                    }
                }
                view.add("villages", villages);
                result.add(view);
            }
        }
        return result;
    }

    /** Buildings of a village (UnitBean). */
    private static Object buildings(ApiCall call) throws ApiError {
        String villageId = call.require("village_id");
        List<JsonObject> result = new ArrayList<>();
        synchronized (call.store()) {
            for (JsonElement e : call.store().list("buildings")) {
                JsonObject b = e.getAsJsonObject();
                if (villageId.equals(text(b, "village_id"))) {
                    JsonObject view = new JsonObject();
                    view.add("building_id", b.get("building_id"));
                    view.add("building_name", b.get("building_name"));
                    result.add(view);
                }
            }
        }
        return result;
    }

    /** Rooms of a building (RoomVo). */
    private static Object rooms(ApiCall call) throws ApiError {
        String buildingId = call.require("building_id");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject room : roomsOf(call.store(), buildingId)) {
            JsonObject view = new JsonObject();
            view.add("room_id", room.get("room_id"));
            view.add("room_type", room.get("room_type"));
            view.add("room_address", room.get("room_address"));
            result.add(view);
        }
        return result;
    }

    /** The rooms of a building as the bind screen chooses them (CompanyVo): the company in an
     * office room, else the room's address. */
    private static Object companies(ApiCall call) throws ApiError {
        String buildingId = call.require("building_id");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject room : roomsOf(call.store(), buildingId)) {
            JsonObject view = new JsonObject();
            view.add("company_id", room.get("room_id"));
            String company = text(room, "company_fullname");
            view.addProperty("company_fullname", company != null ? company : text(room, "room_address"));
            result.add(view);
        }
        return result;
    }

    private static List<JsonObject> roomsOf(Store store, String buildingId) {
        List<JsonObject> result = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("rooms")) {
                JsonObject room = e.getAsJsonObject();
                if (buildingId.equals(text(room, "building_id"))) {
                    result.add(room);
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ upload

    /** UploadImageBean: the file is kept (its size) and named by a URL of this server. */
    private static Object upload(ApiCall call) throws ApiError {
        UploadedFile file = call.requireFile();
        Store store = call.store();
        JsonObject record = new JsonObject();
        synchronized (store) {
            long id = store.nextId("uploads", "id");
            record.addProperty("id", id);
            record.addProperty("field", file.field);
            record.addProperty("file_name", file.fileName);
            record.addProperty("size", file.bytes.length);
            record.addProperty("file_url", call.server().baseUrl() + call.server().serve("/uploads/" + id + "/" + file.fileName, file));
            store.list("uploads").add(record);
        }
        JsonObject answer = new JsonObject();
        answer.add("file_url", record.get("file_url"));
        return answer;
    }

    // ------------------------------------------------------------------ binding

    /** PropertyVerifyBean: who the records hold this phone as in the room (identity 0: nobody). */
    private static Object verifyPhone(ApiCall call) throws ApiError {
        String mobile = call.require("username");
        String roomId = call.require("room_id");
        JsonObject answer = new JsonObject();
        synchronized (call.store()) {
            JsonObject record = record(call.store(), roomId, mobile);
            answer.addProperty("user_identity", record == null ? 0 : record.get("user_identity").getAsInt());
            if (record != null) {
                answer.add("user_truename", record.get("user_truename"));
            }
        }
        return answer;
    }

    /** AuthorizeisExitBean: 1 when the room has a bound owner who reviews requests to join it. */
    private static Object ownerExists(ApiCall call) throws ApiError {
        String roomId = call.require("room_id");
        JsonObject answer = new JsonObject();
        synchronized (call.store()) {
            answer.addProperty("isexist", boundOwner(call.store(), roomId) != null ? 1 : 0);
        }
        return answer;
    }

    /** UrlAuthorize: the room a house QR code names. */
    private static Object qrRoom(ApiCall call) throws ApiError {
        String qr = call.require("qrcode_string");
        synchronized (call.store()) {
            JsonObject room = call.store().find("rooms", "room_qrcode_string", qr);
            if (room == null) {
                throw new ApiError(200005, "二维码无效");
            }
            JsonObject village = villageOf(call.store(), room);
            JsonObject city = call.store().find("cities", "city_id", text(village, "city_id"));
            JsonObject answer = new JsonObject();
            answer.add("city_id", city.get("city_id"));
            answer.add("city_name", city.get("city_name"));
            answer.add("village_id", village.get("village_id"));
            answer.add("village_name", village.get("village_name"));
            answer.add("room_id", room.get("room_id"));
            answer.add("room_address", room.get("room_address"));
            answer.add("room_type", room.get("room_type"));
            answer.addProperty("qrcode_string", qr);
            return answer;
        }
    }

    private static Object bind(ApiCall call) throws ApiError {
        String roomId = call.require("company_id");
        JsonObject user = binder(call);
        String account = text(user, "account");
        boolean complaint = "1".equals(call.param("is_complaint"));
        String ownerMobile = call.param("ownermobile");
        Store store = call.store();
        synchronized (store) {
            JsonObject room = store.find("rooms", "room_id", roomId);
            if (room == null) {
                throw new ApiError(200001, "房屋不存在");
            }
            JsonObject binding = unboundBindingOf(store, roomId, user);
            JsonObject record = record(store, roomId, account);
            int identity = call.intParam("user_identity", 0);
            int status;
            if (binding != null && intOf(binding, "status") == 0) {
                // the owner added this phone: certifying it binds at once
                status = 2;
                identity = intOf(binding, "user_identity");
            } else if (!complaint && record != null && account.equals(ownerMobile)) {
                status = 2;
                identity = record.get("user_identity").getAsInt();
            } else if (!complaint && ownerMobile != null) {
                throw new ApiError(200003, "手机号与房屋登记信息不一致");
            } else {
                status = 1;
            }
            if (binding == null) {
                binding = newBinding(store, room);
            }
            fill(binding, call, user, identity, status);
            return status == 2 ? "关联成功" : "已提交审核";
        }
    }

    /** A room's QR code (shown by its owner) binds at once, as family member unless told tenant. */
    private static Object bindByQr(ApiCall call) throws ApiError {
        String qr = call.require("qrcode_string");
        JsonObject user = binder(call);
        Store store = call.store();
        synchronized (store) {
            JsonObject room = store.find("rooms", "room_qrcode_string", qr);
            if (room == null) {
                throw new ApiError(200005, "二维码无效");
            }
            String roomId = text(room, "room_id");
            JsonObject binding = unboundBindingOf(store, roomId, user);
            int identity = call.intParam("user_identity", 3);
            if (identity != 2 && identity != 6) {
                identity = 3;
            }
            if (binding == null) {
                binding = newBinding(store, room);
            }
            fill(binding, call, user, identity, 2);
            return "关联成功";
        }
    }

    /** Who binds: the session's user, else the user the user_id parameter names. */
    private static JsonObject binder(ApiCall call) throws ApiError {
        JsonObject user = call.user();
        if (user == null && call.param("user_id") != null) {
            synchronized (call.store()) {
                user = call.store().find("users", "userID", call.param("user_id"));
            }
        }
        if (user == null) {
            throw new ApiError(110008, "请先登录");
        }
        return user;
    }

    private static void fill(JsonObject binding, ApiCall call, JsonObject user, int identity, int status) {
        binding.addProperty("user_id", user.get("userID").getAsLong());
        binding.addProperty("user_mobile", text(user, "account"));
        String name = call.param("user_truename");
        binding.addProperty("user_truename", name != null ? name : text(user, "truename"));
        binding.addProperty("user_sex", "2".equals(text(user, "sex")) ? "MM" : "GG");
        binding.addProperty("user_identity", identity);
        binding.addProperty("status", status);
        for (String field : new String[]{"department", "jobtitle", "email", "photo", "rent_start_time", "rent_end_time"}) {
            if (call.param(field) != null) {
                binding.addProperty(field, call.param(field));
            }
        }
    }

    // ------------------------------------------------------------------ my houses

    /** List of PropertyBean: the user's bindings grouped by village. */
    private static Object myHouses(ApiCall call) {
        Store store = call.store();
        String userId = String.valueOf(call.userId());
        Map<String, JsonObject> villages = new LinkedHashMap<>();
        synchronized (store) {
            for (JsonElement e : store.list("bindings")) {
                JsonObject binding = e.getAsJsonObject();
                if (!userId.equals(text(binding, "user_id"))) {
                    continue;
                }
                JsonObject room = store.find("rooms", "room_id", text(binding, "room_id"));
                if (room == null) {
                    continue;
                }
                JsonObject village = villageOf(store, room);
                String key = text(village, "village_id");
                JsonObject group = villages.get(key);
                if (group == null) {
                    JsonObject city = store.find("cities", "city_id", text(village, "city_id"));
                    group = new JsonObject();
                    group.add("city_id", city.get("city_id"));
                    group.add("city_name", city.get("city_name"));
                    group.add("village_id", village.get("village_id"));
                    group.add("village_name", village.get("village_name"));
                    group.add("village_phone", village.get("village_phone"));
                    group.addProperty("is_liandong", intOf(village, "is_liandong"));
                    group.add("cottage", new JsonArray());
                    villages.put(key, group);
                }
                JsonObject cottage = new JsonObject();
                cottage.add("id", binding.get("id"));
                cottage.add("room_id", room.get("room_id"));
                cottage.add("room_address", room.get("room_address"));
                cottage.add("status", binding.get("status"));
                cottage.add("user_identity", binding.get("user_identity"));
                cottage.add("room_qrcode_string", room.get("room_qrcode_string"));
                group.getAsJsonArray("cottage").add(cottage);
            }
        }
        return new ArrayList<>(villages.values());
    }

    /** Removes one of the user's own bindings (or withdraws a request). */
    private static Object removeHouse(ApiCall call) throws ApiError {
        String id = call.require("id");
        Store store = call.store();
        synchronized (store) {
            JsonObject binding = store.find("bindings", "id", id);
            if (binding == null || !String.valueOf(call.userId()).equals(text(binding, "user_id"))) {
                throw new ApiError(200004, "查找不到该房屋");
            }
            store.list("bindings").remove(binding);
            return "";
        }
    }

    // ------------------------------------------------------------------ members

    /** List of AssociatedPersonBean: the other people of a room the user owns or administers,
     * those not yet bound first. */
    private static Object members(ApiCall call) throws ApiError {
        String roomId = call.require("room_id");
        Store store = call.store();
        synchronized (store) {
            requireManager(store, roomId, call.userId());
            List<JsonObject> result = new ArrayList<>();
            for (JsonElement e : store.list("bindings")) {
                JsonObject binding = e.getAsJsonObject();
                if (roomId.equals(text(binding, "room_id"))
                        && !String.valueOf(call.userId()).equals(text(binding, "user_id"))) {
                    result.add(person(store, binding));
                }
            }
            // the bound members last, as the app expects (it stops looking for requests at the
            // first bound one)
            result.sort((a, b) -> Boolean.compare(intOf(a, "status") == 2, intOf(b, "status") == 2));
            return result;
        }
    }

    /** The owner (or administrator) adds a member by phone; they bind once they certify it. */
    private static Object addMember(ApiCall call) throws ApiError {
        String roomId = call.require("room_id");
        String mobile = call.require("user_mobile");
        String name = call.require("user_truename");
        int identity = call.intParam("user_identity", 3);
        if (!mobile.matches("1[3-9][0-9]{9}")) {
            throw new ApiError(100001, "手机号格式不正确");
        }
        Store store = call.store();
        synchronized (store) {
            JsonObject manager = requireManager(store, roomId, call.userId());
            for (JsonElement e : store.list("bindings")) {
                JsonObject b = e.getAsJsonObject();
                if (roomId.equals(text(b, "room_id")) && mobile.equals(text(b, "user_mobile"))) {
                    throw new ApiError(200006, "该手机号已关联此房屋");
                }
            }
            JsonObject room = store.find("rooms", "room_id", roomId);
            JsonObject village = villageOf(store, room);
            JsonObject city = store.find("cities", "city_id", text(village, "city_id"));

            JsonObject binding = new JsonObject();
            binding.addProperty("id", store.nextId("bindings", "id"));
            binding.add("room_id", room.get("room_id"));
            binding.add("user_id", com.google.gson.JsonNull.INSTANCE);
            binding.addProperty("user_mobile", mobile);
            binding.addProperty("user_truename", name);
            binding.addProperty("user_sex", "GG");
            binding.addProperty("user_identity", identity);
            binding.addProperty("status", 0);
            binding.addProperty("added_by", text(manager, "user_id"));
            for (String field : new String[]{"department", "jobtitle"}) {
                if (call.param(field) != null) {
                    binding.addProperty(field, call.param(field));
                }
            }
            store.list("bindings").add(binding);

            // the property's records now hold the phone, so the member finds the house
            JsonObject record = new JsonObject();
            record.addProperty("mobile", mobile);
            record.add("city_id", city.get("city_id"));
            record.add("city_name", city.get("city_name"));
            record.add("village_id", village.get("village_id"));
            record.add("village_name", village.get("village_name"));
            record.add("room_id", room.get("room_id"));
            record.add("position", room.get("room_address"));
            record.addProperty("user_identity", identity);
            record.addProperty("user_truename", name);
            store.list("house_records").add(record);
            return "";
        }
    }

    /** The owner removes a member (by binding id), with the records that let them bind. */
    private static Object removeMember(ApiCall call) throws ApiError {
        String id = call.require("id");
        Store store = call.store();
        synchronized (store) {
            JsonObject binding = store.find("bindings", "id", id);
            if (binding == null) {
                throw new ApiError(200004, "该住户不存在");
            }
            String roomId = text(binding, "room_id");
            requireManager(store, roomId, call.userId());
            if (String.valueOf(call.userId()).equals(text(binding, "user_id"))) {
                throw new ApiError(200007, "不能删除自己");
            }
            store.list("bindings").remove(binding);
            JsonObject like = new JsonObject();
            like.addProperty("mobile", text(binding, "user_mobile"));
            like.addProperty("room_id", roomId);
            JsonObject record = store.findBy("house_records", like, "mobile", "room_id");
            if (record != null && intOf(record, "user_identity") != 1) {
                store.list("house_records").remove(record);
            }
            return "";
        }
    }

    /** The owner reviews a request: type 2 passes it, type 1 rejects it. */
    private static Object review(ApiCall call) throws ApiError {
        String roomId = call.require("room_id");
        String mobile = call.require("user_mobile");
        int type = call.intParam("type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError(100001, "参数错误 type");
        }
        Store store = call.store();
        synchronized (store) {
            requireManager(store, roomId, call.userId());
            for (JsonElement e : store.list("bindings")) {
                JsonObject b = e.getAsJsonObject();
                if (roomId.equals(text(b, "room_id")) && mobile.equals(text(b, "user_mobile"))
                        && intOf(b, "status") == 1) {
                    b.addProperty("status", type == 2 ? 2 : 3);
                    return "";
                }
            }
            throw new ApiError(200004, "没有待审核的申请");
        }
    }

    /** Requests waiting for review in the rooms the user owns or administers (one room with
     * room_id). */
    private static Object pendingRequests(ApiCall call) {
        String only = call.param("room_id");
        Store store = call.store();
        String userId = String.valueOf(call.userId());
        List<JsonObject> result = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("bindings")) {
                JsonObject mine = e.getAsJsonObject();
                if (!userId.equals(text(mine, "user_id")) || intOf(mine, "status") != 2
                        || (intOf(mine, "user_identity") != 1 && intOf(mine, "user_identity") != 5)) {
                    continue;
                }
                String roomId = text(mine, "room_id");
                if (only != null && !only.equals(roomId)) {
                    continue;
                }
                for (JsonElement p : store.list("bindings")) {
                    JsonObject b = p.getAsJsonObject();
                    if (roomId.equals(text(b, "room_id")) && intOf(b, "status") == 1) {
                        result.add(person(store, b));
                    }
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ helpers

    /** The user's bound owner (1) or administrator (5) binding of the room, else error 200008. */
    private static JsonObject requireManager(Store store, String roomId, Long userId) throws ApiError {
        for (JsonElement e : store.list("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (roomId.equals(text(b, "room_id")) && String.valueOf(userId).equals(text(b, "user_id"))
                    && intOf(b, "status") == 2
                    && (intOf(b, "user_identity") == 1 || intOf(b, "user_identity") == 5)) {
                return b;
            }
        }
        throw new ApiError(200008, "您不是该房屋的业主");
    }

    private static JsonObject person(Store store, JsonObject binding) {
        JsonObject view = new JsonObject();
        for (String f : new String[]{"id", "room_id", "user_truename", "user_mobile", "user_sex",
                "user_identity", "status", "department", "jobtitle"}) {
            if (binding.has(f)) {
                view.add(f, binding.get(f));
            }
        }
        JsonObject room = store.find("rooms", "room_id", text(binding, "room_id"));
        if (room != null) {
            JsonObject village = villageOf(store, room);
            view.addProperty("address", text(village, "village_name") + text(room, "room_address"));
        }
        return view;
    }

    /** The user's binding of the room: by user id, or the one the owner made for their phone. */
    private static JsonObject bindingOf(Store store, String roomId, JsonObject user) {
        String userId = text(user, "userID");
        String account = text(user, "account");
        JsonObject byPhone = null;
        for (JsonElement e : store.list("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (!roomId.equals(text(b, "room_id"))) {
                continue;
            }
            if (userId.equals(text(b, "user_id"))) {
                return b;
            }
            if (text(b, "user_id") == null && account.equals(text(b, "user_mobile"))) {
                byPhone = b;
            }
        }
        return byPhone;
    }

    /** The user's binding of the room (null: none yet); refused when the user is already bound there. */
    private static JsonObject unboundBindingOf(Store store, String roomId, JsonObject user) throws ApiError {
        JsonObject binding = bindingOf(store, roomId, user);
        if (binding != null && intOf(binding, "status") == 2 && text(binding, "user_id") != null) {
            throw new ApiError(200002, "您已关联该房屋");
        }
        return binding;
    }

    /** A new binding of the room (its own id), added to the store. */
    private static JsonObject newBinding(Store store, JsonObject room) {
        JsonObject binding = new JsonObject();
        binding.addProperty("id", store.nextId("bindings", "id"));
        binding.addProperty("room_id", room.get("room_id").getAsLong());
        store.list("bindings").add(binding);
        return binding;
    }

    private static JsonObject record(Store store, String roomId, String mobile) {
        for (JsonElement e : store.list("house_records")) {
            JsonObject r = e.getAsJsonObject();
            if (roomId.equals(text(r, "room_id")) && mobile.equals(text(r, "mobile"))) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject boundOwner(Store store, String roomId) {
        for (JsonElement e : store.list("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (roomId.equals(text(b, "room_id")) && intOf(b, "status") == 2 && intOf(b, "user_identity") == 1) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject villageOf(Store store, JsonObject room) {
        JsonObject building = store.find("buildings", "building_id", text(room, "building_id"));
        return store.find("villages", "village_id", text(building, "village_id"));
    }

    private static boolean same(JsonObject a, String fa, JsonObject b, String fb) {
        String x = text(a, fa);
        return x != null && x.equals(text(b, fb));
    }

    private static int intOf(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }
}
