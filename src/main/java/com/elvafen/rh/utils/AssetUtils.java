/*
 * Reads bundled asset files as text and turns the car list JSON into CarTypeBean lists. Neither
 * method throws: failures are logged and give null or an empty list.
 */
package com.elvafen.rh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elvafen.rh.bridge.CarTypeBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Files bundled in assets.
 */
public class AssetUtils {

    /** parseCarTypes: every brand. */
    public static final int CAR_TYPES_ALL = 1;
    /** parseCarTypes: the popular brands. */
    public static final int CAR_TYPES_HOT = 2;

    /**
     * The whole asset as UTF-8 text; null when it cannot be read.
     */
    public static String readAssetFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected whole and decoded once at the end, so a UTF-8 character split
            // across two reads stays intact.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.logError("AssetUtils", "cannot read asset " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                // A failed close is ignored; the result has already been decided by then.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Brands from the car list: {"all": [brand, ...], "hot": [brand, ...]}, each brand as
     * CarTypeBean writes it. Type 1 gives "all", type 2 gives "hot"; a bare array counts as
     * "all". Missing or unreadable data gives an empty list.
     */
    public static List<CarTypeBean> parseCarTypes(String json, int type) {
        List<CarTypeBean> result = new ArrayList<>();
        // null and "" both give an empty list without parsing.
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JsonElement root = new JsonParser().parse(json);
            JsonArray array = null;
            if (root.isJsonArray()) {
                // A bare array only answers type 1; type 2 on a bare array gives an empty list.
                array = type == CAR_TYPES_ALL ? root.getAsJsonArray() : null;
            } else if (root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                // Any type other than 2 reads "all" from an object, so an unknown type such as 3
                // gets every brand there, while on a bare array it gets nothing.
                String key = type == CAR_TYPES_HOT ? "hot" : "all";
                // A missing key, or a key whose value is not an array, leaves array null and the
                // list empty.
                if (object.has(key) && object.get(key).isJsonArray()) {
                    array = object.getAsJsonArray(key);
                }
            }
            if (array != null) {
                // The anonymous TypeToken subclass keeps the List<CarTypeBean> type, which Gson
                // needs to build beans rather than plain maps.
                List<CarTypeBean> brands = new Gson().fromJson(array, new TypeToken<List<CarTypeBean>>() {
                }.getType());
                // Guards against a null from Gson; the beans are added to the list already made.
                if (brands != null) {
                    result.addAll(brands);
                }
            }
        } catch (RuntimeException e) {
            // Malformed JSON or elements that do not fit CarTypeBean end here and give an empty
            // list, since nothing is added before Gson finishes.
            Logger.logError("AssetUtils", "bad car list: " + e.getMessage());
        }
        return result;
    }
}
