/*
 * Keeps OkHttp cookies in memory per host and mirrors them into the private SharedPreferences file
 * "CookiePrefsFile". The file holds two kinds of keys: a host key whose value is a comma-joined
 * list of cookie identities, and one "cookie_"+identity key per cookie holding its fields as
 * CookieBean JSON. The constructor rebuilds the in-memory map from those keys, then migrates a
 * legacy raw cookie string stored through SPUtils into a ci_session cookie. After that, saveCookie
 * writes memory and disk together, loadForRequest reads memory only, and removeAll wipes both.
 */
package com.elvafen.rh.http.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.elvafen.rh.bridge.CookieBean;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.internal.http.HttpDate;

/**
 *  @des        持久化Cookie
 */
public class PersistentCookieStore implements CookieStore {

     private final SharedPreferences prefs;
    /**
     * Keyed first by the URL host a cookie was saved under, then by cookieIdentity, so a later
     * cookie with the same name and domain replaces the earlier one.
     */
    private final HashMap<String, ConcurrentHashMap<String, Cookie>> cookies;
    public PersistentCookieStore(Context context) {
         prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        cookies = new HashMap<>();
         // All preferences are read once; host keys are found by elimination rather than by a
         // marker of their own.
         Map<String, ?> prefsMap = prefs.getAll();
         Logger.logDebug("PersistentCookieStore",Logger.getCallerThreadAndMethod()+" map size = "+ prefsMap.size());
         Set<?> keys = prefsMap.entrySet();
         for (Iterator<?> iterator = keys.iterator(); iterator.hasNext(); ) {
             Map.Entry<String,?> key = (Map.Entry<String,?>)iterator.next();
             Logger.logDebug("PersistentCookieStore",Logger.getCallerThreadAndMethod()+" key = "+ key.getKey());
             // Any key without the "cookie_" prefix is taken as a host whose value is the identity
             // list written by saveCookie; the value is cast to String, so a non-string preference
             // under such a key throws ClassCastException.
             if (key.getKey() == null || key.getKey().startsWith("cookie_")) continue;
             // Android's TextUtils.split returns no names for an empty value, so that host gets no
             // map entry.
             String[] arrayOfCookieNames= TextUtils.split((String)key.getValue(),",");
             Logger.logDebug("PersistentCookieStore",Logger.getCallerThreadAndMethod()+" cookieNames = "+ arrayOfCookieNames);
             for (String name: arrayOfCookieNames ) {
                 Logger.logDebug("PersistentCookieStore",Logger.getCallerThreadAndMethod()+" name = "+name);
                 // A listed identity with no matching JSON entry is skipped.
                 String  encodedCookie = prefs.getString("cookie_"+ name , null);
                 Logger.logDebug("PersistentCookieStore",Logger.getCallerThreadAndMethod()+" encodedCookie found = "+(null != encodedCookie));
                 if (null != encodedCookie) {
                     // Malformed JSON in an entry throws from decodeCookie and aborts the
                     // constructor.
                     Cookie decodedCookie = decodeCookie(encodedCookie);
                     Logger.logDebug("PersistentCookieStore",Logger.getCallerThreadAndMethod()+" decodedCookie name = "+(null != decodedCookie ? decodedCookie.name() : null));
                     if(null != decodedCookie) {
                         // The host map is created only once a cookie actually decodes, so a host
                         // whose identities all fail to resolve is left out.
                         if (!cookies.containsKey(key.getKey())) {
                             cookies.put(key.getKey(),new ConcurrentHashMap<String, Cookie>());
                         }
                         cookies.get(key.getKey()).put(name,decodedCookie);
                     }
                 }
             }
         }
         // Runs after loading, so the migrated cookie can replace an entry with the same identity
         // that was just restored for the same host.
         restoreSessionCookie();
    }

