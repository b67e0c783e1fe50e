/*
 * Callable wrapper that runs HttpConnections.openRangeConnection on an executor thread, returning
 * the range connection, or its exception, through the Future.
 */
package megabyte.dm.support;

import java.net.URL;
import java.util.concurrent.Callable;

final class RangeConnectionCallable implements Callable {
    private final URL url;
    private final long startOffset;
    private final long endOffset;

    RangeConnectionCallable(URL url, long startOffset, long endOffset) {
        this.url = url;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public final Object call() throws Exception {
        return HttpConnections.openRangeConnection(url, startOffset, endOffset);
    }
}
