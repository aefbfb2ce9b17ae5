/*
 * Drives a talkback SIP client: it starts and stops a Linphone-backed service, waits for it to
 * come up, then registers SIP accounts built from the stored phone number, server address and
 * protocol type. The public entry points startTalkBackService2 and stopTalkBackService check for a
 * stored phone number, then run logout on a background thread. That thread may refresh VoIP server
 * settings over HTTP, restart the service or rebuild accounts, and it reports the logout state to
 * the server. After each restart a ServiceReadyWaiter polls until the service is ready and posts
 * onServiceReady to the main thread, which sets codecs and adds the account. Account edits in
 * saveCreatedAccount are serialized on the static lock.
 */
package com.talleno.talkback.api;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talleno.talkback.LinphoneService;
import com.talleno.talkback.bean.VoipServerInfo;
import com.talleno.talkback.utils.TalkBackSettings;
import com.torsano.core.module.CacheManager;
import com.torsano.core.util.ApiHelper;
import com.torsano.core.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.core.LinphoneAddress.TransportType;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.EcCalibratorStatus;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.PayloadType;

public class TalkBackApi {

    /**
     * Process-wide singleton; the Context captured by the first getInstance call is kept, and
     * later arguments are ignored.
     */
    private static TalkBackApi instance;
    private Context context;
    private static CacheManager cacheManager;
    /**
     * The current readiness poller, replaced on every restartService; the poller clears this field
     * itself once it has posted onServiceReady.
     */
    private ServiceReadyWaiter serverThread;
    /**
     * Loaded lazily, by onServiceReady or by the account-saving methods. Until then
     * stopLinphoneService skips deleting accounts.
     */
    private LinphonePreferences preferences;
    private LinphoneCoreListenerBase coreListener;

    private TalkBackApi(Context con) {

        this.context = con;
        cacheManager = CacheManager.getInstance(con);

        String talkBackServer = "";
        Log.e("", "talkBackServer = " + talkBackServer);

    }

    /**
     * Set once a type 2 save builds the multi-account layout, and nothing in this class sets it
     * back to false. Afterwards, rebuilds keep the first two accounts instead of wiping them all.
     */
    private boolean dualAccount = false;
    /**
     * Shared monitor that serializes saveCreatedAccount between the background logout thread and
     * the main-thread onServiceReady path.
     */
    static Object lock = new Object();

    /**
     * Bound to the main looper so that onServiceReady, posted by ServiceReadyWaiter, runs on the
     * UI thread; it handles no messages of its own.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(android.os.Message msg) {

        };
    };

    /**
     * Lazy double-checked creation; the class monitor is taken only while no instance exists yet.
     */
    public static TalkBackApi getInstance(Context con) {

        if (instance == null) {
            synchronized (TalkBackApi.class) {
                if (instance == null) {
                    instance = new TalkBackApi(con);
                }
            }
        }
        return instance;

    }

