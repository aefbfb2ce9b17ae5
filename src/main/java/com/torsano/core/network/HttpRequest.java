/*
 * Builds HTTP requests from a URL and a method, with helpers that add a map of parameters as a
 * query string and can re-encode the result. get and post run buildQuery, which uses
 * appendRootSlash, appendQuerySeparator and appendParam, then optionally normalizeUrl, and wrap
 * the final string in a new HttpRequest. The HttpURLConnection is created lazily on first use
 * through the static connectionFactory, and a proxy is applied when proxyHost is non-null. I/O and
 * URL errors are rethrown as the unchecked HttpRequestException, so callers need no
 * checked-exception handling.
 */
package com.torsano.core.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpRequest {

    /**
     * Wraps an IOException so that URL and connection failures can leave methods that declare no
     * checked exceptions.
     */
    public static class HttpRequestException extends RuntimeException {

        private static final long serialVersionUID = -1170466989781746231L;

        public HttpRequestException(final IOException cause) {
            super(cause);
        }

        /**
         * The cast always holds, because the only constructor accepts an IOException as the cause.
         */
        public IOException getIOException() {
            return (IOException) super.getCause();
        }

        @Override
        public Throwable getCause() {
            return getIOException();
        }
    }

    public interface Progress {

        /**
         * Progress declares no methods, and DEFAULT is an empty instance used as the initial value
         * of the progress field.
         */
        final static public Progress DEFAULT = new Progress() {};

    }
    public interface ConnectionFactory {

        /**
         * Open {@link HttpURLConnection} for specified {@link URL}
         *
         * @return connection
         */
        HttpURLConnection openConnection(URL url) throws IOException;

        /**
         * Open {@link HttpURLConnection} for specified {@link URL}
         *
         * @return connection
         */
        HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException;

        /**
         * Default {@link ConnectionFactory} which uses the following:
         * <ul>
         * <li>{@link URL#openConnection()} when no proxy is specified</li>
         * <li>{@link URL#openConnection(Proxy)} when a proxy is specified</li>
         * </ul>
         */
        static public final ConnectionFactory DEFAULT = new ConnectionFactory() {

            // The cast assumes an http or https URL. Any other protocol gives a connection that is
            // not an HttpURLConnection and throws ClassCastException.
            @Override
            public HttpURLConnection openConnection(final URL url)
                    throws IOException {
                return (HttpURLConnection) url.openConnection();
            }

            @Override
            public HttpURLConnection openConnection(final URL url,
                                                    final Proxy proxy) throws IOException {
                return (HttpURLConnection) url.openConnection(proxy);
            }
        };
    }

    /**
     * The factory is static, so every request in the process opens its connection through the same
     * factory.
     */
    static private ConnectionFactory connectionFactory = ConnectionFactory.DEFAULT;

    private final URL url;

    private final String method;

    private String proxyHost;

    private int proxyPort;
    private HttpURLConnection connection = null;

    private static final String[] EMPTY_STRINGS = new String[0];

    private boolean ignoreCloseErrors = true;

    private boolean uncompress = false;

    private int bufferSize = 8192;

    private long totalSize = -1;

    private long totalWritten = 0;

    private Progress progress = Progress.DEFAULT;

    /**
     * A malformed URL surfaces as HttpRequestException at construction time, before any connection
     * exists.
     */
    public HttpRequest(final CharSequence url, final String method) {
        try {
            this.url = new URL(url.toString());
        } catch (MalformedURLException e) {
            throw new HttpRequestException(e);
        }
        this.method = method;
    }

    static public HttpRequest get(final CharSequence url,
                                  final Map<?, ?> params, final boolean encode) {
        final String baseUrl = url.toString();
        String fullUrl = baseUrl;
        if (params != null && !params.isEmpty()) {
            fullUrl = buildQuery(baseUrl, params);
        }
        return HttpRequest.newGet((encode ? normalizeUrl(fullUrl) : fullUrl));
    }

    static public String normalizeUrl(final CharSequence url)
            throws HttpRequestException {
        URL parsed;
        try {
            parsed = new URL(url.toString());
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }

        // getPort returns -1 when the URL has no explicit port. In that case the authority is the
        // bare host, so no ":-1" ends up in the result.
        final String host = parsed.getHost();
        int port = parsed.getPort();
        final String authority;
        if (port != -1) {
            authority = host + ':' + Integer.toString(port);
        } else {
            authority = host;
        }

        try {
            // The multi-argument URI constructor percent-encodes characters that are illegal in
            // each part, and toASCIIString also encodes non-ASCII ones. Passing null as the
            // fragment drops any "#..." part.
            String encoded = new URI(parsed.getProtocol(), authority,
                    parsed.getPath(), parsed.getQuery(), null).toASCIIString();
            // The URI encoding leaves '+' as is, so a literal plus in the query is encoded after
            // it. "q=a b+c" becomes "q=a%20b%2Bc". A '?' with nothing after it is left untouched.
            int paramsStart = encoded.indexOf('?');
            if (paramsStart > 0 && paramsStart + 1 < encoded.length())
                encoded = encoded.substring(0, paramsStart + 1)
                        + encoded.substring(paramsStart + 1).replace("+", "%2B");
            return encoded;
        } catch (URISyntaxException e) {
            final IOException io = new IOException("Parsing URI failed");
            io.initCause(e);
            throw new HttpRequestException(io);
        }
    }

    public static String buildQuery(final CharSequence url,
                                    final Map<?, ?> params) {
        final String baseUrl = url.toString();
        if (params == null || params.isEmpty()) {
            return baseUrl;
        }

        StringBuilder result = new StringBuilder(baseUrl);
        appendRootSlash(baseUrl, result);
        appendQuerySeparator(baseUrl, result);

        // Parameters follow the map's iteration order, so a HashMap gives no fixed order. Keys and
        // values are appended raw, and encoding happens only if the caller later runs
        // normalizeUrl.
        Iterator<?> entries = params.entrySet().iterator();
        // Calling next without hasNext is fine here, because the empty-map case has already
        // returned.
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entries.next();
        appendParam(entry.getKey().toString(), entry.getValue(), result);
        while (entries.hasNext()) {
            result.append('&');
            entry = (Map.Entry<?, ?>) entries.next();
            appendParam(entry.getKey().toString(), entry.getValue(), result);
        }
        return result.toString();
    }

    /**
     * Arrays become lists first, and any Iterable expands to one "key[]=" entry per element. For
     * key ids and value [1, 2] the result is "ids[]=1&ids[]=2". A null value or element writes the
     * key with nothing after '=', and an empty collection writes nothing at all.
     */
    private static StringBuilder appendParam(Object key, Object value, StringBuilder params) {
        if (value != null && value.getClass().isArray()) {
            value = toList(value);
        }

        if (value instanceof Iterable) {
            Iterator<?> iterator = ((Iterable<?>) value).iterator();
            while (iterator.hasNext()) {
                params.append(key);
                params.append("[]=");
                Object element = iterator.next();
                if (element != null) {
                    params.append(element);
                }
                if (iterator.hasNext()) {
                    params.append("&");
                }
            }
        } else {
            params.append(key).append("=");
            if (value != null) {
                params.append(value);
            }
        }
        return params;
    }

    private static StringBuilder appendRootSlash(final String baseUrl,
                                                 final StringBuilder result) {
        // Append '/' if URL does not contain an existing relative path, i.e. '/'
        // is not found after '://'
        if (baseUrl.indexOf(':') + 2 == baseUrl.lastIndexOf('/'))
            result.append('/');
        return result;
    }

    /**
     * Object arrays are wrapped by Arrays.asList, and primitive arrays are boxed element by
     * element.
     */
    private static List<Object> toList(Object array) {
        if (array instanceof Object[]) {
            return Arrays.asList((Object[]) array);
        }

        // An array of any other component type falls through every branch and yields an empty
        // list.
        List<Object> result = new ArrayList<Object>();
        if (array instanceof int[]) {
            for (int value : (int[]) array) {
                result.add(value);
            }
        } else if (array instanceof boolean[]) {
            for (boolean value : (boolean[]) array) {
                result.add(value);
            }
        } else if (array instanceof long[]) {
            for (long value : (long[]) array) {
                result.add(value);
            }
        } else if (array instanceof float[]) {
            for (float value : (float[]) array) {
                result.add(value);
            }
        } else if (array instanceof double[]) {
            for (double value : (double[]) array) {
                result.add(value);
            }
        } else if (array instanceof short[]) {
            for (short value : (short[]) array) {
                result.add(value);
            }
        } else if (array instanceof byte[]) {
            for (byte value : (byte[]) array) {
                result.add(value);
            }
        } else if (array instanceof char[]) {
            for (char value : (char[]) array) {
                result.add(value);
            }
        }
        return result;
    }

    static public HttpRequest newGet(final CharSequence url) {
        return new HttpRequest(url, "GET");
    }

    /**
     * The parameters go into the query string exactly as in get, not into a request body.
     */
    static public HttpRequest post(final CharSequence url,
                                   final Map params, final boolean encode) {
        String baseUrl = url.toString();
        if (params != null && !params.isEmpty()) {
            baseUrl = buildQuery(baseUrl, params);
        }
        return HttpRequest.newPost((encode ? normalizeUrl(baseUrl) : baseUrl));
    }

    private static StringBuilder appendQuerySeparator(final String baseUrl,
                                                      final StringBuilder result) {
        final int index = baseUrl.indexOf('?');
        final int lastChar = baseUrl.length() - 1;
        if (index == -1)
            result.append('?');
        else if (index < lastChar && baseUrl.charAt(lastChar) != '&')
            result.append('&');
        return result;
    }

    static public HttpRequest newPost(final CharSequence url) {
        return new HttpRequest(url, "POST");
    }

    /**
     * Always an HTTP-type proxy built from the proxyHost and proxyPort fields.
     */
    private Proxy createProxy() {
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost,
                proxyPort));
    }

    /**
     * Create connection for url and method
     *
     * @return connection
     * @throws HttpRequestException
     */
    private HttpURLConnection createConnection() {
        try {
            HttpURLConnection connection;
            // A non-null proxyHost alone selects the proxy path, whatever value proxyPort holds.
            if (proxyHost != null) {
                connection = connectionFactory.openConnection(url, createProxy());
            } else {
                connection = connectionFactory.openConnection(url);
            }
            // setRequestMethod can throw ProtocolException, an IOException, so it is wrapped by
            // the same catch.
            connection.setRequestMethod(method);
            return connection;
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    /**
     * Get connection
     *
     * @return connection
     */
    public HttpURLConnection getConnection() {
        // The first call creates the connection and later calls return that same object.
        // openConnection only builds the connection object and does not contact the server.
        if (connection == null)
            connection = createConnection();
        return connection;
    }

    /**
     * Reads the URL from the connection, so calling this creates the connection if it does not
     * exist yet.
     */
    public URL getUrl() {
        return getConnection().getURL();
    }

    /**
     * Get the method used for this request
     *
     * @return method
     */
    public String getMethod() {
        return getConnection().getRequestMethod();
    }

    @Override
    public String toString() {
        return getMethod() + ' ' + getUrl();
    }
}
