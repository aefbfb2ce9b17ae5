/*
 * Fetches one page of house members for approval. It sends xid, unit, building, room, status and
 * the paging values plus the common parameters as a GET, then copies the base fields into the
 * response. Each element of "data" is mapped to an ApprovalUser.
 */
package com.torsano.core.network;

import android.content.Context;

import com.torsano.core.network.bean.ApprovalUser;
import com.torsano.core.network.bean.BaseResponse;
import com.torsano.core.util.ApiHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalApi {

    /**
     * 分页查询房屋成员及其可视对讲优先状态
     */
    public static BaseResponse<List<ApprovalUser>> getApprovalList(Context context, int page, String xid, String unit,
                                                                   String building, String room, int status,
                                                                   int pageSize) throws IOException, JSONException {
        String apiUrl = ApiHelper.buildUrl("yihao01-switch-api/app/wygl/getApprovalList");
        HashMap<String, Object> map = new HashMap<>();
        map.put("xid", xid);
        map.put("unitId", unit);
        map.put("buildingCode", building);
        map.put("roomCode", room);
        map.put("status", status);
        map.put("pageNumber", page);
        // page and pageSize go out as pageNumber and pageSize without any local range check.
        map.put("pageSize", pageSize);
        ApiHelper.addCommonParams(context, map);
        HttpRequest httpRequest = HttpRequest.get(apiUrl, map, true);
        String response = ApiHelper.sendRequest(httpRequest);

        JSONObject jsonObject = new JSONObject(response);
        BaseResponse<List<ApprovalUser>> baseResponse = new BaseResponse<List<ApprovalUser>>();
        ApiHelper.fillResponse(baseResponse, jsonObject);

        // Unlike the visitor call, data is set only when "data" is an array; otherwise it stays
        // null, so callers must check for null.
        JSONArray dataJson = jsonObject.optJSONArray("data");
        if (dataJson != null) {
            List<ApprovalUser> users = new ArrayList<ApprovalUser>();
            for (int i = 0; i < dataJson.length(); i++) {
                // An element that is not an object throws JSONException; absent fields become ""
                // or 0 through the opt getters.
                JSONObject object = dataJson.getJSONObject(i);
                ApprovalUser user = new ApprovalUser();
                user.setUid(object.optString("uid"));
                user.setName(object.optString("name"));
                // The server keys differ from the bean names: telephone fills phone, type fills
                // userType and vtFirst fills approveStatus.
                user.setPhone(object.optString("telephone"));
                user.setUserType(object.optInt("type"));
                user.setApproveStatus(object.optString("vtFirst"));
                users.add(user);
            }
            baseResponse.setData(users);
        }
        return baseResponse;
    }
}