        /**
         * 将SP中保存的cookie字符串解析为ci_session cookie并保存，然后删除该字符串
         * */
    private void restoreSessionCookie() {
        // The legacy value is a semicolon-separated string of name=value pairs and bare flags; an
        // empty or absent value skips migration entirely.
        String cookie = SPUtils.getInstance().getString("cookie", "");
        if(!TextUtils.isEmpty(cookie)) {
            HashMap<String,String> cks = new HashMap();
            String[] strings = cookie.split(";");
            for (int i = 0; i < strings.length; i++) {
                String[] ssss = strings[i].split("=");
                // Each part splits on "=": "path=/" maps path to "/", and a bare flag such as
                // "HttpOnly" maps to "". Keys are trimmed but case-sensitive.
                cks.put(ssss[0].trim(),ssss.length>1?ssss[1].trim():"");
            }
            String ci = cks.get("ci_session");
            // A missing or unparseable "expires" attribute leaves the cookie at the latest expiry.
            Date expiresDate = cks.containsKey("expires") ? HttpDate.parse(cks.get("expires")) : null;
            long expiresAt = expiresDate != null ? expiresDate.getTime() : HttpDate.MAX_DATE;
            String domain = cks.get("domain");
            String path = cks.get("path");
            // Without a ci_session pair nothing is migrated, but the legacy key is still removed,
            // so the parse is not repeated on the next start.
            if (ci == null) {
                SPUtils.getInstance().remove("cookie");
                return;
            }
            // Flags count only when the exact attribute name appears as a key.
            boolean secure = cks.containsKey("Secure");
            boolean httpOnly = cks.containsKey("HttpOnly");
            boolean hostOnly = cks.containsKey("HostOnly");
            // Without a domain attribute the cookie belongs only to the host that set it.
            if (domain == null) {
                domain = "api.community.example";
                hostOnly = true;
            }
            boolean isPersiste = cks.containsKey("Persistent");
            // Tracing "ci_session=abc; path=/; HttpOnly": there is no domain, so the cookie is
            // host-only for the fixed host; path is "/", httpOnly is set, secure is not, and with
            // no expires the expiry is HttpDate.MAX_DATE.
            Cookie.Builder builder = new Cookie.Builder().name("ci_session").value(ci).expiresAt(expiresAt);
            if (hostOnly ) {
                builder = builder.hostOnlyDomain(domain) ;
            }else {
                builder = builder.domain(domain) ;
            }
            if (path != null) {
                builder = builder.path(path);
            }
            if(secure) {
                builder = builder.secure() ;
            }
            if(httpOnly){
                builder = builder.httpOnly();
            }
            Cookie ckk =builder.build();
            // Stored under the host of this fixed URL, which is where loadForRequest will look for
            // it, whatever the cookie's own domain.
            saveCookie(HttpUrl.parse("https://api.community.example/v1/user/register/checkaccount"),ckk );
            // Removed only after saveCookie has committed the cookie to the preference file.
            SPUtils.getInstance().remove("cookie");
        }
    }
         /**
     * 存储cookie至本地
     * */
    protected void saveCookie(HttpUrl url, Cookie cookie) {
        // Identity is name plus domain with no separator; for example, name "sid" with domain
        // "a.b" gives "sida.b". An equal identity overwrites the old cookie both in memory and on
        // disk.
        String name = cookieIdentity(cookie);
        if (!cookies.containsKey(url.host())) {
            cookies.put(url.host(),new ConcurrentHashMap<String, Cookie>());
        }
        cookies.get(url.host()).put(name,cookie);
        SharedPreferences.Editor prefsWriter = this.prefs.edit();
        // The host key is rewritten with the host's complete current identity list, so it stays in
        // step with the in-memory map.
        prefsWriter.putString(url.host(), TextUtils.join(",", cookies.get(url.host()).keySet()));
        CookieBean cookieBean = new CookieBean();
        cookieBean.setName(cookie.name());
        cookieBean.setValue(cookie.value());
        cookieBean.setExpiresAt(cookie.expiresAt());
        cookieBean.setDomain(cookie.domain());
        cookieBean.setPath(cookie.path());
        cookieBean.setSecure(cookie.secure());
        cookieBean.setHttpOnly(cookie.httpOnly());
        cookieBean.setHostOnly(cookie.hostOnly());
        cookieBean.setPersistent(cookie.persistent());
        // Every Cookie field is copied into the bean so decodeCookie can rebuild the cookie.
        String aCookieBean = new Gson().toJson(cookieBean);
     Logger.logDebug("PersistentCookieStore",Logger.getCallerThreadAndMethod()+" cookie saved, name = "+name);
        prefsWriter.putString("cookie_"+name, aCookieBean);
        // commit writes synchronously, so the cookie is on disk before the call returns.
        prefsWriter.commit();
    }


