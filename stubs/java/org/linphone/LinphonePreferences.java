// Stand-in for the linphone SDK's org.linphone.LinphonePreferences (SIP account and media settings).
// Keeps accounts and settings in memory and logs what it is asked to do; nothing registers anywhere.
package org.linphone;

import android.util.Log;

import org.linphone.core.LinphoneAddress.TransportType;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

import java.util.ArrayList;
import java.util.List;

public class LinphonePreferences {
    private static final String TAG = "LinphoneStandIn";
    private static LinphonePreferences instance;

    private final List<AccountBuilder> accounts = new ArrayList<AccountBuilder>();
    private boolean echoCancellation;
    private boolean initiateVideoCall;
    private boolean autoAcceptVideo;

    public static synchronized LinphonePreferences instance() {
        if (instance == null) {
            instance = new LinphonePreferences();
        }
        return instance;
    }

    public String getPushNotificationRegistrationID() {
        return null;
    }

    public boolean isPushNotificationEnabled() {
        return false;
    }

    public void setEchoCancellation(boolean enable) {
        Log.i(TAG, "setEchoCancellation " + enable);
        echoCancellation = enable;
    }

    public void setInitiateVideoCall(boolean enable) {
        Log.i(TAG, "setInitiateVideoCall " + enable);
        initiateVideoCall = enable;
    }

    public void setAutomaticallyAcceptVideoRequests(boolean enable) {
        Log.i(TAG, "setAutomaticallyAcceptVideoRequests " + enable);
        autoAcceptVideo = enable;
    }

    /** Video is on when calls are set to start with video. */
    public boolean isVideoEnabled() {
        return initiateVideoCall;
    }

    public synchronized int getAccountCount() {
        return accounts.size();
    }

    public synchronized void deleteAccount(int n) {
        Log.i(TAG, "deleteAccount " + n);
        accounts.remove(n);
    }

    public synchronized String getAccountUsername(int n) {
        return accounts.get(n).username;
    }

    public synchronized String getAccountDomain(int n) {
        return accounts.get(n).domain;
    }

    public synchronized TransportType getAccountTransport(int n) {
        return accounts.get(n).transport;
    }

    /** Builds one SIP account: username, password, domain, contact parameters and expiry. */
    public static class AccountBuilder {
        private String username;
        private String password;
        private String domain;
        private String contactParams;
        private String expire;
        private TransportType transport = TransportType.LinphoneTransportUdp;

        public AccountBuilder(LinphoneCore lc) {
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setContactParameters(String contactParams) {
            this.contactParams = contactParams;
            return this;
        }

        public AccountBuilder setExpires(String expire) {
            this.expire = expire;
            return this;
        }

        public AccountBuilder setTransport(TransportType transport) {
            this.transport = transport;
            return this;
        }

        public void saveNewAccount() throws LinphoneCoreException {
            if (username == null || domain == null) {
                throw new LinphoneCoreException("username and domain are required");
            }
            Log.i(TAG, "saveNewAccount " + username + "@" + domain + " " + transport);
            LinphonePreferences prefs = instance();
            synchronized (prefs) {
                prefs.accounts.add(this);
            }
        }
    }
}
