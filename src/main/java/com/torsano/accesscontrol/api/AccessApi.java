/*
 * Wraps two calls to the door backend. Each builds the endpoint URL, adds the common parameters to
 * the request map, sends the request and copies the response's base fields into a BaseResponse
 * through ApiHelper.fillResponse. getDoorVisitors also parses the "data" array into DoorVisitor
 * objects. uploadRecords turns the records into a JSON array string and posts it as a form
 * parameter. Network and parse failures reach the caller as IOException or JSONException.
 */
package com.torsano.accesscontrol.api;

import android.content.Context;

import com.torsano.accesscontrol.api.bean.DoorRecordBean;
import com.torsano.accesscontrol.api.bean.DoorVisitor;
import com.torsano.core.network.HttpRequest;
import com.torsano.core.network.bean.BaseResponse;
import com.torsano.core.util.ApiHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门禁相关接口：访客通行码查询、开门记录上传
 */
public class AccessApi {

    /**
     * 查询用户的访客通行码
     */
    public static BaseResponse<List<DoorVisitor>> getDoorVisitors(Context context, String xid) throws IOException, JSONException {
        String apiUrl = ApiHelper.buildUrl("yihao01-switch-api/app/door/getVisitorPasswords");
        HashMap<String, Object> map = new HashMap<>();
        map.put("xid", xid);
        // The common parameters go into the same map as xid, so they travel as query parameters of
        // the GET.
        ApiHelper.addCommonParams(context, map);
        HttpRequest httpRequest = HttpRequest.get(apiUrl, map, true);
        String response = ApiHelper.sendRequest(httpRequest);

        JSONObject jsonObject = new JSONObject(response);
        BaseResponse<List<DoorVisitor>> baseResponse = new BaseResponse<List<DoorVisitor>>();
        ApiHelper.fillResponse(baseResponse, jsonObject);

        // The list is always set on the response, so callers get an empty list, not null, when
        // "data" is missing or not an array.
        List<DoorVisitor> visitors = new ArrayList<DoorVisitor>();
        JSONArray dataJson = jsonObject.optJSONArray("data");
        if (dataJson != null) {
            for (int i = 0; i < dataJson.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object. Fields
                // missing inside an object fall back to the opt defaults: "" for strings and 0 for
                // numbers.
                JSONObject object = dataJson.getJSONObject(i);
                DoorVisitor visitor = new DoorVisitor();
                visitor.setAddress(object.optString("address"));
                visitor.setPassword(object.optString("password"));
                visitor.setVisitTime(object.optLong("visitTime"));
                visitor.setHourSpan(object.optInt("hourSpan"));
                visitors.add(visitor);
            }
        }
        baseResponse.setData(visitors);
        return baseResponse;
    }

    /**
     * 上传开门记录
     */
    public static BaseResponse<String> uploadRecords(Context context, String xid, List<DoorRecordBean> records) throws IOException, JSONException {
        String apiUrl = ApiHelper.buildUrl("yihao01-switch-api/app/door/uploadOpenRecords");
        JSONArray array = new JSONArray();
        // An empty list sends "[]"; records must not be null.
        for (DoorRecordBean record : records) {
            JSONObject object = new JSONObject();
            object.put("platform", record.getPlatform());
            object.put("deviceNo", record.getDeviceNo());
            object.put("time", record.getTime());
            object.put("openMode", record.getOpenMode());
            object.put("userId", record.getUserId());
            object.put("unitId", record.getUnitId());
            array.put(object);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("xid", xid);
        // The whole batch goes as one string parameter, for example
        // [{"platform":...,"deviceNo":...,"time":...}].
        map.put("records", array.toString());
        ApiHelper.addCommonParams(context, map);
        // The POST itself carries no parameters; the form map is passed to sendRequest instead.
        HttpRequest httpRequest = HttpRequest.post(apiUrl, null, false);
        String response = ApiHelper.sendRequest(httpRequest, map);

        BaseResponse<String> baseResponse = new BaseResponse<String>();
        // Only the base fields are read, so the returned response's data is never set.
        ApiHelper.fillResponse(baseResponse, new JSONObject(response));
        return baseResponse;
    }
}