    protected String cookieIdentity(Cookie cookie) {
        return cookie.name()+cookie.domain();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String urlString = url.url().toString();
        // Only responses whose full URL, query included, contains one of these two endpoint
        // addresses have their cookies kept; cookies from any other response are dropped.
        if(urlString.contains("https://api.community.example/v1/user/register/checkaccount")
           || urlString.contains("https://api.community.example/v1/user/login")){
           for(Cookie ck: cookies) {
               saveCookie(url,ck);
           }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        ArrayList<Cookie> ret = new ArrayList<>();
        // Returns every cookie stored under the exact host, with no expiry, path or secure
        // filtering here; an unknown host yields an empty list.
        if (cookies.containsKey(url.host()))
            ret.addAll(cookies.get(url.host()).values());

        return ret;
    }

    @Override
    public boolean removeAll() {
         SharedPreferences.Editor  prefsWriter=  prefs.edit();
        // Clearing the editor removes every key in the file, both host lists and cookie entries.
        prefsWriter.clear();
        prefsWriter.commit();
        // The result is true in every case.
        boolean result = true;
        cookies.clear();
        return result;
    }

    @Override
    public List<Cookie> getAllCookies() {
        List<Cookie> ret = new ArrayList<>();
        // Flattens all hosts into one new list; a cookie saved under two hosts appears twice.
        Iterator<String> it = cookies.keySet().iterator();
        while (it.hasNext())
            ret.addAll(cookies.get(it.next()).values());

        return ret;
    }

    protected Cookie decodeCookie(String cookieString) {
         Logger.logDebug("PersistentCookieStore",Logger.getCallerThreadAndMethod()+" decoding cookie");
        JsonParser parser = new JsonParser();
        // Throws on malformed JSON, and that failure propagates into the constructor's loading
        // loop.
        JsonElement element = parser.parse(cookieString);
        Gson gson = new Gson();
        CookieBean cookieBean = gson.fromJson(element, CookieBean.class);
        String _name = cookieBean.getName();
        String _value = cookieBean.getValue();
        long _expiresAt = cookieBean.getExpiresAt();
        String _domain= cookieBean.getDomain();
        String _path= cookieBean.getPath();
        boolean _secure = cookieBean.isSecure();
        boolean _httpOnly = cookieBean.isHttpOnly();
        boolean _hostOnly = cookieBean.isHostOnly();
        boolean _persistent = cookieBean.isPersistent();
        // OkHttp's Cookie.Builder rejects a null name, value or domain, and its expiresAt call
        // marks the rebuilt cookie persistent.
        Cookie.Builder builder = new Cookie.Builder().name(_name).value(_value).expiresAt(_expiresAt);
        if (_hostOnly ) {
            // hostOnlyDomain binds the cookie to exactly that host, whereas domain also matches
            // subdomains.
            builder = builder.hostOnlyDomain(_domain) ;
        }else {
            builder = builder.domain(_domain) ;
        }
        // The path is applied unconditionally, so the stored path must start with "/"; a null path
        // throws.
        builder = builder.path(_path);
        if(_secure) {
            builder = builder.secure() ;
        }
        if(_httpOnly){
            builder = builder.httpOnly();
        }
        return builder.build();
    }
}
