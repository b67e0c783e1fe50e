/*
 * Opens configured HttpURLConnections either on the calling thread or, through Future-returning
 * variants, on a shared cached thread pool; awaitConnection unwraps those Futures. Every
 * connection gets the optional custom User-Agent, an Accept-Encoding header and 10-second connect
 * and read timeouts before it connects. Range connections ask for a byte span. Two helpers read
 * the Content-Length header.
 */
package megabyte.dm.support;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import megabyte.dm.settings.Settings;

public final class HttpConnections {
    /**
     * In a cached pool each pending async open gets its own thread, and idle threads are reused.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpURLConnection openConnection(URL url, String method, String acceptEncoding) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        configureConnection(connection, acceptEncoding);

        // Method and headers must be set before connect(), which is why configuration comes first.
        connection.setRequestMethod(method);
        connection.connect();

        return connection;
    }

    public static Future openConnectionAsync(URL url, String method, String acceptEncoding) {
        return executor.submit(new ConnectionCallable(url, method, acceptEncoding));
    }

    public static HttpURLConnection openRangeConnection(URL url, long startOffset, long endOffset) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        // The bytes are written at their offsets in the file, so they must come uncompressed.
        configureConnection(connection, "identity");
        // Both offsets are inclusive, so 0 and 99 ask for the first 100 bytes; the request method
        // stays the default GET.
        connection.setRequestProperty("Range", "bytes=" + startOffset + "-" + endOffset);
        connection.connect();

        return connection;
    }

    public static Future openRangeConnectionAsync(URL url, long startOffset, long endOffset) {
        return executor.submit(new RangeConnectionCallable(url, startOffset, endOffset));
    }

    public static HttpURLConnection awaitConnection(Future future) throws Exception {
        try {
            return (HttpURLConnection)future.get();
        } catch(CancellationException e) {
            // A cancelled Future surfaces as InterruptedException.
            throw new InterruptedException();
        } catch (ExecutionException e) {
            // The underlying failure, such as an IOException from connect, is rethrown as is
            // instead of the ExecutionException that wraps it.
            throw (Exception)e.getCause();
        }
    }

    public static boolean hasContentLength(HttpURLConnection connection) {
        return connection.getHeaderField("Content-Length") != null;
    }

    public static long getContentLength(HttpURLConnection connection) {
        long contentLength = -1;

        try {
            // A missing header makes parseLong throw, as does a non-numeric value, and both leave
            // -1.
            contentLength = Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (Exception e) {
        }

        return contentLength;

    }

    private static void configureConnection(HttpURLConnection connection, String acceptEncoding) {
        if (!Settings.isDefaultUserAgent()) {
            connection.setRequestProperty("User-Agent", Settings.getWebBrowserUserAgent());
        }

        connection.addRequestProperty("Accept-Encoding", acceptEncoding);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
    }
}
