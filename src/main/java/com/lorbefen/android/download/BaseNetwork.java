/*
 * Opens HttpURLConnection-based connections for the downloader. It adds optional request headers,
 * a POST body and a byte Range, then handles 301, 302 and 307 itself by sending the request again
 * to the Location, resolved against the original URL. A static block sets a TLS socket factory and
 * a strict hostname verifier as process-wide HttpsURLConnection defaults. The connect overloads
 * all lead to the five-argument form, which defaults to GET and a range from byte 0. Results are
 * wrapped in DefaultConnection, which exposes headers and parses Content-Range lazily into start,
 * end and total.
 */
package com.lorbefen.android.download;

import android.util.Log;

import com.lorbefen.android.utils.FP;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class BaseNetwork implements INetwork {

    private static final String TAG = "AdvanceDownloadT";
    public IDNSClient dnsClient;

    static {
        // Runs once when the class loads. If setup fails, it is only logged and the platform's
        // earlier defaults stay in place.
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // default trust managers: certificates are verified by the platform
            sslcontext.init(null, null, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
            // These defaults apply to every HttpsURLConnection created afterwards in the process,
            // not only to downloads.
            HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            Log.e(TAG, "DefaultNetwork init SSLContext error", e);
        }
    }

    /**
     * Returns null for a null, empty, about:blank or malformed URL, and logs the malformed case.
     */
    public final String getHostByUrl(String url) {
        if (url == null || url.equals("")) {
            return null;
        }
        if ("about:blank".equals(url)) {
            return null;
        }

        try {
            URL url1 = new URL(url);
            return url1.getHost();
        } catch (Exception e) {
            Log.e(TAG, "DefaultNetwork getHostByUrl error", e);
        }
        return null;
    }

    public final String encodeUrl(String url) {
        try {
            if (url != null && url.indexOf(" ") >= 0) {
                URL url1 = new URL(url);
                URI uri = new URI(url1.getProtocol(), url1.getUserInfo(),
                        url1.getHost(), url1.getPort(), url1.getPath(),
                        url1.getQuery(), url1.getRef());

                return uri.toURL().toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "DefaultNetwork encodeUrl error", e);
        }

        return url;
    }

    public final String getIp(String ip) {
        int indexOfPort = ip.indexOf(":");
        if (indexOfPort >= 0) {
            ip = ip.substring(0, indexOfPort);
        }
        return ip;
    }

    public final int getPort(String ip) {
        int indexOfPort = ip.indexOf(":");
        if (indexOfPort >= 0) {
            return Integer.parseInt(ip.substring(indexOfPort + 1));
        }
        return 80;
    }

    @Override
    public IConnection connect(String strUrl, NetworkRange range) throws IOException {
        return this.connect(strUrl, "GET", range);
    }

    @Override
    public IConnection connect(String strUrl, String method, NetworkRange range) throws IOException {
        return connect(strUrl, method, null, range);
    }

    @Override
    public IConnection connect(String strUrl, NetworkParam param, NetworkRange range) throws IOException {
        return connect(strUrl, "GET", param, range);
    }

    @Override
    public IConnection connect(String strUrl, String method, NetworkParam param, NetworkRange range) throws IOException {
        return connect(strUrl, method, param, range, null);
    }

    @Override
    public IConnection connect(String strUrl, String method, NetworkParam param, NetworkRange range, String location) throws IOException {
        String dnsUrl = null;

        // After this block, dnsUrl holds whatever dnsParse returned. With DefaultDNSClient that is
        // null, so the connection is made directly.
        if (param != null && param.useDNS) {
            String host = getHostByUrl(strUrl);
            dnsClient = new DefaultDNSClient();
            String dnsIp = dnsClient.dnsParse(host, strUrl);

            if (dnsIp != null) {
                dnsUrl = host;
            }
            Log.i(TAG, "DefaultNetwork get dns host:" + dnsUrl + ", ip:" + dnsIp);
            dnsUrl = dnsIp;
        }

        URL url = new URL(strUrl);
        // On a redirect, the Location is resolved against the original strUrl, not against the
        // previous redirect target.
        if (!FP.empty(location)) {
            url = new URL(url, location);
        }

        HttpURLConnection connection = null;

        if (dnsUrl != null) {
            String ip = getIp(dnsUrl);
            int port = getPort(dnsUrl);
            // The resolved ip and port are used as an HTTP proxy address, while the URL keeps its
            // own host.
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port));
            connection = (HttpURLConnection) url.openConnection(proxy);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }

        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setReadTimeout(60 * 1000);
        connection.setConnectTimeout(60 * 1000);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestMethod(method);
        // Asking for identity encoding keeps the body uncompressed, so Content-Length and byte
        // ranges count the same bytes that get written to the file.
        connection.setRequestProperty("Accept-Encoding", "identity");

        if (param != null) {
            // A non-empty filePost overrides whatever method was passed and turns on output.
            if (!FP.empty(param.filePost)) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            }
            if (!FP.empty(param.userAgent)) {
                connection.setRequestProperty("User-Agent", param.userAgent);
                Log.i(TAG, "DefaultNetwork connect set User-Agent:" + param.userAgent);
            }
            if (!FP.empty(param.referer)) {
                connection.setRequestProperty("Referer", param.referer);
                Log.i(TAG, "DefaultNetwork connect set Referer:" + param.referer);
            }
            if (!FP.empty(param.cookies)) {
                connection.setRequestProperty("Cookie", param.cookies);
                Log.i(TAG, "DefaultNetwork connect set Cookie");
            }
        }

        // range must not be null. Start 0 and end 99 give "bytes=0-99"; start 100 and end -1 give
        // "bytes=100-"; end 0 also gives an open-ended range; a negative start sends no Range
        // header.
        if (range.start >= 0 && range.end > 0) {
            connection.setRequestProperty("Range", "bytes=" + range.start + "-" + range.end);
        } else if (range.start >= 0) {
            connection.setRequestProperty("Range", "bytes=" + range.start + "-");
        }

        if (param != null && !FP.empty(param.filePost)) {
            // The body is encoded with the platform default charset and written before
            // getResponseCode, which is what sends the request.
            byte[] data = param.filePost.getBytes();

            connection.getOutputStream().write(data);
            Log.i(TAG, "DefaultNetwork connect write post data:" + param.filePost);
        }

        int code = connection.getResponseCode();

        // These codes reach here when the connection did not follow the redirect itself, for
        // example a switch between http and https.
        if (code == HttpURLConnection.HTTP_MOVED_PERM ||
                code == HttpURLConnection.HTTP_MOVED_TEMP ||
                code == 307) {
            String headerLocation = connection.getHeaderField("Location");
            Log.i(TAG, "DefaultNetwork get redirect code:" + code + ", location:" + location);
            // The follow-up request repeats the method, params, range and POST body, and again
            // connects to the DNS-supplied proxy if one was found.
            location = encodeUrl(headerLocation);
            connection.disconnect();

            return this.connect(strUrl, method, param, range, location);
        }

        return new DefaultConnection(connection, range);
    }

    @Override
    public IConnection connect(String strUrl) throws IOException {
        return this.connect(strUrl, "GET");
    }

    @Override
    public IConnection connect(String strUrl, String method) throws IOException {
        // Start 0 with end -1 sends "bytes=0-", so the whole body is requested as a range.
        NetworkRange range = new NetworkRange();
        range.start = 0;
        range.end = -1;
        return connect(strUrl, method, range);
    }

    @Override
    public String toString() {
        return "BaseNetwork{" +
                '}';
    }

    public class DefaultConnection implements IConnection {

        public HttpURLConnection connection;
        public NetworkRange range;
        /**
         * -1 marks a value not yet parsed; the getters parse on first use.
         */
        public long rangeTotal = -1;
        public long rangeStart = -1;
        public long rangeEnd = -1;

        public DefaultConnection(HttpURLConnection connection, NetworkRange range) {
            this.connection = connection;
            this.range = range;
        }

        public String getContentRangeField() {
            return connection.getHeaderField("Content-Range");
        }

        public String getRequestRange() {
            return connection.getRequestProperty("Range");
        }

        public long getContentLength() {
            return connection.getContentLength();
        }

        public long getRangeTotal() {
            // If parsing fails, the value stays -1 and every later call tries to parse again.
            if (rangeTotal == -1) {
                parseContentRange();
            }
            return rangeTotal;
        }

        public long getRangeStart() {
            if (rangeStart == -1) {
                parseContentRange();
            }
            return rangeStart;
        }

        public long getRangeEnd() {
            if (rangeEnd == -1) {
                parseContentRange();
            }
            return rangeEnd;
        }

        public boolean parseContentRange() {
            try {
                String range = connection.getHeaderField("Content-Range");
                int idxBytes = range.indexOf("bytes ");
                int idx1 = range.indexOf("-");
                int idx2 = range.indexOf("/");
                if (idxBytes >= 0 && idx1 >= 0 && idx2 >= 0) {
                    rangeStart = parseLong(range.substring(idxBytes + 6, idx1), 0);
                    rangeEnd = parseLong(range.substring(idx1 + 1, idx2), 0);
                    rangeTotal = parseLong(range.substring(idx2 + 1), 0);

                    return true;
                }
            } catch (Throwable e) {
                Log.e(TAG, "DefaultNework parseContentRange error", e);
            }

            return false;
        }

        public String getContentType() {
            return connection.getContentType();
        }

        public Map<String, String> getHttpResponseHeader() {
            int i = 0;
            String key;
            Map<String, String> headers = new LinkedHashMap<>();

            // Reads headers by index until the value is null. HttpURLConnection puts the status
            // line at index 0 with a null key. LinkedHashMap keeps the order, and a repeated name
            // keeps its last value.
            while ((key = connection.getHeaderField(i)) != null) {
                headers.put(connection.getHeaderFieldKey(i), key);
                i++;
            }
            return headers;
        }

        public InputStream getInputStream() throws IOException {
            return connection.getInputStream();
        }

        public int getResponseCode() throws IOException {
            return connection.getResponseCode();
        }

        public void disConnect() {
            connection.disconnect();
        }

        public NetworkRange getNetworkRange() {
            return range;
        }

        @Override
        public String toString() {
            return "DefaultConnection{" +
                    "connection=" + connection +
                    ", range=" + range +
                    ", rangeTotal=" + rangeTotal +
                    ", rangeStart=" + rangeStart +
                    ", rangeEnd=" + rangeEnd +
                    '}';
        }
    }

    /**
     * Returns def when content is not a valid long; a null content also lands here, since
     * Long.parseLong throws NumberFormatException for null.
     */
    public long parseLong(String content, long def) {
        try {
            return Long.parseLong(content);
        } catch (NumberFormatException e) {
            return def;
        }

    }

    /**
     * Optional request settings: a non-empty filePost forces POST, and useDNS asks the DNS client
     * for a proxy address.
     */
    public static class NetworkParam {
        public String referer;
        public String userAgent;
        public String filePost;
        public String cookies;
        public boolean useDNS;
    }

    /**
     * Byte offsets sent as an HTTP Range; end must be above 0 to bound the range, otherwise the
     * request runs from start to the end.
     */
    public static class NetworkRange {
        public long start;
        public long end;
    }

    public class DefaultDNSClient implements IDNSClient {

        @Override
        public String dnsParse(String host, String url) {
            return null;
        }

    }
}
