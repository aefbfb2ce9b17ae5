/*
 * Wraps a remote face-enrolment service behind static calls that share one process-wide state: the
 * application context from init, and the userId and xid that a successful partnerLogin2 stores.
 * Callers must run init, then partnerLogin2, before deleteFaceInfo or addFace, which throw
 * IllegalArgumentException otherwise. Each operation checks connectivity, sends one request
 * through NetworkUtils, parses the JSON body with org.json and answers through ResultCallback. The
 * local failure codes are 1003 for no network, 1004 for unparseable JSON and 1001 for a null
 * response; any other HTTP status is passed through with its message.
 */
package com.talleno.face;

import android.app.Application;
import android.text.TextUtils;

import com.talleno.model.FaceInfo;
import com.talleno.face.net.ApiResponse;
import com.talleno.face.net.FaceRequest;
import com.talleno.face.net.FaceResult;
import com.talleno.face.net.ResultCallback;
import com.talleno.util.Logger;
import com.talleno.util.NetworkUtils;
import com.talleno.util.Preferences;
import com.talleno.util.Signer;
import com.talleno.util.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别 SDK 代理类
 */
public class FaceProxy {
    /**
     * Set by init and used for the connectivity checks and for the saved preferences.
     */
    private static Application appContext;
    /**
     * Stays empty until partnerLogin2 parses a login, and checkLogin treats empty as not logged
     * in.
     */
    private static String userId = "";
    /**
     * Sent as the xid parameter by fetchUserCard and notifyFaceCollection.
     */
    private static String xid = "";
    private static boolean initialized;

    /**
     * 初始化SDK
     *
     * @param context Application
     * @param channel 渠道
     */
    public static void init(Application context, String appKey, String secret, int channel) {
        appContext = context;
        Signer.appKey = appKey;
        Signer.secretKey = secret;
        // The channel is kept in Signer.retryCount, and partnerLogin2 later reads it back as its
        // channel parameter.
        Signer.retryCount = channel;
        // No argument is validated, so only this flag tells checkInit that init has run.
        initialized = true;
    }

    /**
     * 第三方系统登陆接口
     */
    public static void partnerLogin2(String id, final ResultCallback<FaceInfo> callback) {

        // Throws before any network work when init has not run.
        checkInit();

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            callback.onFailure(1003, "当前网络未连接,请先检查网络");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("name", id);
        params.put("channel", Signer.retryCount);
        params.put("device", "device");

        String baseUrl = "yihao01-app-api/app/main/partnerLogin";
        UrlBuilder builder = new UrlBuilder.Builder().
                setPath(baseUrl).setParams(params).build();
        ApiResponse apiResponse = NetworkUtils.get(builder.toString());
        if (apiResponse != null) {
            if (apiResponse.code == 200) {
                String body = apiResponse.body;
                FaceInfo faceInfo = new FaceInfo();
                try {
                    // The data value may be a nested object or a string holding JSON, and
                    // optString returns its text in both cases for the next line to parse. A
                    // missing data value yields an empty string, which throws JSONException and
                    // ends in code 1004.
                    String data = new JSONObject(body).optString("data");
                    JSONObject object = new JSONObject(data);
                    // The server keys are spread over FaceInfo fields as written here: address
                    // receives userId and remark receives xid, and the next block reads those two
                    // back.
                    faceInfo.name = object.optString("did");
                    faceInfo.id = object.optString("name");
                    faceInfo.phone = object.optString("nickName");
                    faceInfo.email = object.optString("sex");
                    faceInfo.address = object.optString("userId");
                    faceInfo.remark = object.optString("xid");
                } catch (JSONException e) {
                    e.printStackTrace();
                    faceInfo = null;
                }

                if (faceInfo != null) {
                    // userId and xid are stored before the card request, so they stay set even if
                    // fetchUserCard then reports a failure.
                    userId = faceInfo.address;
                    xid = faceInfo.remark;
                    // The caller gets onSuccess only if this second request also returns 200.
                    fetchUserCard(xid, callback, faceInfo);
                } else {
                    callback.onFailure(1004, "json 解析错误");
                }
            } else {
                callback.onFailure(apiResponse.code, apiResponse.message);
            }
        } else {
            callback.onFailure(1001, "response == null");
        }
    }

