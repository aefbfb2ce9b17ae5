/*
 * Fetches province, city and district rows from PortBusinessApi and caches the latest non-empty
 * list as JSON in SPUtils. One shared provinceCallback handles every request and forwards to
 * whichever callback was last passed to fetchProvinces, so with overlapping requests, every result
 * goes to the most recent caller. Cache reads, writes and clears are serialized on lock.
 */
package com.elvafen.rh.http.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvafen.rh.bridge.ProvinceBean;
import com.elvafen.rh.bridge.ProvinceCityDistrictBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.utils.SPUtils;

import java.util.List;

import okhttp3.Request;

public class RegionService {

    private static final String ProvinceCityDistrictKey = "province_city_district";

    public static RegionService instance;

    private final Object lock       = new Object();
    /**
     * Replaced on each fetchProvinces call; provinceCallback reads it when the response arrives.
     */
    private BusinessCallback<List<ProvinceBean>> callback;

    private RegionService() {
    }

    public static RegionService getInstance() {
        if (instance == null) {
            instance = new RegionService();
        }
        return instance;
    }

    public void fetchProvinces(long parentId, BusinessCallback<List<ProvinceBean>> callback) {
        this.callback = callback;
        PortBusinessApi.getInstance().getProvinceCityDistricts(parentId, provinceCallback);
    }

    public void cancelRequest() {
        // Passes the same provinceCallback object that every fetch uses.
        PortBusinessApi.getInstance().cancel(provinceCallback);
    }

    private BusinessCallback<ProvinceCityDistrictBean> provinceCallback = new BusinessCallback<ProvinceCityDistrictBean>() {

        @Override
        public void onSuccess(ProvinceCityDistrictBean result) {
            handleResult(result);
        }

        public void handleResult(ProvinceCityDistrictBean result) {
            // A null result reaches neither the cache nor the caller's callback.
            if (result == null) {
                return;
            }

            // A null or empty result does not overwrite the cache; a null one does not call callback.
            if (result.getRows() != null && result.getRows().size() > 0) {
                saveProvinces(result.getRows());
            }

            if (result.getRows() != null && callback != null) {
                callback.onSuccess(result.getRows());
            }
        }

        @Override
        public void onError(Request response, ResponseException exception) {
            if (callback != null) {
                callback.onError(response, exception);
            }
        }

    };

    /**
     * Uses Gson to store the whole list as one JSON string under a single key, overwriting any
     * earlier list. Errors are printed and leave the old value.
     */
    public void saveProvinces(List<ProvinceBean> list) {
        synchronized (lock) {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(list);
                SPUtils.getInstance().putString(ProvinceCityDistrictKey, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any read or parse failure returns null instead of throwing, so callers must handle null as
     * well as a list.
     */
    public List<ProvinceBean> getCachedProvinces() {
        synchronized (lock) {
            try {
                String json = SPUtils.getInstance().getString(ProvinceCityDistrictKey, "");
                Gson gson = new Gson();
                List<ProvinceBean> list = gson.fromJson(json, new TypeToken<List<ProvinceBean>>() {
                }.getType());

                return list;
            } catch (Exception e) {
                return null;
            }
        }
    }
    
    public void clearCachedProvinces() {
        // Removes only this service's key, so the next getCachedProvinces falls back to its empty
        // default.
        synchronized (lock) {
            try {
                SPUtils.getInstance().remove(ProvinceCityDistrictKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
