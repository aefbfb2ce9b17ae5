/*
 * Keeps the logged-in user's properties and rooms in SharedPreferences and handles the login and
 * logout calls. Server property lists are filtered to rooms whose status is 2, then stored twice:
 * as nested PropertyBean JSON under "user_village_info" plus the user ID, and as a flat
 * CottageBean list under "cottage_info" plus the user ID. When nothing is stored, the getters
 * start a background fetch and return an empty list for that call. Saving the first property also
 * sets the application's default village and can trigger DoorDataManager.fetchBluetoothKeys.
 */
package com.elvafen.rh.http.services;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.SelectCottageActivity;
import com.elvafen.rh.utils.CryptoUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.concurrent.LocalAsyncTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 物业/房屋服务
 *
 * 职责：
 *   1. 拉取用户物业列表（fetchVillages）
 *   2. 本地持久化物业和房屋
 *   3. 登录/登出
 */
public class VillageCottageService {

    private static VillageCottageService instance;
    /**
     * Guards the getters and savers. fetchVillages sends its request outside the lock, and saving
     * from its callback takes the lock again later.
     */
    private final Object lock = new Object();

    private VillageCottageService() {
    }

    /**
     * 获取单例
     */
    public static VillageCottageService getInstance() {
        if (instance == null) {
            instance = new VillageCottageService();
        }
        return instance;
    }

