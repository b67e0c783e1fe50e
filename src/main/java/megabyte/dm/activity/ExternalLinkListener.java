package megabyte.dm.activity;

import android.app.Activity;

import megabyte.dm.support.DialogCallback;

/**
 * Ends ExternalLinkHandingActivity once its new-download dialog goes away, after adding the download
 * or not. Adding alone leaves the ending to the dismissal that follows it.
 */
final class ExternalLinkListener implements DialogCallback {
    private final Activity activity;

    ExternalLinkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmitted() {
    }

    @Override
    public void onDismissed() {
        activity.finish();
    }
}