    /**
     * balType 1 is the start/refresh path and balType 2 is the stop path. It does network I/O, so
     * callers run it on a worker thread. With clearAccount false, the only effect is clearing the
     * phone number when balType is 2.
     */
    private void logout(final int balType, boolean clearAccount, final int type) {
        if (clearAccount) {
            if (balType == 1) {
                Log.i("", "TalkBackApi logout type:" + type);
                // type 1 skips the server-settings refresh; any other type reloads IP, port and
                // protocol first, so the transport chosen later reflects the server.
                if (1 != type) {
                    refreshIPSettings(ApiHelper.buildUrl(""));
                }
                Log.i("", "123456");
                if (isServiceRunning(context, LinphoneService.class)) {
                    Log.i("", "TalkBackApi logout saveCreatedAccount in");
                    String mobile = TalkBackSettings.getPhoneNumber(context);
                    // The service process exists but the core is not usable yet, so it is
                    // restarted, and the waiter thread will add the account once it is ready.
                    if (!LinphoneService.isReady() || LinphoneManager.getInstanceWithNoException() == null) {
                        Log.i("",
                                "TalkBackApi logout saveCreatedAccount LinphoneManager instance is null stopLinServer");
                        stopLinphoneService();
                        Log.i("", "TalkBackApi logout saveCreatedAccount startTalkBackServer");
                        startService();
                        Log.i("", "TalkBackApi logout saveCreatedAccount startTalkBackServer out");
                    } else {
                        // The core is live, so the account is saved directly, with the phone
                        // number as both username and password; type is passed through to select
                        // the rebuild mode.
                        saveCreatedAccount(mobile, mobile,
                                "" ,
                                type);

                    }
                    Log.i("", "TalkBackApi logout saveCreatedAccount out");
                } else {
                    startService();
                }
            }


            // Read again here because the stop path reaches this point too. The number must be
            // sent before balType 2 clears it below.
            String mobile = TalkBackSettings.getPhoneNumber(context);

            // Reports the logout state for this number to the server; only the first response line
            // is read, and it is just logged.
            String urlStr = "" + mobile
                    + "&islogout=" + balType;
            java.io.InputStreamReader in = null;
            HttpURLConnection conn = null;

            try {
                java.net.URL url = new java.net.URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                in = new java.io.InputStreamReader(conn.getInputStream());
                BufferedReader buffer = new java.io.BufferedReader(in);
                String inputLine = buffer.readLine();
                Log.i("", inputLine + "");
                Log.i("", "logout : ---" + mobile);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("", "error :" + ex.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Clearing the number last means a later startTalkBackService2 returns false until a
        // number is set again.
        if (balType == 2) {
            TalkBackSettings.setPhoneNumber(context, "");
        }
    }

    /**
     * Builds one account with a 120 expiry and push contact parameters. Those parameters are added
     * only when the push resource flag is on, a registration ID exists and push is enabled. If
     * saving throws, the account is simply not added.
     */
    private void configureAccount(String username, String domain, String password,
                                  TransportType transport) {
        LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(
                LinphoneManager.getLc())
                .setUsername(username).setDomain(domain)
                .setPassword(password);

        if (context.getResources().getBoolean(com.elvafen.rh.R.bool.enable_push_id)) {
            String regId = preferences.getPushNotificationRegistrationID();
            String appId = context.getString(com.elvafen.rh.R.string.push_sender_id);
            String contactInfos = "app-id=" + appId + "" + regId;
            if (regId != null && preferences.isPushNotificationEnabled()) {
                builder.setContactParameters(contactInfos);
            }
        }
        try {
            builder.setTransport(transport);
            builder.setExpires("120");
            builder.saveNewAccount();
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every running service entry (no count limit) and matches on the fully qualified class
     * name.
     */
    public static boolean isServiceRunning(Context context,
                                           Class<? extends Service> serviceClass) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(
                    runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no stored number it does nothing and returns false. Otherwise it tears the service down
     * synchronously and lets the stop-path logout finish in the background.
     */
    private boolean resetAccount(final boolean clearAccount) {

        String phoneNum = TalkBackSettings.getPhoneNumber(context);

        if (!TextUtils.isEmpty(phoneNum)) {
            stopLinphoneService();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    logout(2, clearAccount, 0);

                }
            }).start();
            return true;
        } else {
            Log.i("", "no phonenum....");
        }
        return false;

    }


    /**
     * type 0 means the account is rebuilt only if account 0 differs from these values.
     */
    private void addAccount(String username, String password, String domain) {
        saveCreatedAccount(username, password, domain, 0);
    }


    private void startService() {
        restartService();

    }

    /**
     * Synchronized so that overlapping restarts do not interleave stop/start and the waiter swap.
     * The explicit package is needed because Android rejects implicit service intents.
     */
    private synchronized void restartService() {
        Intent serviceIntent = new Intent(
                "com.talleno.talkback.action.TALKBACKSERVICE");
        serviceIntent.setPackage(context.getPackageName());
        // Stopping first forces a fresh start even when the service is already running.
        context.stopService(serviceIntent);
        Log.e("", "start service");
        context.startService(serviceIntent);
        if (serverThread != null) {
            serverThread.interrupt();
            serverThread = null;
        }
        serverThread = new ServiceReadyWaiter();
        serverThread.start();

    }


    /**
     * Runs on the main thread after the service reports ready. If the core is already gone it
     * returns without configuring anything.
     */
    private void onServiceReady() {
        Log.i("", "onServiceReady 111");
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            Log.i("", "onServiceReady 222");
            return;
        }
        Log.i("", "onServiceReady 333");
        preferences = LinphonePreferences.instance();
        String mobile = TalkBackSettings.getPhoneNumber(context);

        // On an echo-calibration result, audio goes back to the receiver. Echo cancellation is
        // turned off when no echo was found and on when calibration finished or failed.
        coreListener = new LinphoneCoreListenerBase() {
            @Override
            public void ecCalibrationStatus(LinphoneCore lc, EcCalibratorStatus status, int delayMs, Object data) {
                LinphoneManager.getInstance().routeAudioToReceiver();
                if (status == EcCalibratorStatus.DoneNoEcho) {
                    LinphonePreferences.instance().setEchoCancellation(false);
                } else if (status == EcCalibratorStatus.Done
                        || status == EcCalibratorStatus.Failed) {
                    LinphonePreferences.instance().setEchoCancellation(true);
                }
            }
        };
        Log.i("", "onServiceReady 444");
        // Codec and echo defaults are applied only when no account exists, so settings from a
        // previous run are kept.
        if (preferences.getAccountCount() == 0) {
            enableAudioCodecs();
            LinphonePreferences.instance().setEchoCancellation(true);
            enableVideoCodecs();
        }


        Log.i("", "onServiceReady 555 mobileNum:" + mobile);
        lc.addListener(coreListener);
        // The phone number is used as both username and password, with the stored server address
        // as the domain.
        addAccount(mobile, mobile, TalkBackSettings.getServerAddress(context)
                );
    }

    /**
     * Enables the codecs matched below and disables every other audio codec. For example, opus at
     * 48000 and speex at 8000 are enabled, while speex at 16000 is disabled.
     */
    private void enableAudioCodecs() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            return;
        }
        for (PayloadType pt : lc.getAudioCodecs()) {
            Log.i("jxwtest", pt.getMime() + ":" + pt.getRate() + ":");
            boolean enable = (pt.getMime().equals(
                    "speex") && pt.getRate() == 8000)
                    || (pt.getMime().equals(""))
                    || (pt.getMime().equals("PCMA"))
                    || (pt.getMime().equals("") && pt.getRate() == 8000)
                    || (pt.getMime().endsWith("opus") && pt.getRate() == 48000);
            // A failure on one codec is logged, and the loop continues with the rest.
            try {
                lc.enablePayloadType(pt, enable);
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Turns on outgoing video and automatic acceptance of video requests even when the core is
     * unavailable. After that, each video codec is enabled only if its MIME type matches the
     * checks below.
     */
    private void enableVideoCodecs() {
        preferences.setInitiateVideoCall(true);
        preferences.setAutomaticallyAcceptVideoRequests(true);
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            return;
        }
        for (PayloadType pt : lc.getVideoCodecs()) {
            Log.i("jxwtest", "video = " + pt.getMime() + ":" + pt.getRate()
                    + ":");
            boolean enable = pt.getMime().equals("")
                    || pt.getMime().equals("");
            try {
                lc.enablePayloadType(pt, enable);
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Persists the number that every start, stop and account path reads; it returns this for
     * chaining.
     */
    public TalkBackApi setPhoneNum2(String phoneNum) {
        Log.i("", "setPhoneNum()...." + phoneNum);
        TalkBackSettings.setPhoneNumber(context, phoneNum);
        return this;
    }

    /**
     * Builds the phone-host account used by the type 2 layout. Unlike configureAccount, it always
     * uses TCP and sets no expiry.
     */
    public void saveCreatedAccount4CallPhone(String username, String password,
                                             String domain) {
        // When the prefix check passes, the first four characters are removed, so inputs shorter
        // than four characters would throw here.
        if (username.startsWith("")) {
            username = username.substring(4);
        }
        if (domain.startsWith("")) {
            domain = domain.substring(4);
        }
        if (preferences == null) {
            preferences = LinphonePreferences.instance();
        }
        Log.i("", "saveCreatedAccount4CallPhone username:" + username
                + "; domain:" + domain);
        LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(
                LinphoneManager.getLc()).setUsername(username).setDomain(domain)
                .setPassword(password);
        builder.setTransport(TransportType.LinphoneTransportTcp);
        if (context.getResources().getBoolean(com.elvafen.rh.R.bool.enable_push_id)) {
            String regId = preferences.getPushNotificationRegistrationID();
            String appId = context.getString(com.elvafen.rh.R.string.push_sender_id);
            String contactInfos = "app-id=" + appId + "" + regId;
            if (regId != null && preferences.isPushNotificationEnabled()) {
                builder.setContactParameters(contactInfos);
            }
        }
        try {
            builder.saveNewAccount();
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * The transport comes from the stored protocol type: "0" selects TCP and any other value
     * selects UDP.
     */
    public void saveCreatedAccount(String username, String password,
                                   String domain, int type) {
        synchronized (lock) {
            TransportType mTransport;
            if (TalkBackSettings.getProtocolType(context).equals("0")) {
                mTransport = TransportType.LinphoneTransportTcp;
            } else {
                mTransport = TransportType.LinphoneTransportUdp;
            }
            if (preferences == null) {
                preferences = LinphonePreferences.instance();
            }
            // type 2 wipes all accounts by repeatedly deleting index 0, since indices shift after
            // each delete. It then adds, in order, the phone-host account, the given account, and
            // the stored number at the server address. A fourth TCP account at the default VoIP
            // host is added only when that host differs from domain.
            if (type == 2) {

                dualAccount = true;
                while (preferences.getAccountCount() > 0) {
                    Log.i("", "saveCreatedAccount deleteAccount "
                            + preferences.getAccountDomain(0));
                    preferences.deleteAccount(0);
                }
                String phoneIpDomain = TalkBackSettings
                        .getDefaultPhoneHost(context);
                Log.i("", "saveCreatedAccount phoneIpDomain:" + phoneIpDomain);
                saveCreatedAccount4CallPhone(username, "", phoneIpDomain);

                Log.i("", "saveCreatedAccount domain:" + domain);
                configureAccount(username, domain, password, mTransport);

                String talkBackMobile = TalkBackSettings
                        .getPhoneNumber(context);
                configureAccount(
                        talkBackMobile,
                        TalkBackSettings.getServerAddress(context),
                        talkBackMobile, mTransport);


                String defaultDomain = TalkBackSettings
                        .getDefaultVoipHost(context);
                if (!defaultDomain.equals(domain)) {
                    configureAccount(username, defaultDomain, password,
                            TransportType.LinphoneTransportTcp);
                }

            } else if (type == 1
                    || preferences.getAccountCount() <= 0
                    || (!preferences.getAccountUsername(0).equals(username)
                    || !preferences.getAccountDomain(0).equals(
                    domain) || !preferences.getAccountTransport(0).equals(
                    mTransport))) {
                // Outside dual mode every account is removed. In dual mode only the account at
                // index 2 is dropped when more than two exist, so the first two survive.
                if (!dualAccount) {
                    while (preferences.getAccountCount() > 0) {
                        preferences.deleteAccount(0);
                    }
                } else {
                    int accountCount = preferences.getAccountCount();
                    if (accountCount > 2) {
                        preferences.deleteAccount(2);
                    }
                }
                LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(LinphoneManager.getLc()).setUsername(username)
                        .setDomain(domain).setPassword(password);
                if (context.getResources().getBoolean(com.elvafen.rh.R.bool.enable_push_id)) {
                    String regId = preferences.getPushNotificationRegistrationID();
                    String appId = context.getString(com.elvafen.rh.R.string.push_sender_id);
                    String contactInfos = "app-id=" + appId + "" + regId;
                    if (regId != null && preferences.isPushNotificationEnabled()) {
                        builder.setContactParameters(contactInfos);
                    }
                }
                try {
                    builder.setTransport(mTransport);
                    builder.setExpires("120");
                    builder.saveNewAccount();
                } catch (LinphoneCoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false without doing anything if no phone number is stored.
     */
    public boolean stopTalkBackService() {
        Log.i("", "stopTalkBackService");
        return resetAccount(true);
    }

    /**
     * type is passed to logout; 1 skips the server-settings refresh. Returns false, and starts
     * nothing, when no phone number is stored.
     */
    public boolean startTalkBackService2(final int type) {

        String phoneNum = TalkBackSettings.getPhoneNumber(context);
        Log.e("", "startTalkBackService()...." + phoneNum);
        if (!TextUtils.isEmpty(phoneNum)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    logout(1, true, type);
                }
            }).start();
            return true;
        } else {
            Log.i("", "no phonenum....");
        }
        return false;

    }

    /**
     * Stores the value as the unit code, which refreshIPSettings sends as the areacode query
     * parameter.
     */
    public TalkBackApi setUsername(String code) {
        TalkBackSettings.setUnitCode(context, code);
        return this;
    }

    // Waits until the Linphone service is ready, then configures it on the main thread.
    private class ServiceReadyWaiter extends Thread {
        /**
         * Polls readiness every 30 ms with no time limit, then hands configuration to the main
         * thread through mainHandler.
         */
        @Override
        public void run() {
            while (!LinphoneService.isReady()) {
                try {
                    Log.i("", "linphone sleep");
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    onServiceReady();
                }
            });
            serverThread = null;
        }
    }

    /**
     * Accounts are deleted only while the core is alive and preferences have been loaded. The
     * count is read once because each deletion at index 0 shifts the rest down.
     */
    public void stopLinphoneService() {
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {

            if (preferences != null) {
                int accountCount = preferences.getAccountCount();
                for (int i = 0; i < accountCount; i++) {
                    preferences.deleteAccount(0);
                }
            }
        }

        Intent serviceIntent = new Intent(
                "com.talleno.talkback.action.TALKBACKSERVICE");
        serviceIntent.setPackage(context.getPackageName());
        context.stopService(serviceIntent);
    }

    /**
     * Blocking HTTP call, so it must run off the main thread, as logout does. Only the first
     * response line is parsed as JSON.
     */
    public void refreshIPSettings(String requestBaseUrl) {
        String urlStr = requestBaseUrl + "dhome/cmd?cmd=query_voipserverinfo&areacode=" + TalkBackSettings.getUnitCode(context);

        Logger.log("", "haha TalkBackApi refreshIPSettings urlStr:", urlStr);
        InputStreamReader in = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            in = new InputStreamReader(conn.getInputStream());
            BufferedReader buffer = new java.io.BufferedReader(in);
            String responseJson = buffer.readLine();
            Gson gson = new Gson();
            VoipServerInfo serverInfo = gson.fromJson(responseJson, VoipServerInfo.class);
            // The IP, port and protocol type are stored only on a non-null, successful reply; the
            // protocol type later drives the transport choice in saveCreatedAccount.
            if (serverInfo != null && serverInfo.isSuccess()) {
                TalkBackSettings.setServerIp(context, serverInfo.getVoipServerIp());
                TalkBackSettings.setServerPort(context, serverInfo.getVoipServerPort());
                TalkBackSettings.setProtocolType(context, serverInfo.getProtocolType());

                Logger.log("", "haha TalkBackApi refreshIPSettings Voipserverip:", serverInfo.getVoipServerIp(), " Voipserverport:", serverInfo.getVoipServerPort());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log("", "error :", ex.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
