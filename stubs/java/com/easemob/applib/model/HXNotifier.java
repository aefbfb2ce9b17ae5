// Stands in for the EaseMob chat SDK 2.x helper library (com.easemob.applib.model): posts the
// status-bar notification for new chat messages (text, title, icon and tap intent from the app's
// HXNotificationInfoProvider), and vibrates / plays the notification tone as the model's settings say.
package com.easemob.applib.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HXNotifier {
    private static final String TAG = "HXNotifier";
    public static final String CHANNEL_ID = "easemob_messages";
    protected static final int NOTIFY_ID = 341;

    protected Context appContext;
    protected NotificationManager notificationManager;
    protected final Set<String> fromUsers = new HashSet<String>();
    protected int notificationNum = 0;
    protected long lastNotifyTime;
    protected Ringtone ringtone;
    protected HXNotificationInfoProvider notificationInfoProvider;

    public HXNotifier init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return this;
    }

    /** Clears the count of notified messages and removes the notification. */
    public void reset() {
        notificationNum = 0;
        fromUsers.clear();
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    /** A new message: notified in the status bar while the app is in the background, then tone and vibration. */
    public synchronized void onNewMsg(EMMessage message) {
        if (message == null || !notificationsOn()) {
            return;
        }
        if (!EasyUtils.isAppRunningForeground(appContext)) {
            sendNotification(message);
        }
        viberateAndPlayTone(message);
    }

    /** Several new messages (offline messages): the last one is shown, all are counted. */
    public synchronized void onNewMesg(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty() || !notificationsOn()) {
            return;
        }
        if (!EasyUtils.isAppRunningForeground(appContext)) {
            for (int i = 0; i < messages.size() - 1; i++) {
                count(messages.get(i));
            }
            sendNotification(messages.get(messages.size() - 1));
        }
        viberateAndPlayTone(messages.get(messages.size() - 1));
    }

    private boolean notificationsOn() {
        HXSDKHelper helper = HXSDKHelper.getInstance();
        return appContext != null && (helper == null || helper.getModel() == null
                || helper.getModel().getSettingMsgNotification());
    }

    private void count(EMMessage message) {
        notificationNum++;
        fromUsers.add(message.getFrom());
    }

    protected void sendNotification(EMMessage message) {
        count(message);
        String ticker = message.getFrom() + " " + defaultText(message.getType());
        String title = String.valueOf(appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()));
        String summary = fromUsers.size() + " contact(s) sent " + notificationNum + " message(s)";
        int smallIcon = appContext.getApplicationInfo().icon;
        Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (notificationInfoProvider != null) {
            String text = notificationInfoProvider.getDisplayedText(message);
            if (text != null) {
                ticker = text;
            }
            String customTitle = notificationInfoProvider.getTitle(message);
            if (customTitle != null) {
                title = customTitle;
            }
            String latest = notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum);
            if (latest != null) {
                summary = latest;
            }
            if (notificationInfoProvider.getSmallIcon(message) != 0) {
                smallIcon = notificationInfoProvider.getSmallIcon(message);
            }
            Intent intent = notificationInfoProvider.getLaunchIntent(message);
            if (intent != null) {
                launchIntent = intent;
            }
        }
        if (smallIcon == 0) {
            smallIcon = android.R.drawable.stat_notify_chat;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Chat messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(summary);
        if (launchIntent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launchIntent, flags));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    private static String defaultText(EMMessage.Type type) {
        switch (type) {
            case IMAGE:
                return "sent a picture";
            case VOICE:
                return "sent a voice message";
            case LOCATION:
                return "sent a location";
            case VIDEO:
                return "sent a video";
            case FILE:
                return "sent a file";
            default:
                return "sent a message";
        }
    }

    /** Vibrates and plays the notification tone, at most once a second, as the settings allow. */
    public void viberateAndPlayTone(EMMessage message) {
        if (System.currentTimeMillis() - lastNotifyTime < 1000) {
            return;
        }
        lastNotifyTime = System.currentTimeMillis();
        HXSDKHelper helper = HXSDKHelper.getInstance();
        HXSDKModel model = helper == null ? null : helper.getModel();
        try {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            if (model == null || model.getSettingMsgVibrate()) {
                Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
                }
            }
            if (model == null || model.getSettingMsgSound()) {
                if (ringtone == null) {
                    ringtone = RingtoneManager.getRingtone(appContext,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                if (ringtone != null && !ringtone.isPlaying()) {
                    ringtone.play();
                }
            }
        } catch (Exception e) {
            EMLog.e(TAG, "vibrate or tone failed: " + e);
        }
    }

    public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        this.notificationInfoProvider = provider;
    }

    /** What the app says about a message's notification; a null or 0 answer keeps the default. */
    public interface HXNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }
}