    /**
     * 从后台拉取用户物业列表
     * 逻辑：
     *   1. 获取当前用户 ID
     *   2. 调用 getCottages 接口获取该用户的物业列表
     *   3. 遍历所有 PropertyBean，过滤出状态为 2 的房屋
     *   4. 将处理后的物业和房屋保存到本地
     */
    public void fetchVillages() {
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.getUserID() != null) {
            // Captured when the request is sent, so the empty-result branch below clears the entry
            // of the user who asked. saveVillages and saveCottages read the current login instead.
            final long userId = loginInfo.getUserID();
            PortBusinessApi.getInstance().getCottages(new BusinessCallback<List<PropertyBean>>() {
                @Override
                public void onSuccess(List<PropertyBean> propertyBeans) {
                    processVillages(propertyBeans);
                }

                public void processVillages(List<PropertyBean> list) {
                    if (list == null || list.size() == 0) {
                        // An empty or missing answer stores null for the property entry and leaves
                        // the "cottage_info" entry as it was.
                        SPUtils.getInstance().putString("user_village_info" + userId, null);
                        return;
                    }
                    List<PropertyBean> propertyBeanList = new ArrayList<>();
                    List<CottageBean> subResultList = new ArrayList<>();
                    int propertySize = list.size();
                    for (int i = 0; i < propertySize; i++) {
                        PropertyBean currentBean = list.get(i);
                        List<PropertyBean.CottageBean> cottagesList = currentBean.getCottage();
                        List<PropertyBean.CottageBean> filteredCottages = new ArrayList<>();

                        // 过滤出状态为 2 的房屋
                        int cottageSize = cottagesList.size();
                        for (int j = 0; j < cottageSize; j++) {
                            PropertyBean.CottageBean cb = cottagesList.get(j);
                            // Example: a property with rooms of status 2, 1 and 2 keeps two rooms
                            // and yields two flat CottageBean rows. Each row copies city, village
                            // and name from the property, and address, status and IDs from the
                            // room.
                            if (cb.getStatus().intValue() == 2) {
                                filteredCottages.add(cb);
                                CottageBean b = new CottageBean();
                                b.setCityID(currentBean.getCity_id());
                                b.setCityName(currentBean.getCity_name());
                                b.setVillageID(currentBean.getVillage_id());
                                b.setIs_liandong(currentBean.getIs_liandong());
                                b.setName(currentBean.getVillage_name());
                                b.setAddress(cb.getRoom_address());
                                b.setStatus(cb.getStatus());
                                b.setUcID(cb.getId());
                                b.setRoom_id(cb.getRoom_id());
                                subResultList.add(b);
                            }
                        }
                        // Properties with no status-2 room are left out of the stored list
                        // entirely. For the properties kept, the bean passed in is changed in
                        // place to hold only the filtered rooms.
                        if (filteredCottages.size() > 0) {
                            currentBean.setCottage(filteredCottages);
                            propertyBeanList.add(currentBean);
                        }
                    }
                    // Properties are saved first, so the default village and key fetch happen
                    // before the flat room list is written.
                    saveVillages(propertyBeanList);
                    saveCottages(subResultList);
                }

                @Override
                public void onError(Request zVar, ResponseException e) {
                }
            });
        }
    }

    /**
     * 处理并保存物业/房屋数据
     * 逻辑：
     *   1. 过滤出状态为 2 的房屋
     *   2. 构造 CottageBean 列表（展平后的物业-房屋对）
     *   3. 保存两份数据：用户物业 + 房屋列表
     *
     * @param list 后端返回的物业列表
     */
    public void processVillages(List<PropertyBean> list) {
        // Same filtering and storing as the fetch callback, applied to a list already in hand;
        // nothing happens at all when no user is logged in.
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.getUserID() != null) {
            long userId = loginInfo.getUserID();
            if (list == null || list.size() == 0) {
                SPUtils.getInstance().putString("user_village_info" + userId, null);
                return;
            }
            List<PropertyBean> propertyBeanList = new ArrayList<>();
            List<CottageBean> subResultList = new ArrayList<>();
            int propertySize = list.size();
            for (int i = 0; i < propertySize; i++) {
                PropertyBean currentBean = list.get(i);
                List<PropertyBean.CottageBean> cottagesList = currentBean.getCottage();
                List<PropertyBean.CottageBean> filteredCottages = new ArrayList<>();

                // 过滤出状态为 2 的房屋
                int cottageSize = cottagesList.size();
                for (int j = 0; j < cottageSize; j++) {
                    PropertyBean.CottageBean cb = cottagesList.get(j);
                    if (cb.getStatus().intValue() == 2) {
                        filteredCottages.add(cb);
                        CottageBean b = new CottageBean();
                        b.setCityID(currentBean.getCity_id());
                        b.setCityName(currentBean.getCity_name());
                        b.setVillageID(currentBean.getVillage_id());
                        b.setIs_liandong(currentBean.getIs_liandong());
                        b.setName(currentBean.getVillage_name());
                        b.setAddress(cb.getRoom_address());
                        b.setStatus(cb.getStatus());
                        b.setUcID(cb.getId());
                        b.setRoom_id(cb.getRoom_id());
                        subResultList.add(b);
                    }
                }
                if (filteredCottages.size() > 0) {
                    currentBean.setCottage(filteredCottages);
                    propertyBeanList.add(currentBean);
                }
            }
            saveVillages(propertyBeanList);
            saveCottages(subResultList);
        }
    }

    /**
     * 获取本地缓存的物业列表
     * 逻辑：
     *   1. 从 SharedPreferences 读取 JSON 字符串
     *   2. 反序列化为 List<PropertyBean>
     *   3. 如果为空，调用 fetchVillages 从后台拉取
     *
     * @return 物业列表（可能为 null）
     */
    public List<PropertyBean> getVillages() {
        synchronized (lock) {
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if (loginInfo == null || loginInfo.getUserID() == null) {
                return null;
            }
            long userId = loginInfo.getUserID();
            List<PropertyBean> propertyBeanList = new ArrayList<>();
            try {
                // With an empty default, a missing entry, a stored null and an empty JSON array
                // all take the fetch branch.
                String json = SPUtils.getInstance().getString("user_village_info" + userId, "");
                if (TextUtils.isEmpty(json) || json.equals("[]")) {
                    // The fetch only sends a request, so this call still returns the empty list;
                    // the stored data becomes available to a later call.
                    fetchVillages();
                } else {
                    Type listType = new TypeToken<List<PropertyBean>>() {
                    }.getType();
                    // A parse failure is caught below, and the empty list is returned.
                    propertyBeanList = new Gson().fromJson(json, listType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return propertyBeanList;
        }
    }

    /**
     * 获取当前房屋信息
     * 根据 ZJHApplication 中的 villageId 在列表中查找对应的物业和房屋
     *
     * @return CottageVo 房屋信息（village_id, name, address, room_id）
     */
    public SelectCottageActivity.CottageVo getCurrentCottage() {
        SelectCottageActivity.CottageVo cottage = new SelectCottageActivity.CottageVo();
        ArrayList<PropertyBean> villages = (ArrayList<PropertyBean>) getVillages();
        // Null covers both cases: no login, and no stored properties.
        if (villages == null || villages.size() <= 0) {
            return null;
        }
        for (PropertyBean bean : villages) {
            // Compares the application's current village ID with each stored property and uses the
            // first match. Only that property's first stored room fills the address and room ID.
            if (ZJHApplication.getInstance().getVillageId() == bean.getVillage_id().longValue()) {
                cottage.setVillageId(bean.getVillage_id());
                cottage.setName(bean.getVillage_name());
                List<PropertyBean.CottageBean> subCottages = bean.getCottage();
                if (subCottages != null && subCottages.size() > 0) {
                    PropertyBean.CottageBean cb = subCottages.get(0);
                    cottage.setAddress(cb.getRoom_address());
                    cottage.setRoomId(cb.getRoom_id());
                }
                // A matching property with no rooms still returns its ID and name, with the
                // address and room ID left unset.
                return cottage;
            }
        }
        return null;
    }

    /**
     * 保存物业数据到本地
     * 逻辑：
     *   1. 列表为 null 则改为空列表
     *   2. 取第一个物业的信息初始化默认物业（如果之前未设置）
     *   3. 之前没有默认物业时，调用 DoorDataManager 拉取数据
     *   4. 将物业列表序列化为 JSON 并保存到 SharedPreferences
     *
     * @param list 物业列表
     */
    public void saveVillages(List<PropertyBean> list) {
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.getUserID() != null) {
            synchronized (lock) {
                // Read once, before any change, so the key fetch below fires only when no default
                // existed on entry, even though the default is set just before it.
                DefaultVillage defaultVillage = ZJHApplication.getInstance().getDefaultVillage();
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (list.size() > 0) {
                    PropertyBean property = list.get(0);
                    Long villageId = property.getVillage_id();
                    String villageName = property.getVillage_name();
                    String phone = property.getVillage_phone();
                    if (ZJHApplication.getInstance().getDefaultVillage() == null) {
                        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage(villageName, phone, villageId));
                    }
                    if (defaultVillage == null) {
                        // Called with the numeric user ID and no callback, so its result is not
                        // observed here.
                        DoorDataManager.getInstance().fetchBluetoothKeys(loginInfo.getUserID(), null);
                    }
                }
                try {
                    Long userId = loginInfo.getUserID();
                    // A null list was replaced above, so an empty list is stored as "[]", which
                    // getVillages treats like a missing entry.
                    String json = new Gson().toJson(list);
                    SPUtils.getInstance().putString("user_village_info" + userId, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取缓存的房屋列表
     */
    public List<CottageBean> getCottages() {
        synchronized (lock) {
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if (loginInfo == null || loginInfo.getUserID() == null) {
                return null;
            }
            long userId = loginInfo.getUserID();
            List<CottageBean> cottageBeans = new ArrayList<>();
            try {
                // Unlike getVillages, a stored "[]" parses to an empty list here and does not
                // trigger a fetch; only a missing or empty string does.
                String json = SPUtils.getInstance().getString("cottage_info" + userId, "");
                if (!TextUtils.isEmpty(json)) {
                    Type listType = new TypeToken<List<CottageBean>>() {
                    }.getType();
                    cottageBeans = new Gson().fromJson(json, listType);
                } else {
                    fetchVillages();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cottageBeans;
        }
    }

    /**
     * 保存房屋列表到本地
     */
    public void saveCottages(List<CottageBean> list) {
        synchronized (lock) {
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if (loginInfo != null && loginInfo.getUserID() != null) {
                long userId = loginInfo.getUserID();
                // A null list is written as "[]", so the entry exists and getCottages will not
                // fetch again.
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Logs the whole list's toString at error level on every save.
                Logger.logError("ZZJ", list.toString());
                try {
                    String json = new Gson().toJson(list);
                    SPUtils.getInstance().putString("cottage_info" + userId, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 用户登出
     * 逻辑：
     *   1. 调用登出接口通知服务器
     *   2. 成功后清理本地状态
     */
    public void logout() {
        // The server call comes first. Local state changes only inside the success callback, and
        // errors are ignored, so a failed request leaves the app state unchanged.
        PortBusinessApi.getInstance().logout(new BusinessCallback<String>() {
            @Override
            public void onSuccess(String s) {
                onLogoutSuccess(s);
            }

            public void onLogoutSuccess(String result) {
                // These calls run only on success; the stored login info is not cleared here.
                ZJHApplication.getInstance().setEnabled(true);
                ZJHApplication.getInstance().clearTimeCache();
                Logger.logInfo("logout", "logout success");
            }

            @Override
            public void onError(Request zVar, ResponseException e) {
            }
        });
    }

    /**
     * 用户登录
     * 逻辑：
     *   1. 加密密码
     *   2. 调用登录接口
     *   3. 保存登录信息
     *   4. 异步登录环信（Easemob）
     *   5. 触发 LoginListener 回调
     *
     * @param account  账号
     * @param password 明文密码
     * @param deviceId 设备 ID
     * @param channel  渠道
     * @param activity 登录发起的 Activity（用于登录环信）
     * @param type     账号类型
     * @param listener 登录结果监听器
     */
    public void login(String account, String password, String deviceId, String channel, final BaseActivity activity, int type, final LoginListener listener) {
        // Only the encrypted password is sent; a null password is passed on as null.
        String encrypted = password != null ? CryptoUtils.encrypt(password) : null;
        PortBusinessApi.getInstance().login(account, encrypted, deviceId, channel, new BusinessCallback<LoginJsonBean>() {
            @Override
            public void onSuccess(LoginJsonBean loginJsonBean) {
                handleLogin(loginJsonBean);
            }

            public void handleLogin(final LoginJsonBean json) {
                // A null response returns without calling either listener method.
                if (json == null) {
                    return;
                }
                // Login info is stored before the listener fires, so code run from onSuccess
                // already sees the user through getLoginInfo.
                ZJHApplication.getInstance().setLoginInfo(json);
                // The loginEasemob call is posted to LocalAsyncTask and not awaited, so
                // listener.onSuccess may run before it starts or finishes.
                LocalAsyncTask.getInstance().post2(new Runnable() {
                    @Override
                    public void run() {
                        activity.loginEasemob(json);
                    }
                });
                // Resets the isLoggingOut flag on ContactService right after login succeeds.
                ContactService.isLoggingOut = false;
                listener.onSuccess();
            }

            @Override
            public void onError(Request zVar, ResponseException e) {
                // Any request error is reported through onFailure, without details.
                listener.onFailure();
            }
        });
    }

    /**
     * 登录监听器接口
     */
    public interface LoginListener {
        /**
         * 登录成功
         */
        void onSuccess();

        /**
         * 登录失败
         */
        void onFailure();
    }
}
