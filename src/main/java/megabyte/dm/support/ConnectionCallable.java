/*
 * Callable wrapper that runs HttpConnections.openConnection on an executor thread, so its
 * connection, or any exception it throws, comes back through the Future.
 */
package megabyte.dm.support;

import java.net.URL;
import java.util.concurrent.Callable;

final class ConnectionCallable implements Callable {
    private final URL url;
    private final String method;
    private final String acceptEncoding;

    ConnectionCallable(URL url, String method, String acceptEncoding) {
        this.url = url;
        this.method = method;
        this.acceptEncoding = acceptEncoding;
    }

    @Override
    public final Object call() throws Exception {
        return HttpConnections.openConnection(url, method, acceptEncoding);
    }
}
