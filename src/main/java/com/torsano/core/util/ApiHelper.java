/*
 * Builds and signs API parameters, sends HTTP requests synchronously and delivers outcomes to
 * callbacks on the main thread. Callers add ttid, v, appKey and sign to a parameter map with
 * addCommonParams, then send it with sendRequest, which returns the raw response text; POST bodies
 * are serialised by toJson. fillResponse copies code and desc from parsed JSON into a
 * BaseResponse, and dispatchResponse maps that to a Result code, clearing the session cache on
 * 403. dispatchResponse and every post helper hand the callback to mainHandler, so callbacks run
 * on the Android main thread.
 */
package com.torsano.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.torsano.core.callback.Callback;
import com.torsano.core.callback.Result;
import com.torsano.core.module.CacheManager;
import com.torsano.core.network.HttpRequest;
import com.torsano.core.network.bean.BaseResponse;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;

public class ApiHelper {

    /**
     * Bound to the main looper, so each runnable posted here runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String sendRequest(HttpRequest request)
            throws IOException, JSONException {
        return sendRequest(request, null);
    }

    /**
     * Blocks the calling thread. For POST, requestMap is written as a JSON body; other methods
     * send no body. A status other than 200 throws IOException carrying the server's response
     * message.
     */
    public static String sendRequest(HttpRequest request, Map requestMap)
            throws IOException, JSONException {

        HttpURLConnection connection = request.getConnection();
        // Only the connect timeout is set, at 5000 ms.
        connection.setConnectTimeout(5000);
        Logger.log("APIHelper url", request.getUrl().toString());

        if (connection.getRequestMethod().equals("POST")) {
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();
            OutputStreamWriter out = new OutputStreamWriter(
                    connection.getOutputStream());
            String postJson = toJson(requestMap);
            Logger.log("APIHelper postJson", postJson);
            out.write(postJson);
            out.flush();
        }

        InputStream input = connection.getInputStream();
        DataInputStream dis = new DataInputStream(input);

        int status = connection.getResponseCode();

        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException(connection.getResponseMessage());
        }

        int lenght;
        List<byte[]> data = new ArrayList<byte[]>();
        byte[] tmp = new byte[1024];
        // Reads until read returns -1 or 0, trimming each piece to the bytes actually read. E.g. a
        // 2500-byte body may arrive as 1024, 1024 and 452 bytes; these are summed to 2500 and
        // copied into one array before UTF-8 decoding.
        while ((lenght = dis.read(tmp)) > 0) {
            byte[] chunk = Arrays.copyOfRange(tmp, 0, lenght);
            data.add(chunk);
        }

        int count = 0;
        for (byte[] dd : data) {
            count += dd.length;
        }

        byte[] d = new byte[count];

        int index = 0;
        for (byte[] dd : data) {
            for (byte b : dd) {
                d[index] = b;
                index++;
            }
        }

        String responseMsg = new String(d, 0, d.length, Charset.forName("UTF-8"));

        Logger.log("APIHelper,responseMsg:" + responseMsg);

