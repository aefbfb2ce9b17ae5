/*
 * Mirrors every attribute of a cookie as plain fields, so a cookie can go through JSON without the
 * cookie object itself. A writer copies each attribute in through the setters, and a reader
 * rebuilds the cookie from the getters. Gson maps by field name, so renaming a field leaves
 * previously stored entries unreadable for that attribute.
 */
package com.elvafen.rh.bridge;

/**
 * One okhttp cookie as PersistentCookieStore writes it to preferences through Gson and reads it
 * back.
 */
public class CookieBean {
    private String name;
    private String value;
    /**
     * okhttp gives the expiry as milliseconds since the epoch; it is a primitive long, so an entry
     * without it reads 0.
     */
    private long expiresAt;
    private String domain;
    private String path;
    private boolean secure;
    private boolean httpOnly;
    /**
     * Keeps okhttp's host-only bit, which decides whether the rebuilt cookie matches only domain
     * itself or also its subdomains.
     */
    private boolean hostOnly;
    /**
     * The booleans are primitives, so an entry missing them reads as not secure, not httpOnly, not
     * host-only and not persistent.
     */
    private boolean persistent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isHttpOnly() {
        return httpOnly;
    }

    public void setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
    }

    public boolean isHostOnly() {
        return hostOnly;
    }

    public void setHostOnly(boolean hostOnly) {
        this.hostOnly = hostOnly;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }
}
