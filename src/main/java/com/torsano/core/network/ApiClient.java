/*
 * Provides static calls that fetch and save user data against the server's app endpoints and turn
 * the JSON replies into typed BaseResponse objects. Each public method follows the same path:
 * ApiHelper.buildUrl gives the endpoint, a HashMap collects the query parameters,
 * ApiHelper.addCommonParams adds the shared ones, HttpRequest.get builds an encoded GET, and
 * ApiHelper.sendRequest returns the body text. ApiHelper.fillResponse copies the common reply
 * fields, then the method maps the "data" part into beans. CacheManager is the only shared state:
 * several calls read the cached xid or channel from it, and fetchUserConfig writes a setting back
 * into it.
 */
package com.torsano.core.network;

import android.content.Context;
import android.util.Log;

import com.torsano.core.module.CacheManager;
import com.torsano.core.network.bean.BaseResponse;
import com.torsano.core.network.bean.DcPower;
import com.torsano.core.network.bean.House;
import com.torsano.core.network.bean.Permission;
import com.torsano.core.network.bean.RoomUser;
import com.torsano.core.network.bean.UserBean;
import com.torsano.core.network.bean.UserCard;
import com.torsano.core.util.ApiHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {


    /**
     * 获取用户的房屋信息
     */
    public static BaseResponse<UserCard> getUserCard(Context context) throws IOException, JSONException {
        // Reads the card for the cached xid and fills it with permission and house lists parsed by
        // the private helpers below.
        String apiUrl = ApiHelper.buildUrl("yihao01-switch-api/app/door/getUserCardWithRight");
        HashMap<String, Object> map = new HashMap<>();
        // The xid comes from CacheManager, so the cache must already hold it before this call, for
        // example after a login has stored it.
        map.put("xid", CacheManager.getInstance(context).getXid());
        ApiHelper.addCommonParams(context, map);
        HttpRequest httpRequest = HttpRequest.get(apiUrl, map, true);
        String response = ApiHelper.sendRequest(httpRequest);

        JSONObject jsonObject = new JSONObject(response);

        BaseResponse<UserCard> baseResponse = new BaseResponse<UserCard>();
        ApiHelper.fillResponse(baseResponse, jsonObject);

        // "data" is optional here: without it the response carries only the fields set by
        // fillResponse and its data stays unset.
        if(jsonObject.has("data")){
            JSONObject dataJson = jsonObject.getJSONObject("data");

            // The UserCard is attached before it is filled, so a data object with neither "rights"
            // nor "rooms" still yields a card whose lists were never set.
            UserCard userCard = new UserCard();
            baseResponse.setData(userCard);
            if(dataJson.has("rights")){
                JSONArray jsonArray = dataJson.getJSONArray("rights");
                userCard.setPermissions(parsePermissions(jsonArray));
            }

            if(dataJson.has("rooms")){
                JSONArray jsonArray = dataJson.getJSONArray("rooms");
                userCard.setHouses(parseHouses(jsonArray));
            }
        }

        return baseResponse;
    }

    /**
     * 按房间查询住户信息
     */
    public static BaseResponse<List<RoomUser>> queryRoomUsers(Context context, int pageNum, String xid, String userId,
                                                              String buildingCode, String roomCode, int startTime, int endTime) throws IOException, JSONException {
        String apiUrl = ApiHelper.buildUrl("yihao01-switch-api/app/wyuser/queryUserInfoByRoomCodeV2");
        HashMap<String, Object> map = new HashMap<>();
        map.put("xid", xid);
        map.put("unitId", userId);
        map.put("buildingCode", buildingCode);
        map.put("roomCode", roomCode);
        map.put("pageNumber", startTime);
        map.put("pageSize", endTime);
        ApiHelper.addCommonParams(context, map);
        Log.e("cgj","APIHelper getApproval url:" + apiUrl + " keyValue:" + map);

        HttpRequest httpRequest = HttpRequest.get(apiUrl, map, true);
        String response = ApiHelper.sendRequest(httpRequest);

        // Each element of the data array becomes one RoomUser, kept in server order.
        List<RoomUser> roomUserList = new ArrayList<RoomUser>();
        JSONObject jsonObject = new JSONObject(response);
        BaseResponse<List<RoomUser>> baseResponse = new BaseResponse<List<RoomUser>>();
        ApiHelper.fillResponse(baseResponse, jsonObject);

        // Unlike getUserCard, this path needs a "data" array: org.json's getJSONArray throws
        // JSONException when the key is missing or not an array, so the null check never stops it.
        JSONArray dataJson = jsonObject.getJSONArray("data");
        if(dataJson != null){
            for(int i=0; i<dataJson.length(); i++){
                JSONObject object  = dataJson.getJSONObject(i);
                RoomUser roomUser = new RoomUser();
                roomUser.setName(object.getString("name"));
                roomUser.setRoomCode(object.getString("roomCode"));
                roomUser.setStatus(object.getString("status"));
                roomUser.setRegistered(object.getString("registered"));
                // Reading through getString accepts a JSON number or a numeric string, and both
                // 1700000000 and "1700000000" parse the same way. A non-numeric value throws
                // NumberFormatException, which is unchecked, escapes the declared exceptions and
                // drops the whole list.
                roomUser.setValidTime(Long.parseLong(object.getString("validTime")));
                roomUser.setVtFirst(object.getString("vtFirst"));
                roomUser.setType(Integer.parseInt(object.getString("type")));
                roomUser.setUid(object.getString("uid"));
                roomUser.setTelephone(object.getString("telephone"));
                roomUserList.add(roomUser);
            }
            baseResponse.setData(roomUserList);
        }
        return baseResponse;
    }

    /**
     * Logs in by sending the phone number as "name" together with the cached channel, and maps the
     * returned ids into a UserBean.
     */
    public static BaseResponse<UserBean> partnerLogin(Context context, String telePhone) throws IOException, JSONException {
        String apiUrl = ApiHelper.buildUrl("yihao01-app-api/app/main/partnerLogin");
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", telePhone);
        map.put("channel", CacheManager.getInstance(context).getChannel());
        ApiHelper.addCommonParams(context, map);
        HttpRequest httpRequest = HttpRequest.get(apiUrl, map, true);
        String response = ApiHelper.sendRequest(httpRequest);

        UserBean userBean = null;
        JSONObject jsonObject = new JSONObject(response);
        BaseResponse<UserBean> baseResponse = new BaseResponse<UserBean>();
        ApiHelper.fillResponse(baseResponse, jsonObject);

        // getJSONObject throws JSONException when "data" is missing or not an object, so a reply
        // without data fails instead of returning an empty response.
        JSONObject dataJson = jsonObject.getJSONObject("data");
        if(dataJson != null){
            userBean = new UserBean();
            userBean.setXid(dataJson.getString("xid"));
            userBean.setDid(dataJson.getString("did"));
            userBean.setName(dataJson.getString("name"));
            userBean.setUserId(dataJson.getString("userId"));
            baseResponse.setData(userBean);
        }

        return baseResponse;
    }

    /**
     * Each element must carry all ten keys. A missing key makes getString or getInt throw, and
     * that discards the whole list. getInt also accepts numeric strings, so "2" and 2 both give
     * status 2.
     */
    private static List<House> parseHouses(JSONArray jsonArray) throws JSONException {
        List<House> houses = new ArrayList<House>();
        JSONObject jsonObject = null;
        for (int i=0; i<jsonArray.length(); i++){
            jsonObject = jsonArray.getJSONObject(i);
            House house = new House();
            house.setAddress(jsonObject.getString("address"));
            house.setUnitName(jsonObject.getString("unit_name"));
            house.setBuildingName(jsonObject.getString("building_name"));
            house.setRoomName(jsonObject.getString("room_name"));
            house.setBid(jsonObject.getString("bid"));
            house.setName(jsonObject.getString("name"));
            house.setRid(jsonObject.getString("rid"));
            house.setStatus(Integer.valueOf(jsonObject.getInt("status")));
            house.setType(Integer.valueOf(jsonObject.getInt("type")));
            house.setUid(jsonObject.getString("uid"));
            houses.add(house);
        }
        return houses;
    }
    /**
     * Builds one Permission per array element with its scalar fields and an optional list of
     * DcPower rows. DcPower parse errors are contained inside the element, but a missing scalar
     * key throws out of the method.
     */
    private static List<Permission> parsePermissions(JSONArray jsonArray) throws JSONException {
        List<Permission> permissions = new ArrayList<Permission>();
        JSONObject jsonObject = null;
        for (int i=0; i<jsonArray.length(); i++){
            jsonObject = jsonArray.getJSONObject(i);
            Permission permission = new Permission();
            permission.setUid(jsonObject.getString("uid"));
            permission.setBName(jsonObject.getString("bname"));
            permission.setHwVer(jsonObject.getString("hwver"));
            permission.setWPassword(jsonObject.getString("wpassword"));

            // get().toString() followed by parseInt accepts both 8080 and "8080" as 8080. A value
            // such as 8080.0 throws NumberFormatException, which is not caught here.
            permission.setWPort(Integer.parseInt(jsonObject.get("wport").toString()));
            permission.setWSsid(jsonObject.getString("wssid"));
            permission.setWifiPower(Integer.parseInt(jsonObject.get("wifiPower").toString()));
            permission.setBluetoothPower(Integer.parseInt(jsonObject.get("bluetoothPower").toString()));
            permission.setRight(jsonObject.getString("right"));
            permission.setShowName(jsonObject.getString("showName"));
            permission.setShowTelephone(jsonObject.getString("showTelephone"));
            List<DcPower> dcPowers = new ArrayList<DcPower>();
            // Without "dcPower" the permission still gets an empty, non-null list.
            if(jsonObject.has("dcPower")){
                JSONObject dcPower = jsonObject.getJSONObject("dcPower");
                try{
                    JSONArray headerArr = dcPower.getJSONArray("key");
                    JSONArray valuesArr = dcPower.getJSONArray("value");
                    if(headerArr == null || valuesArr == null) continue;
                    int machineNoPos = -1;
                    int androidBtPos= -1;
                    int androidWifiPos= -1;


                    // The "key" array names the columns and each "value" row holds one entry in
                    // that column order. For key ["machineNo","andriodBtPower","androidWifiPower"]
                    // and value [[3,50,60]], the positions are 0, 1 and 2, which gives machineNo
                    // 3, Bluetooth power 50 and Wi-Fi power 60. The switch finds the columns by
                    // name, so their order can vary.
                    for (int j=0; j<headerArr.length(); j++){
                        String key = headerArr.getString(j);
                        switch (key){
                            case "machineNo":
                                machineNoPos = j;
                                break;
                            case "andriodBtPower":
                                androidBtPos = j;
                                break;
                            case "androidWifiPower":
                                androidWifiPos = j;
                                break;
                        }
                    }

                    // If the header lacks one of the three names, its position stays -1 and
                    // get(-1) throws JSONException. The catch below absorbs it, so rows added
                    // before the failure are kept and the rest are skipped.
                    for (int k=0; k<valuesArr.length(); k++){
                        JSONArray jsonArray1 = valuesArr.getJSONArray(k);
                        DcPower dcPower1 = new DcPower();

                        dcPower1.setAndroidBtPower(Integer.parseInt(jsonArray1.get(androidBtPos).toString()));
                        dcPower1.setAndroidWifiPower(Integer.parseInt(jsonArray1.get(androidWifiPos).toString()));
                        dcPower1.setMachineNo(Integer.parseInt(jsonArray1.get(machineNoPos).toString()));
                        dcPowers.add(dcPower1);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            permission.setDcPowers(dcPowers);
            permissions.add(permission);
        }
        return permissions;
    }

    /**
     * Uploads the given config text for the cached xid and returns only the common response
     * fields, because the reply's data is logged and never set on the result.
     */
    public static BaseResponse<String> saveUserConfig(Context context, String config) throws IOException, JSONException {
        String apiUrl = ApiHelper.buildUrl("yihao01-app-api/app/main/setUserConfig");
        HashMap<String, Object> map = new HashMap<>();
        map.put("xid", CacheManager.getInstance(context).getXid());
        // These pid and type values match the ones fetchUserConfig sends.
        map.put("pid", 1);
        map.put("text", config);
        map.put("type", 1);

        ApiHelper.addCommonParams(context, map);
        HttpRequest httpRequest = HttpRequest.get(apiUrl, map, true);
        Log.e("cgj","APIHelper uploadConfig httpRequest:" + httpRequest.toString());

        String response = ApiHelper.sendRequest(httpRequest);

        BaseResponse<String> baseResponse = new BaseResponse<String>();
        JSONObject jsonObject = new JSONObject(response);
        ApiHelper.fillResponse(baseResponse, jsonObject);

        // getJSONObject would throw if "data" were present but not an object. The object itself is
        // only logged.
        if(jsonObject.has("data")){
            JSONObject dataJson = jsonObject.getJSONObject("data");
            Log.e("cgj","APIHelper uploadConfig dataJson:" + dataJson);
        }
        return baseResponse;
    }

    /**
     * Fetches the stored config text and applies the one setting it recognizes to CacheManager.
     * The returned response never has data set, so callers see the effect only through the cache.
     */
    public static BaseResponse<String> fetchUserConfig(Context context) throws IOException, JSONException {
        String apiUrl = ApiHelper.buildUrl("yihao01-app-api/app/main/getUserConfig");
        HashMap<String, Object> map = new HashMap<>();
        map.put("xid", CacheManager.getInstance(context).getXid());
        map.put("pid", 1);
        map.put("type", 1);
        ApiHelper.addCommonParams(context, map);
        HttpRequest httpRequest = HttpRequest.get(apiUrl, map, true);
        Log.e("cgj","APIHelper uploadConfig httpRequest:" + httpRequest.toString());
        String response = ApiHelper.sendRequest(httpRequest);

        BaseResponse<String> baseResponse = new BaseResponse<String>();
        JSONObject jsonObject = new JSONObject(response);
        ApiHelper.fillResponse(baseResponse, jsonObject);

        if(jsonObject.has("data")){
            JSONObject dataJson = jsonObject.getJSONObject("data");
            Log.e("cgj","APIHelper uploadConfig dataJson:" + dataJson);
            String textJsonStr = dataJson.getString("text");
            Log.e("cgj","APIHelper uploadConfig textJsonStr:" + textJsonStr);

            // The text is a list of key=value pairs joined by ';'. For
            // "a=1;video.service.enabled=true" the loop sees "a=1" and
            // "video.service.enabled=true", and only the second one changes the cache, storing
            // "true".
            String[] params = textJsonStr.toString().split(";");
            Map<String, String> paramsMap = new HashMap<String, String>();
            for (String str : params){
                Log.i("cgj","APIHelper uploadConfig PARAMS_VIDEO_SERVICE str:" + str);
                String[] pars = str.split("=");
                // A matching entry must hold a non-empty value after '=', because pars[1] is read
                // directly and String.split drops a trailing empty part.
                if("video.service.enabled".equals(pars[0])){
                    CacheManager.getInstance(context).setVideoServiceEnabled(pars[1]);
                }
            }
        }
        return baseResponse;
    }
}
