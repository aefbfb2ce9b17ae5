/*
 * Handles door-access data around PortBusinessApi. It keeps a per-install device identifier in
 * SPUtils and generates one on first read. It fetches Bluetooth keys, fills a missing lingling_id
 * on the login info from them, and replaces the local key store through BluetoothKeyDao. Open-door
 * records are uploaded one at a time. A failed upload is saved through OpenDoorRecordDao. A later
 * batch upload of saved records clears that store when it succeeds.
 */
package com.elvafen.rh.http.services;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.bean.OpenDoorRecordBean;
import com.elvafen.rh.db.dao.BluetoothKeyDao;
import com.elvafen.rh.db.dao.OpenDoorRecordDao;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Request;

public class DoorDataManager {
    public static final String TAG = "a";
    private static DoorDataManager instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static DoorDataManager getInstance() {
        if (instance == null){
            instance = new DoorDataManager();
        }
        return instance;
    }

    //处理开门成功后如果没有开门记录接口返回错误，则把开门日志保存起来，等补传的时候再一起传过去
    private DoorDataManager() {}

    /**存储设备的标识id(不是蓝牙设备)/android id
     */
    public void setAndroidId(String id){
        SPUtils.getInstance().putString("androidID", id);
    }

    /**删除设备的标识id(不是蓝牙设备)
     */
    public void clearAndroidId(){
        // Writes an empty string rather than removing the key. getAndroidId treats that as unset
        // and generates a new ID on its next call.
        SPUtils.getInstance().putString("androidID", "");
    }

    /** 获取设备的id(不是蓝牙设备)/android id
     */
    public String getAndroidId(){
        // The null default and a stored "" both count as empty here.
        String id = SPUtils.getInstance().getString("androidID", (String) null);
        if (TextUtils.isEmpty(id)){
            id = generateAndroidId();
            // The generated ID is persisted, so later calls return it until clearAndroidId runs.
            if (!TextUtils.isEmpty(id)){
                setAndroidId(id);
            }
        }
        return id;
    }

    private String generateAndroidId(){
        // Characters are drawn from the num_char string resource.
        final String STR = ZJHApplication.getInstance().getString(R.string.num_char);
        final int length = 16;
        Random random = new Random();
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt's bound is exclusive, so each of the 16 picks is a valid index from 0 to
            // STR.length() - 1.
            int number = random.nextInt(STR.length());
            strBuilder.append(STR.charAt(number));
        }
        return strBuilder.toString();
    }

    /** 获取门禁蓝牙信息
     * @param callback success --> List<BluetoothKeyBean>
     */
    public void fetchBluetoothKeys(Long communityId, final BusinessCallback<List<BluetoothKeyBean>> callback){
        PortBusinessApi.getInstance().getBluetoothKeys(communityId, new BusinessCallback<List<BluetoothKeyBean>>() {
            @Override
            public void onSuccess(List<BluetoothKeyBean> response) {
                List<BluetoothKeyBean> list = response;
                handleBluetoothKeys(list);

            }

            public void handleBluetoothKeys(List<BluetoothKeyBean> list){
                try {
                    // Only when the login info has no lingling_id is one taken from the first key
                    // with device type 2. If no key matches, the empty value is written back
                    // unchanged.
                    String lingId = ZJHApplication.getInstance().getLoginInfo().getLingling_id();
                    if (TextUtils.isEmpty(lingId)){
                        //为空的情况下，自动更新一下。
                        for (BluetoothKeyBean bean : list){
                            if (bean.getDevice_type() == 2){
                                lingId = bean.lingling_id;
                                break;
                            }
                        }

                        LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
                        bean.setLingling_id(lingId);
                        // The modified bean is handed back through setLoginInfo, so the
                        // application holds the updated ID.
                        ZJHApplication.getInstance().setLoginInfo(bean);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The local key store is replaced before the callback runs, so the caller sees the
                // DAO already updated.
                BluetoothKeyDao.getInstance().refreshWith(list);
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                e.getCode();
                if (callback != null) {
                    callback.onError(call, e);
                }
            }

        });

    }

    /**上报开门记录
     */
    public void uploadOpenDoorRecord(OpenDoorRecordBean bean){
        if (bean == null) return;
        // This final reference lets the anonymous callback save the record on failure.
        final OpenDoorRecordBean record = bean;
        List<OpenDoorRecordBean> list = new ArrayList<>();
        list.add(bean);
        Gson gson = new Gson();
        // The single record is wrapped in a list, so the payload is a JSON array like the one the
        // batch re-upload sends.
        String jsonStr = gson.toJson(list, new TypeToken<List<OpenDoorRecordBean>>(){}.getType());
        PortBusinessApi.getInstance().uploadDoorLockRecord(jsonStr, new BusinessCallback<String>() {

            @Override
            public void onSuccess(String response) {
                onRecordUploaded(response);
            }

            // Success needs no local work, because the record was never stored.
            public void onRecordUploaded(String response){

            }

            @Override
            public void onError(Request call, ResponseException e) {
                //失败的话记录起来，等补传
                try {
                    // The record is kept locally so uploadOpenDoorRecords can send it later. A
                    // failure to save is only printed.
                    OpenDoorRecordDao.getInstance().saveRecord(record);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

        });
    }

    /** 补传开门记录==>[OpenDoorRecordBean]
     */
    public void uploadOpenDoorRecords(List<OpenDoorRecordBean> beans){
        Gson gson = new Gson();
        String jsonStr = gson.toJson(beans, new TypeToken<List<OpenDoorRecordBean>>(){}.getType());
        Logger.logDebug("uploadOpenDoorHistory", jsonStr);
        PortBusinessApi.getInstance().uploadDoorLockRecordBackup(jsonStr, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                onHistoryUploaded(response);
            }

            @Override
            public void onError(Request call, ResponseException e) {

            }

            // After the server accepts the batch, the stored records are cleared so they are not
            // sent again.
            public void onHistoryUploaded(String response){
                try {
                    OpenDoorRecordDao.getInstance().clearRecords();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**清空本地的门禁数据
     */
    public void clearDoorRecords(){
        // Removes only the stored Bluetooth keys. Saved open-door records and the device ID stay.
        BluetoothKeyDao.getInstance().clear();
    }

}
