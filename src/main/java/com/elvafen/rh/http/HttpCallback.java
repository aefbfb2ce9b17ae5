/*
 * Declares the one callback through which background work reports its outcome, carried in an
 * HttpResponse2.
 */
package com.elvafen.rh.http;

/**
 * Result callback of the services' background work (contacts, invites); may be called on a
 * worker thread, see CallbackHandler for the main thread.
 */
public interface HttpCallback {

    void callback(HttpResponse2<?> response);

    /**
     * Outcome of one piece of work: error set on failure (with errorCode/errorMsg when known),
     * data the result, isContact the answer of a contact check.
     */
    class HttpResponse2<T> {
        /**
         * All fields are public and default to false, 0 or null, so check error before reading
         * data; errorCode reads 0 when no code was known.
         */
        public boolean error;
        public int errorCode;
        public String errorMsg;
        public T data;
        public boolean isContact;
    }
}