    /**
     * 获取用户门卡权限，成功后回调登录信息
     */
    private static void fetchUserCard(String xid, ResultCallback<FaceInfo> callback, FaceInfo faceInfo) {
        // Only the HTTP status of this request is checked. Its body is ignored, and the caller
        // receives the FaceInfo parsed by partnerLogin2.
        Map<String, Object> params = new HashMap<>();
        params.put("xid", xid);

        String baseUrl = "yihao01-switch-api/app/door/getUserCardWithRight";
        UrlBuilder builder = new UrlBuilder.Builder().
                setPath(baseUrl).setParams(params).build();
        ApiResponse apiResponse = NetworkUtils.get(builder.toString());
        if (apiResponse != null) {
            if (apiResponse.code == 200) {
                callback.onSuccess(faceInfo);
            } else {
                callback.onFailure(apiResponse.code, apiResponse.message);
            }
        } else {
            callback.onFailure(1001, "response == null");
        }
    }

    /**
     * 删除人脸信息
     */
    public static void deleteFaceInfo(final ResultCallback<Boolean> callback) {

        checkInit();
        checkLogin();

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            callback.onFailure(1003, "当前网络未连接,请先检查网络");
            return;
        }

        FaceRequest request = new FaceRequest();
        request.userId = userId;
        // Delete uses the same endpoint as addFace and differs only in its action and its empty
        // data.
        request.action = "delete";
        request.data = "";
        ApiResponse response = NetworkUtils.postFaceImport(request);
        if (response != null) {
            if (response.code == 200) {
                String body = response.body;
                boolean result = false;
                String reason = "";
                try {
                    JSONObject object = new JSONObject(body);
                    reason = object.optString("reason");
                    result = object.optBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A parse failure leaves result false and reason empty, so the caller then
                // receives onFailure(1001, "").
                if (result) {
                    callback.onSuccess(true);
                } else {
                    callback.onFailure(1001, reason);
                }

            } else {
                callback.onFailure(response.code, response.message);
            }
        } else {
            callback.onFailure(1001, "response == null");
        }
    }

    /**
     * 录入人脸信息
     */
    public static void addFace(String faceData, final ResultCallback<FaceResult> callback) {

        checkInit();
        checkLogin();

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            callback.onFailure(1003, "当前网络未连接,请先检查网络");
            return;
        }

