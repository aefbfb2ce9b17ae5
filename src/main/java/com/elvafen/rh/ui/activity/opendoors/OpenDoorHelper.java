/*
 * Per-activity helper for steps around a door opening: it records each open attempt, opens the
 * lottery web page and plays the door-open sound. A record is built from the logged-in user and
 * the matching Bluetooth key of the current village. It is then uploaded when a network is
 * available, or stored through the local record DAO otherwise. The sound player is made on the
 * first playOpenSound call and reused afterwards. The activity given to the constructor supplies
 * context, resources and navigation.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.bean.OpenDoorRecordBean;
import com.elvafen.rh.db.dao.BluetoothKeyDao;
import com.elvafen.rh.db.dao.OpenDoorRecordDao;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.webview.TransparentWebviewActivity;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenDoorHelper {

    private BaseActivity activity;

    public OpenDoorHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void saveOpenRecord(String lockName, int openType, int result) {
        //开门记录保存
        if (ZJHApplication.getInstance().getLoginInfo() == null) {//如果没有登录，返回
            return;
        }
        BluetoothKeyBean keyBean = null;
        //获取蓝牙信息列表
        List<BluetoothKeyBean> bluetoothKeyList = BluetoothKeyDao.getInstance().queryCurrentVillage();
        // The first key whose name equals lockName is used, with a null key name compared as the
        // empty string; a null lockName or key list leaves keyBean null.
        if (bluetoothKeyList != null && lockName != null) {
            for (BluetoothKeyBean b : bluetoothKeyList) {
                if (b != null && (b.getKey_name() == null ? "" : b.getKey_name()).equals(lockName)) {//找出与开门记录匹配的蓝牙钥匙信息
                    keyBean = b;
                    break;
                }
            }
        }

        OpenDoorRecordBean recordBean = new OpenDoorRecordBean();
        if (keyBean != null) {
            recordBean.lock_name = keyBean.getKey_name();
            recordBean.setUser_id(ZJHApplication.getInstance().getLoginInfo().getUserID());
            recordBean.setVillage_id(keyBean.getVillage_id());
        } else {
            recordBean.lock_name = "";
            if (ZJHApplication.getInstance().getLoginInfo() != null) {
                recordBean.setUser_id(ZJHApplication.getInstance().getLoginInfo().getUserID());
                recordBean.setVillage_id(ZJHApplication.getInstance().getVillageId());
            }

        }
        // The creation time is the local wall-clock time of this call, not of the door opening.
        recordBean.create_time = DateUtils2.format2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        recordBean.setSource("android");
        recordBean.setAppvcode(AndroidUtils.getVersionName(ZJHApplication.getInstance()));
        // A result of 0 is stored as "0000" and any other code as its decimal text, e.g. 12
        // becomes "12".
        if (result == 0) {
            recordBean.error_code = "0000";
        } else {
            recordBean.error_code = String.valueOf(result);
        }

        // Only records made without a network are saved locally, and a failed local save is only
        // printed.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            DoorDataManager.getInstance().uploadOpenDoorRecord(recordBean);
        } else {
            try {
                OpenDoorRecordDao.getInstance().saveRecord(recordBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开抽奖活动页
     */
    public void openLotteryPage() {
        // The open time is stored before the network check, so it is updated even when the page
        // cannot be opened.
        long currentTime = new Date().getTime();
        SPUtils.getInstance().putLong("open_lottery_time", currentTime);
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, R.string.lottery_no_net_toast);
            return;
        }
        //先判断是否已登录
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        Long userId = null;
        if (loginJsonBean != null) {
            userId = loginJsonBean.getUserID();
        }
        //登录后打开抽奖活动页
        if (userId != null) {
            Intent intent = new Intent(activity, TransparentWebviewActivity.class);
            Map<String, Object> params = new HashMap<>();
            params.put("userID", userId);
            params.put("v", 6);
            DefaultVillage villageInfo = ZJHApplication.getInstance().getDefaultVillage();
            // The village id parameter is added only when a default village exists.
            if (villageInfo != null) {
                Long villageid = villageInfo.getVillageID();
                params.put("village_id", villageid);
            }
            String imgVeriUrl = "https://h5.app.example/lottery/index";
            String url = UrlBuilder.build(imgVeriUrl, params);
            intent.putExtra("extra_url", url);
            activity.startActivity(intent);
        }
    }

    private MediaPlayer player;
    /**
     * Rewinds after each playback so that the next start plays the sound from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.seekTo(0);
                }
            };

    public void playOpenSound() {
        if (player == null) {
            try {
                // The activity's volume keys are pointed at the music stream, the same stream the
                // player uses.
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnCompletionListener(completionListener);
                AssetFileDescriptor file = activity.getResources().openRawResourceFd(
                        R.raw.door_open);
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                // The descriptor is closed once setDataSource has been given its offset and
                // length.
                file.close();
                player.prepare();
            } catch (IOException e) {
                // A failed setup leaves player null, so this call plays nothing and the next call
                // tries to build the player again.
                player = null;
            }
        }
        if (player != null) {
            player.start();
        }
    }
}
