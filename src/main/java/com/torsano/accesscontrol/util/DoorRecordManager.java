/*
 * Keeps a local queue of door-open records under the cache key "door_record" and uploads it to the
 * server. sendNotice broadcasts a result to receivers in the app's own package. On success with a
 * card it calls saveRecord, which appends a record and then starts uploadRecords. Each read or
 * write of the cached list happens while holding the DoorRecordManager class lock. The network
 * request runs outside the lock on TaskExecutor, so records saved during an upload are not lost.
 */
package com.torsano.accesscontrol.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torsano.accesscontrol.api.AccessApi;
import com.torsano.accesscontrol.api.bean.DoorRecordBean;
import com.torsano.accesscontrol.callback.Notice;
import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.reader.core.CardData;
import com.torsano.accesscontrol.service.DeviceService;
import com.torsano.core.module.CacheManager;
import com.torsano.core.util.CacheStore;
import com.torsano.core.util.TaskExecutor;

import java.util.ArrayList;

public class DoorRecordManager {

    /**
     * Sends every cached record for the current xid and removes the sent ones only when the
     * response code is "200". Without an xid, or with an empty queue, nothing is sent. All errors
     * are printed and swallowed, so unsent records stay queued for the next call.
     */
    public static void uploadRecords(final Context context) {
        TaskExecutor.executeKeyed(22222, new Runnable() {
            @Override
            public void run() {
                String xid = CacheManager.getInstance(context).getXid();
                if (TextUtils.isEmpty(xid)) {
                    return;
                }
                ArrayList<DoorRecordBean> list = null;
                synchronized (DoorRecordManager.class) {
                    list = (ArrayList<DoorRecordBean>) CacheStore.getInstance(context).get("door_record");
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                try {
                    if (!AccessApi.uploadRecords(context, xid, list).getCode().equals("200")) {
                        return;
                    }
                    // The cache is read again because saveRecord may have appended records while
                    // the request was in flight. Only records whose time matches a sent record are
                    // removed: sent times {1, 2} against cached {1, 2, 3} leave {3}.
                    synchronized (DoorRecordManager.class) {
                        ArrayList<DoorRecordBean> caches = (ArrayList<DoorRecordBean>) CacheStore.getInstance(context).get("door_record");
                        if (caches != null) {
                            for (DoorRecordBean db : list) {
                                for (DoorRecordBean db2 : caches) {
                                    if (db2.getTime() == db.getTime()) {
                                        caches.remove(db2);
                                        // The break is needed because the list was just modified;
                                        // continuing the for-each loop after remove would throw
                                        // ConcurrentModificationException.
                                        break;
                                    }
                                }
                            }
                            CacheStore.getInstance(context).put("door_record", caches);
                        }
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        });
    }

    private static void saveRecord(Context context, CardData card, ReaderConfig config) {
        try {
            // Reader mode 1 maps to open mode 1, and every other mode maps to 2.
            int openMode = config.getReaderMode() != 1 ? 2 : 1;
            // The millisecond time set here is the key uploadRecords uses to find this record
            // again after a successful upload.
            DoorRecordBean record = new DoorRecordBean().setPlatform("android").setDeviceNo(card.getDeviceNo() + "").setTime(System.currentTimeMillis()).setOpenMode(openMode).setUserId(CacheManager.getInstance(context).getUser().getId()).setUnitId(card.getUnitId());
            ArrayList<DoorRecordBean> caches = null;
            synchronized (DoorRecordManager.class) {
                caches = (ArrayList<DoorRecordBean>) CacheStore.getInstance(context).get("door_record");
                // The first saved record creates the list.
                if (caches == null) {
                    caches = new ArrayList<>();
                }
                caches.add(record);
                CacheStore.getInstance(context).put("door_record", caches);
            }
            // An upload is attempted after every save, so queued records are retried whenever a
            // new door opens.
            uploadRecords(context);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }


    public static void sendNotice(Notice notice, CardData card, ReaderConfig config) {
        // Without a running service instance, nothing is broadcast or saved.
        Context context = DeviceService.getInstance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.torsano.accesscontrol.NOTICE_RECEIVER");
        intent.putExtra("noticeType", notice);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        if (card != null) {
            intent.putExtra("unitId", card.getUnitId());
            intent.putExtra("deviceNo", card.getDeviceNo());
        }
        context.sendBroadcast(intent);
        // A null card gets no extras and no stored record, even on success.
        if (notice == Notice.SUCCESS && card != null) {
            saveRecord(context, card, config);
        }
    }
}
