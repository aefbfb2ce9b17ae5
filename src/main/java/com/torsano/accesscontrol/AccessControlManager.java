/*
 * Turns a phone login into cached door rights and hands the door-reader service a configuration
 * built from them. login stores the user, xid, did, last registered name, permissions and houses
 * in CacheManager, and sendOpenRequest later reads them back. Opening a door before login
 * therefore returns 3 (no xid) or 4 (no permissions). fetchVisitors keeps VisitorStore filled, and
 * openDoor uses whether visitors are stored to choose request type 2 over 1. Network work runs on
 * TaskExecutor, and results reach callbacks through ApiHelper.
 */
package com.torsano.accesscontrol;

import android.content.Context;
import android.text.TextUtils;

import com.torsano.accesscontrol.api.AccessApi;
import com.torsano.accesscontrol.api.bean.DoorVisitor;
import com.torsano.accesscontrol.config.DefaultReaderConfig;
import com.torsano.accesscontrol.config.PermissionConfig;
import com.torsano.accesscontrol.config.TimeSlot;
import com.torsano.accesscontrol.util.DoorRecordManager;
import com.torsano.accesscontrol.util.VisitorStore;
import com.torsano.accesscontrol.config.ReaderConfigBuilder;
import com.torsano.core.AppConfig;
import com.torsano.core.callback.Callback;
import com.torsano.core.util.ApiHelper;
import com.torsano.core.util.TaskExecutor;
import com.torsano.core.module.CacheManager;
import com.torsano.core.network.bean.BaseResponse;
import com.torsano.core.network.ApiClient;
import com.torsano.core.network.bean.DcPower;
import com.torsano.core.network.bean.House;
import com.torsano.core.network.bean.Permission;
import com.torsano.core.network.bean.UnitCode;
import com.torsano.core.network.bean.UserBean;
import com.torsano.core.network.bean.UserCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AccessControlManager {

    private Context context;
    private CacheManager cacheManager;
    private VisitorStore visitorStore;
    private static AccessControlManager instance;

    private AccessControlManager(Context context) {
        this.context = context;
        this.cacheManager = CacheManager.getInstance(context);
        this.visitorStore = VisitorStore.getInstance(context);
        DoorRecordManager.uploadRecords(this.context);
    }

    /**
     * Each call builds a new manager, so the constructor, including its door-record upload, runs
     * on every call, and the returned object replaces the static instance.
     */
    public static AccessControlManager getInstance(Context context) {
        instance = new AccessControlManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Builds one PermissionConfig per cached permission, in list order. It then wraps them with
     * the pin, the cached did and xid, and the reader mode into the config sent to the service.
     */
    private DefaultReaderConfig buildRequest(String ak, int type, List<Permission> permissions) {
        List<PermissionConfig> devices = new ArrayList<PermissionConfig>();
        for (Permission permission : permissions) {
            // The expiry map is always passed empty.
            HashMap<Integer, Long> expireTimes = new HashMap<Integer, Long>();
            // Mode is 1 for role "r1" and 2 for any other role. A null role throws
            // NullPointerException on equals.
            int travilQuick = 2;
            if (permission.getRole().equals("r1")) {
                travilQuick = 1;
            }
            // A zero value is replaced by a fixed negative code, -99 for hisMonth and -78 for
            // entry, and nonzero values pass through unchanged.
            int hisMonth = permission.getHisMonth() == 0 ? -99 : permission.getHisMonth();
            int enTry = permission.getEntry() == 0 ? -78 : permission.getEntry();
            List<DcPower> dcPowers = permission.getDcPowers();
            List<TimeSlot> timeSlots = new ArrayList<TimeSlot>();
            // No power entries means an empty slot list rather than a failure.
            if (dcPowers != null) {
                for (DcPower dcPower : dcPowers) {
                    TimeSlot timeSlot = new TimeSlot();
                    // A slot is keyed by machine number and holds the BLE (high) and WiFi (low)
                    // power levels.
                    timeSlot.setDayOfWeek(dcPower.getMachineNo());
                    timeSlot.setStartTime(dcPower.getAndroidBtPower());
                    timeSlot.setEndTime(dcPower.getAndroidWifiPower());
                    timeSlots.add(timeSlot);
                }
            }
            // The builder chain calls the entry setter (setDoorType) twice; the later call is the
            // one that counts, so the low level becomes enTry, not getEntryMode(). hisMonth is the
            // high level (setDoorIndex), the unit code names the door and the device code is the
            // advertised serial prefix.
            PermissionConfig deviceConfig = (PermissionConfig) new PermissionConfig()
                    .setPermissionBits(permission.getPermissionBits())
                    .setExpireTimes(expireTimes).setDeviceName(permission.getUnitCode())
                    .setTimeSegments(timeSlots)
                    .setDoorIndex(hisMonth)
                    .setSerialNumber(permission.getDeviceCode())
                    .setDoorType(permission.getEntryMode())
                    .setDoorType(enTry)
                    .setMode(travilQuick);
            deviceConfig.setSerialNumber(permission.getDeviceCode());
            devices.add(deviceConfig);
        }
        // Type 2 maps to reader mode 2, and every other type, including 0 or negative values, maps
        // to mode 1.
        int readerMode = type == 2 ? 2 : 1;
        return ReaderConfigBuilder.create().setPin(ak)
                .setPrimaryName(CacheManager.getInstance(context).getDid())
                .setFallbackName(cacheManager.getXid())
                .setReaderMode(readerMode).setAuthorizedNames(new String[]{"0000fb80-0000-1000-8000-00805f9b34fb"})
                .setDevices(devices)
                .build();
    }

    public int openDoor(String pin) {
        // Any stored visitor switches the request to type 2, which buildRequest turns into reader
        // mode 2.
        return openDoorWithType(pin, visitorStore.hasVisitors() ? 2 : 1);
    }

    public int openDoorWithType(String pin,int type) {
        int op = sendOpenRequest(pin, type);
        // The direct-execute intent is sent only after sendOpenRequest has already sent the
        // init-data intent with the config. For codes 3 and 4 neither intent is sent.
        if (op == 1) {
            AccessServiceLauncher.getInstance(context).startDirectExecute();
        }
        return op;
    }

    public void fetchVisitors(final Callback<List<DoorVisitor>> callback) {
        // When the config check fails, the method returns without starting the request.
        boolean dataReady = AppConfig.getInstance(context).checkAvailable(callback);
        if (!dataReady) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String xid = cacheManager.getXid();
                    BaseResponse<List<DoorVisitor>> response = AccessApi.getDoorVisitors(context, xid);
                    // Only a 200 response is persisted. Any other or null response is still
                    // dispatched so the callback gets the result, and a null code throws into the
                    // catch below.
                    if (response != null && response.getCode().equals("200")) {
                        visitorStore.saveVisitors(response.getData());
                        ApiHelper.dispatchResponse(context, response, callback);
                    } else {
                        ApiHelper.dispatchResponse(context, response, callback);
                    }
                } catch (Throwable e) {
                    // Any throwable from the request, parsing or storage is handed to the callback
                    // instead of escaping the worker thread.
                    ApiHelper.postException(e, callback);
                }
            }
        });
    }

    /**
     * Logs the user in to the door back end by phone and caches what the other calls read: the
     * user and its xid/did, the phone as the last registered name, the door rights and the houses.
     * The callback gets the card (rights and houses) on the main thread.
     */
    public void login(final String telePhone, final Callback<UserCard> callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseResponse<UserBean> login = ApiClient.partnerLogin(context, telePhone);
                    UserBean user = login.getData();
                    // Identity is cached before the card request. If the card call fails or
                    // returns no data, the new xid sits beside the previously cached permissions
                    // and houses. A null user makes getXid throw after setUser has already stored
                    // null.
                    cacheManager.setUser(user);
                    cacheManager.setXid(user.getXid());
                    cacheManager.setDid(user.getDid());
                    cacheManager.setLastRegistName(telePhone);
                    BaseResponse<UserCard> response = ApiClient.getUserCard(context);
                    if (response.getCode().equals("200") && response.getData() != null) {
                        UserCard card = response.getData();
                        // Null lists become empty lists, replacing the previous rights, so
                        // sendOpenRequest then reports 4.
                        cacheManager.setPermissions(card.getPermissions() != null ? card.getPermissions() : new ArrayList<Permission>());
                        cacheManager.setHouses(card.getHouses() != null ? card.getHouses() : new ArrayList<House>());
                    }
                    ApiHelper.dispatchResponse(context, response, callback);
                } catch (Throwable e) {
                    ApiHelper.postException(e, callback);
                }
            }
        });
    }

    public boolean isDataReady() {
        return !TextUtils.isEmpty(cacheManager.getXid());
    }

    /**
     * Converts both times into CHINA-locale calendars and compares month and day of month.
     */
    public boolean isVisitToday(DoorVisitor doorVisitor) {
        Calendar calVisit = Calendar.getInstance(Locale.CHINA);
        calVisit.setTimeInMillis(doorVisitor.getVisitTime());

        Calendar calCurrent = Calendar.getInstance(Locale.CHINA);
        calCurrent.setTimeInMillis(System.currentTimeMillis());

        return calVisit.get(Calendar.MONTH) == calCurrent.get(Calendar.MONTH) &&
                calVisit.get(Calendar.DATE) == calCurrent.get(Calendar.DATE);
    }

    /**
     * Checks run in order: a missing xid returns 3 before permissions are looked at, so a user
     * with neither gets 3.
     */
    public int sendOpenRequest(String ak, int type) {
        if (!isDataReady()) {
            return 3;
        }
        List<Permission> permissions = cacheManager.getPermissions();
        if (permissions == null || permissions.isEmpty()) {
            return 4;
        }
        DefaultReaderConfig request = buildRequest(ak, type, permissions);
        AccessServiceLauncher.getInstance(context).initData(request);
        return 1;
    }

    public List<DoorVisitor> getVisitors() {
        return visitorStore.getVisitors();
    }

    public List<UnitCode> getUnitCodes() {
        // Builds one UnitCode per permission in list order, keeping duplicates. With no cached
        // permissions the list is empty, never null.
        List<UnitCode> unitCodes = new ArrayList<UnitCode>();
        List<Permission> permissions = cacheManager.getPermissions();
        if (permissions != null) {
            for (Permission permission : permissions) {
                UnitCode code = new UnitCode();
                code.setUnitCode(permission.getUnitCode());
                unitCodes.add(code);
            }
        }
        return unitCodes;
    }

}
