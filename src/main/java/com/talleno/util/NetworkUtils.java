/*
 * Runs face SDK requests synchronously on the calling thread through the app's shared OkHttp
 * client and copies the code, message and body into an ApiResponse. A failed connection returns
 * null instead of throwing, while HTTP errors come back as normal responses carrying their code,
 * so callers must check for both. Because the calls block, they must not run on Android's main
 * thread.
 */
package com.talleno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.google.gson.Gson;
import com.talleno.face.net.ApiResponse;
import com.talleno.face.net.FaceRequest;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 人脸 SDK 的网络：同步请求，经由应用的 OkHttp 客户端（应用的服务器设置对它同样有效）
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static ApiResponse get(String url) {
        return execute(new Request.Builder().url(url).get().build());
    }

    public static ApiResponse postFaceImport(FaceRequest request) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        // The import body is the FaceRequest as JSON, and this URL carries no signature, unlike
        // the URLs UrlBuilder makes.
        return execute(new Request.Builder().url(UrlBuilder.HOST + "yihao01-face-api/app/face/import").post(body).build());
    }

    private static ApiResponse execute(Request request) {
        try (Response response = OkHttpManager.getInstance().getClient().newCall(request).execute()) {
            ApiResponse apiResponse = new ApiResponse();
            apiResponse.code = response.code();
            apiResponse.message = response.message();
            // The body is read inside the try block because the response is closed when the block
            // ends.
            apiResponse.body = response.body() == null ? null : response.body().string();
            return apiResponse;
        } catch (IOException e) {
            Logger.log("request failed: " + e);
            return null;
        }
    }
}