        return responseMsg;
    }

    /**
     * The relative path is appended by plain concatenation, so no separator is added between the
     * base and the path.
     */
    public static String buildUrl(String url) {
        // The host goes through the app's server setting, as the app's own requests do.
        return new StringBuffer(OkHttpManager.applyApiBase(HttpUrl.parse("https://api.community.example/")).toString()).append(url).toString();
    }

    /**
     * 计算签名
     */
    private static String buildSign(Map<String, Object> params,
                                    String secretKey) {

        // The parameters, sorted by key, form name=value& pairs followed by key=<secretKey>. E.g.
        // {b=2, a=1} gives "a=1&b=2&key=<secretKey>", and its MD5 is returned as 32 uppercase hex
        // characters.
        LinkedList<Param> paramList = sortParams(params);

        StringBuilder query = new StringBuilder();
        for (Param p : paramList) {
            query.append(p.getName()).append("=").append(p.getValue())
                    .append("&");
        }

        query.append("key=").append(secretKey);

        // getBytes uses the platform default charset.
        return md5Hex(query.toString().getBytes());
    }

    private static class Param {

        private String name;
        private String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Each digest byte becomes two hex characters. The byte is widened to int with sign extension,
     * so >>> 4 followed by & 0xf isolates the high nibble; e.g. 0xAB (-85) gives 'A' then 'B'.
     * Returns an empty string if MD5 is unavailable.
     */
    private final static String md5Hex(byte[] bytes) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(bytes);

            byte[] datas = messageDigest.digest();
            int len = datas.length;
            char buf[] = new char[len * 2];

            int k = 0;
            for (int i = 0; i < len; i++) {
                byte b = datas[i];
                buf[k++] = hexDigits[b >>> 4 & 0xf];
                buf[k++] = hexDigits[b & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            return "";
        }
    }

    public static HashMap<String, Object> addCommonParams(Context ctx,
                                                          HashMap<String, Object> params) {
        // The fixed fields and appKey are put before signing so they are part of the signed
        // string. sign itself is added last and is not signed.
        params.put("ttid", "1");
        params.put("v", "1.1.3");
        params.put("appKey", CacheManager.getInstance(ctx).getAppKey());
        params.put("sign", buildSign(params, CacheManager.getInstance(ctx).getSecretKey()));
        return params;
    }

    /**
     * Keys are sorted in String natural order, which is case-sensitive (uppercase before
     * lowercase). A null value becomes an empty string rather than "null".
     */
    public static LinkedList<Param> sortParams(Map<String, Object> params) {
        LinkedList<Param> result = new LinkedList<Param>();

        ArrayList<String> keys = new ArrayList<String>();
        for (String key : params.keySet()) {
            keys.add(key);
        }
        keys.trimToSize();

        Collections.sort(keys);

        String value;
        for (String key : keys) {
            Object rawValue = params.get(key);
            if (rawValue != null) {
                value = rawValue.toString();
            } else {
                value = "";
            }
            result.add(new Param(key, value));
        }

        return result;
    }


    /**
     * code=200视为成功，403时清除缓存，其他视为失败
     */
    public static void dispatchResponse(final Context context, final BaseResponse response, final Callback callback) {

        postToMain(new Runnable() {
            @Override
            public void run() {
                // Result codes are 1 for "200", 5 for "403" (after the session cache is cleared),
                // and 2 for any other code or a missing code; e.g. "404" gives 2.
                int resultCode = 1;

                String resCode = response.getCode();
                if (resCode != null) {
                    switch (resCode) {
                        case "200": {
                            break;
                        }
                        case "403": {
                            resultCode = 5;
                            CacheManager.getInstance(context).clearCache();
                            break;
                        }
                        default: {
                            resultCode = 2;
                        }
                    }
                } else {
                    resultCode = 2;
                }

                Result result = new Result<>(resultCode, response.getDesc(), response.getData());
                callback.onResult(result);
            }
        });
    }

    /**
     * Runs the callback on the main thread with the given code and message and no data.
     */
    public static void postResult(final Callback callback, final int code, final String msg) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new Result<>(code, msg, null));
            }
        });
    }

    /**
     * 为BaseResponse 填充其基础字段
     */
    public static void fillResponse(BaseResponse response, JSONObject jsonObj) throws JSONException {
        // A missing code or desc key throws JSONException.
        response.setCode(jsonObj.getString("code"));
        response.setDesc(jsonObj.getString("desc"));
    }


    private static void postToMain(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    /**
     * 在主线程中回调失败结果
     */
    public static void postFailure(final String desc, final Callback callback) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // 2 is the same failure code dispatchResponse uses for responses other than 200
                // and 403.
                callback.onResult(new Result<>(2, desc, null));
            }
        });
    }

    /**
     * http层的失败，由于底层异常等
     */
    public static void postException(final Throwable t, final Callback callback) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new Result<>(t));
            }
        });
    }

    /**
     * Integer, Double, Long and Boolean values go through the matching typed put, and other
     * objects are put as they are. Null values are skipped, so their keys are left out of the
     * JSON.
     */
    public static String toJson(Map map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Object entry : map.entrySet()) {
            Object value = ((Map.Entry) entry).getValue();
            if (value != null) {
                //支持基本类型
                if (value instanceof Integer) {
                    json.put(((Map.Entry) entry).getKey().toString(), ((Integer) value).intValue());
                } else if (value instanceof Double) {
                    json.put(((Map.Entry) entry).getKey().toString(), ((Double) value).doubleValue());
                } else if (value instanceof Long) {
                    json.put(((Map.Entry) entry).getKey().toString(), ((Long) value).longValue());
                } else if (value instanceof Boolean) {
                    json.put(((Map.Entry) entry).getKey().toString(), ((Boolean) value).booleanValue());
                } else {
                    json.put(((Map.Entry) entry).getKey().toString(), value);
                }
            }
        }

        return json.toString();
    }

}
