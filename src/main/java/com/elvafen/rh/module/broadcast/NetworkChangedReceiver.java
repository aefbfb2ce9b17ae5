/*
 * Reacts to a connectivity broadcast. When the system reports an active network, it reads every
 * stored door-opening record and passes the list to the upload manager. The upload is skipped when
 * that list is null or empty.
 */
package com.elvafen.rh.module.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvafen.rh.db.bean.OpenDoorRecordBean;
import com.elvafen.rh.db.dao.OpenDoorRecordDao;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.utils.Logger;

import java.util.List;

public class NetworkChangedReceiver
        extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // A null result means no network is active, so nothing is uploaded.
        if (networkInfo != null) {
            Logger.logDebug("networkInfo" , networkInfo.getTypeName());

            uploadOpenDoorRecords();
        }

    }

    private void uploadOpenDoorRecords(){
        // Any exception from the database read or the upload is caught and printed, so it does not
        // escape onReceive.
        try {
            List<OpenDoorRecordBean> dataList=OpenDoorRecordDao.getInstance().getAllRecords();
            if(dataList!=null&&dataList.size()>0) {
                DoorDataManager.getInstance().uploadOpenDoorRecords(dataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