        FaceRequest request = new FaceRequest();
        request.userId = userId;
        request.action = "add";
        request.data = faceData;
        ApiResponse response = NetworkUtils.postFaceImport(request);
        if (response != null) {
            if (response.code == 200) {
                String body = response.body;
                FaceResult faceResult = new FaceResult();
                try {
                    JSONObject object = new JSONObject(body);
                    // The returned md5 is what later gets saved and reported as the face URL.
                    faceResult.md5 = object.optString("md5");
                    faceResult.success = object.optBoolean("result");
                    faceResult.reasonType = object.optString("reason_type");
                    // reasonType comes from optString and is never null, so the switch in
                    // getStatusMessage cannot fail. An absent key gives an empty string and a null
                    // reason.
                    faceResult.reason = getStatusMessage(faceResult.reasonType);
                } catch (JSONException e) {
                    e.printStackTrace();
                    faceResult = null;
                }

                final FaceResult result = faceResult;
                if (result != null) {

                    if (result.success) {
                        // Only accepted uploads overwrite the saved md5 and timestamp, so
                        // getPicUrl keeps the last successful one.
                        Preferences.save(appContext, "pic_url", result.md5);
                        Preferences.save(appContext, "pic_time", String.valueOf(System.currentTimeMillis()));

                        // The collection report runs before the caller is told, and its outcome is
                        // only logged. A failed report still ends in onSuccess for the caller.
                        notifyFaceCollection(result.md5, new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                Logger.log("上报采集状态成功");
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Logger.log("code : " + code + ", msg : " + msg);
                            }
                        });
                    }

                    // onSuccess also fires when the server set result to false, so callers must
                    // check result.success and show result.reason.
                    callback.onSuccess(result);

                } else {
                    callback.onFailure(1004, "json 解析错误");
                }
            } else {
                callback.onFailure(response.code, response.message);
            }
        } else {
            callback.onFailure(1001, "response == null");
        }
    }

    /**
     * 获取最近一次录入成功时保存的人脸 MD5
     */
    public static String getPicUrl() {
        // Returns an empty string when no upload has succeeded yet.
        return Preferences.load(appContext, "pic_url", "");
    }

    /**
     * 上报人脸采集状态结果，用于修改人脸录入状态
     *
     * @param url 通过上传图片接口获取的 MD5 值, 为空时上报未采集
     */
    public static void notifyFaceCollection(String url, ResultCallback<Boolean> callback) {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            callback.onFailure(1003, "当前网络未连接,请先检查网络");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("xid", xid);
        // An empty or null url reports status 0 with no time or url, and any other value reports
        // status 1 with both.
        params.put("faceStatus", TextUtils.isEmpty(url) ? "0" : "1");
        if (!TextUtils.isEmpty(url)) {
            params.put("faceTime", System.currentTimeMillis());
        }
        if (!TextUtils.isEmpty(url)) {
            params.put("faceUrl", url);
        }

        // The query string is built by hand in HashMap iteration order, with no encoding of
        // values, and sign is always appended as the last parameter.
        StringBuilder urlBuilder = new StringBuilder("https://api.example/yihao01-app-api/app/main/faceCollectionNotify?");
        for (String key : params.keySet()) {
            urlBuilder.append(key).append("=").append(params.get(key)).append("&");
        }
        urlBuilder.append("sign").append("=");
        // The signature covers only the params map, which holds xid, faceStatus and the optional
        // fields.
        urlBuilder.append(Signer.signWithFixedKey(params, 1));

        Logger.log(urlBuilder.toString());

        ApiResponse apiResponse = NetworkUtils.get(urlBuilder.toString());
        if (apiResponse != null) {
            if (apiResponse.code == 200) {
                String body = apiResponse.body;
                String code = null;
                String msg = null;
                try {
                    JSONObject object = new JSONObject(body);
                    code = object.optString("code");
                    msg = object.optString("desc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A 200 HTTP status alone is not success: the JSON body must also carry code
                // "200".
                if (code != null && code.equals("200")) {
                    callback.onSuccess(true);
                } else {
                    int failCode;
                    try {
                        // For example, a body code of "500" is reported as 500. An unparseable
                        // body leaves code null, and a missing key gives "", and both cause
                        // NumberFormatException and fall back to 1004.
                        failCode = Integer.parseInt(code);
                    } catch (NumberFormatException e) {
                        failCode = 1004;
                    }
                    callback.onFailure(failCode, msg);
                }
            } else {
                callback.onFailure(apiResponse.code, apiResponse.message);
            }
        } else {
            callback.onFailure(1001, "response == null");
        }
    }

    /**
     * 根据reasonType获取相应的提示信息
     */
    private static String getStatusMessage(String reasonType) {
        String message = null;
        // Maps the server's reason_type digits to user-facing prompts; for example, "2" means the
        // light is too dark and "7" means several faces were detected.
        switch (reasonType) {
            case "0":
                message = "上传成功,请继续采集";
                break;
            case "1":
                message = "采集完成";
                break;
            case "2":
                message = "当前光线较暗,请在光线充足的场景下重试";
                break;
            case "3":
                message = "当前光线较强,请在光线正常的场景下重试";
                break;
            case "4":
                message = "当前未检测到人脸,请将正脸对准圆框";
                break;
            case "5":
                message = "您当前离摄像头太远，请接近重试";
                break;
            case "6":
                message = "当前未检测到人脸,请将正脸对准圆框";
                break;
            case "7":
                message = "当前检测到多个人脸,请重试";
                break;
            case "8":
                message = "当前无图片,请重试";
                break;
            case "9":
                message = "上传图片格式不正确,请重试";
                break;
            // Unknown codes leave the message null.
            default:
                break;
        }
        return message;
    }

    /**
     * SDK 是否初始化
     */
    private static void checkInit() {
        if (!initialized) {
            // The exception is unchecked, so it escapes to the caller instead of reaching the
            // callback.
            throw new IllegalArgumentException("请先调用 FaceProxy.init() 方法初始化");
        }
    }

    /**
     * 是否登陆用户信息
     */
    private static void checkLogin() {
        // userId is set only by partnerLogin2, so this also throws for any call made after a
        // failed login parse.
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("请先调用 partnerLogin() 获取用户信息");
        }
    }
}
