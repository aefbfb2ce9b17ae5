/*
 * Bridges OkHttp results to a BusinessCallback. parseResponse turns an HTTP response carrying a
 * JSON envelope into the callback's type T, or throws. onError classifies the failure, may retry
 * through the dispatcher's CacheStrategy, handles session expiry, shows a toast and forwards a
 * ResponseException. Each attempt gets a new instance, so the status code parseResponse records is
 * the one onError uses for its fallback and message choices. T is read by reflection from the
 * callback's generic superclass.
 */
package com.elvafen.rh.http.portBusiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.okhttp.callback.BaseCallback;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.ui.activity.register.LoginActivity;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.StringUtils;
import com.elvafen.rh.utils.ErrorCodeMapper;
import com.elvafen.rh.utils.JsonResponseParser;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.AndroidUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 *  @des        统一处理请求response
 */
public class ResponseHandler<T> extends BaseCallback<T> {
    /**
     * 回调
     */
    private BusinessCallback<T> callback;
    private RequestDispatcher.CacheStrategy cacheCallback;
    /**
     * Cache type of this attempt; fallback attempts are created with ONLY_NETWORK or ONLY_CACHED,
     * which ends the chain after one retry.
     */
    private RequestEntity.CacheType cacheType;

    /**
     * resCode
     */
    private int responseCode;

    public ResponseHandler(BusinessCallback<T> callback, RequestDispatcher.CacheStrategy cacheCallback,  RequestEntity.CacheType cacheType) {
        this.callback = callback;
        this.cacheCallback = cacheCallback;
        this.cacheType = cacheType;
    }

    @Override
    public void onBefore(Request request) {
        if (null != callback) {
            callback.onBefore(request);
        }
    }

    @Override
    public void onAfter() {
        if (null != callback) {
            callback.onAfter();
        }
    }

