package megabyte.dm.ads2;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;

/**
 * Handles only failed requests, building a message from the error code; every other event is an
 * inherited no-op.
 */
public class FailureLogListener extends DefaultRequestListener {

    @Override
    public void requestFailed(MMAd mmAd, MMException e) {
        String message = "requestFailed - error code: " + e.getCode();
    }
}