    @Override
    public void onSuccess(T response) {
        if (null != callback) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onProgress(float total) {
        if (null != callback) {
            callback.onProgress(total);
        }
    }


    @Override
    public void onError(Request request, Exception e) {
        // A null exception still reaches the callback with a generic load-failure message,
        // skipping fallback and toast.
        if (e == null) {
            Logger.logError("ResponseCallback", Logger.getCallerThreadAndMethod()+" exception == null");
            if (callback != null) {
                callback.onError(request, new ResponseException(StringUtils.getResString(R.string.failed_to_load_data)));
            }
            return;
        }
        // responseCode stays 0 when no response was parsed, so connection failures count as
        // non-200. Example: HTTP 200 with a business error code gives responseCode 200 and a
        // ResponseException, so there is no fallback; HTTP 404 or a dropped connection does fall
        // back.
        if (cacheType == RequestEntity.CacheType.NETWORK_ELSE_CACHED && (responseCode != 200 || (e instanceof IOException))) {
            Logger.logDebug("ResponseCallback", Logger.getCallerThreadAndMethod()+"network none, request from cache");
            // Returns without notifying the callback; the retry's own handler reports the final
            // outcome.
            cacheCallback.requestFromCache(RequestEntity.CacheType.ONLY_CACHED);
            return;
        }

        if (cacheType == RequestEntity.CacheType.CACHED_ELSE_NETWORK && (responseCode != 200 || (e instanceof IOException))) {
            Logger.logDebug("ResponseCallback", Logger.getCallerThreadAndMethod()+"cache none, request from network");
            cacheCallback.requestFromNetwork(RequestEntity.CacheType.ONLY_NETWORK);
            return;
        }

        ResponseException responseException;
        // These transport messages come with code 0, so they take the default toast branch below.
        if (e instanceof UnknownHostException) {
            responseException = new ResponseException(StringUtils.getResString(R.string.network_error));
        } else if (e instanceof SocketTimeoutException) {
            responseException = new ResponseException(StringUtils.getResString(R.string.connect_server_timeout));
        } else if (e instanceof ConnectException) {
            // A recorded HTTP 500 selects the server-error text; otherwise a refused connection
            // reads as a timeout.
            if (responseCode == 500)
                responseException = new ResponseException(StringUtils.getResString(R.string.internal_server_error));
            else
                responseException = new ResponseException(StringUtils.getResString(R.string.connect_server_timeout));
        } else if (e instanceof ResponseException) {
            responseException = (ResponseException) e;
            // Server code 500 is swapped for a message-only exception, which drops its code and
            // data.
            if (responseException.getCode() ==  500)// 服务器内部错误
                responseException = new ResponseException(StringUtils.getResString(R.string.internal_server_error));
        } else {
            // Everything else keeps its message with code 0, including the plain Exceptions
            // parseResponse throws for empty bodies and non-2xx statuses.
            responseException = new ResponseException(e.getMessage());
        }

        // The code chooses side effects: 110008 forces logout, 10403 and 2214 stay silent, codes
        // of 500000 and above stay silent, and all others toast the message.
        switch (responseException.getCode()) {
            case 110008:
                long lastRequestTime = new Date().getTime();
                long lastLoginTime = SPUtils.getInstance().getLong("lastLogin", 0);
                if (lastRequestTime - lastLoginTime > 20000) {// 20秒内两次退出登录不请求，避免递归多次
                    // The timestamp is written before logging out. Example: failures at 0 s and 5
                    // s log out once, and a third failure at 25 s logs out again.
                    SPUtils.getInstance().putLong("lastLogin", new Date().getTime());
                    Logger.logError("ResponseCallback", Logger.getCallerThreadAndMethod()+ " user not login: url = " + request.url());
                    // Clears user state and cookies before navigating.
                    ZJHApplication.getInstance().clearUserData();
                    ZJHApplication.getInstance().logout();
                    UrlBuilder.clearCookies();
                    ZJHApplication.getInstance().setEnabled(true);
                    ZJHApplication.getInstance().clearTimeCache();
                    DoorDataManager.getInstance().clearDoorRecords();
                    DoorDataManager.getInstance().clearAndroidId();
                    Activity currentActivity = ZJHApplication.getInstance().getCurrentActivity();
                    if (currentActivity instanceof LoginActivity) {

                    } else {
                        Intent intent = new Intent(ZJHApplication.getInstance().getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // NEW_TASK is needed to start an activity from the application context;
                        // CLEAR_TOP drops activities above an existing login screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ZJHApplication.getInstance().getApplicationContext().startActivity(intent);
                        // The screen that triggered the logout is finished so it is not left
                        // beneath the login screen.
                        if (currentActivity != null) currentActivity.finish();
                    }

                }
                break;
            case 10403:
            case 2214:
                break;
            default:
                if (responseException.getCode() >= 500000) {

                } else {
                    AndroidUtils.showToastIfValid(ZJHApplication.getInstance().getApplicationContext(), responseException.getMessage());
                }
                break;
        }

        Logger.logError("ResponseCallback", Logger.getCallerThreadAndMethod()+request.url().toString() + '\n' + "responseCode: " + responseCode + ", errorCode: " + responseException.getCode() + ", exception Message: "
                + responseException.getMessage() );
        // The callback hears the error after any logout or toast has run.
        if (null != callback) {
            callback.onError(request, responseException);
        }

    }

    @Override
    public T parseResponse(Response response) throws Exception {
        int errorCode, resultCode;
        String data = null;
        T userBean = null;
        // Recorded before anything can throw, so onError sees the status even when parsing fails.
        responseCode = response.code();
        // isSuccessful covers 200 to 299, so a 204 passes here but still counts as non-200 for the
        // fallback in onError.
        if (response.isSuccessful()) {
           // The body can be read only once; this text feeds every parse below.
           String aansweString = response.body().string();
            Logger.logError("ResponseCallback",Logger.getCallerThreadAndMethod()+'\n'+Logger.formatJson(aansweString));
            if (!TextUtils.isEmpty(aansweString)) {
                errorCode = JsonResponseParser.getErrorCode(aansweString);
                resultCode = JsonResponseParser.getErrorCode(aansweString);
                // A code of 0 marks a success envelope.
                if (resultCode == 0) {
                    JsonParser jsonOjectParser = new JsonParser();
                    try {
                        // A body that is not a JSON object throws IllegalStateException here; it
                        // is not caught and reaches onError with its own message.
                        JsonObject j = jsonOjectParser.parse(aansweString).getAsJsonObject();
                        // A success envelope without "data" gives null to onSuccess.
                        if (j.has("data")) {
                            Type type = getResponseType();
                            if (type != null) {
                                // For T = String, the data field is returned as text:
                                // {"code":0,"data":"ok"} yields "ok", and object data yields its
                                // JSON text.
                                if (type.toString().equals("class java.lang.String")) {
                                    userBean = (T) (new JSONObject(aansweString).optString("data"));
                                } else {
                                    JsonElement jsea = j.get("data");
                                    // Other types, including parameterised ones such as
                                    // List<User>, are bound by Gson from the data element.
                                    userBean = jsea == null ? null : new Gson().fromJson(jsea, type);
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Logger.logError("ResponseCallback",Logger.getCallerMethodName() + " json string parse error :" + e.toString());
                        throw new ResponseException(StringUtils.getResString(R.string.data_format_error));
                    }
                } else {
                    String errorMsg = ErrorCodeMapper.getErrorMessage(errorCode);
                    // Only when ErrorCodeMapper returns the unknown-error text is the server's own
                    // non-empty "msg" used instead.
                    if (errorMsg.equals(StringUtils.getResString(R.string.unkown_error))) {
                        JsonParser jsonOjectParser = new JsonParser();
                        try {
                            JsonObject j = jsonOjectParser.parse(aansweString).getAsJsonObject();
                            if (j.has("msg")) {
                                JsonElement jse = j.get("msg");
                                String internalMessage = jse.getAsString();
                                if (!TextUtils.isEmpty(internalMessage)) {
                                    errorMsg = internalMessage;
                                }
                            }
                            // The raw "data" JSON is kept for callers through
                            // ResponseException.getData.
                            if (j.has("data")) {
                                JsonElement dataJse = j.get("data");
                                if (dataJse != null) data = dataJse.toString();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Logger.logError("ResponseCallback",Logger.getCallerThreadAndMethod()+" json string parse error :" + e.toString());
                            throw new ResponseException(StringUtils.getResString(R.string.data_format_error));

                        } catch (Exception e) {
                            // Other failures, such as a msg that is not a string, replace the
                            // message with the exception's text but still throw with the
                            // envelope's code.
                            errorMsg = e.getMessage();
                            e.printStackTrace();
                        }
                    }
                    throw new ResponseException(errorCode, errorMsg, data);
                }
            } else {
                Logger.logError("ResponseCallback", Logger.getCallerThreadAndMethod()+"json string may be null");
                // An empty 2xx body becomes a plain Exception, which reaches onError with code 0.
                throw new Exception(StringUtils.getResString(R.string.data_format_error));
            }
        } else {
            Logger.logError("ResponseCallback",Logger.getCallerThreadAndMethod()+"response isn't Successful");
            // The body is never read for a non-2xx status.
            throw new Exception(StringUtils.getResString(R.string.unkown_error));
        }
        return userBean;
    }

    /**
     * 获取T的class对象
     *
     * @return
     */
    private Type getResponseType() {
        // For example, new BusinessCallback<User>(){} gives User.class, while
        // BusinessCallback<List<User>> gives a ParameterizedType. If the callback's superclass is
        // not parameterised, the cast throws ClassCastException.
        Type superClass = callback.getClass().getGenericSuperclass();
        Type tType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        Logger.logInfo("ResponseCallback","type = " + (tType == null ? "" : tType));
        if (tType instanceof Class) {
            return tType;
        }
        return tType;
    }


}
