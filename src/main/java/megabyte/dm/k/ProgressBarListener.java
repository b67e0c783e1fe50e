/*
 * Pushes progress values into a progress bar, showing the bar only while progress is strictly
 * between zero and the bar's maximum.
 */
package megabyte.dm.k;

import android.view.View;
import android.widget.ProgressBar;

public final class ProgressBarListener implements ProgressListener {

	private ProgressBar progressBar;

	public ProgressBarListener(ProgressBar progressBar) {
		super();
		this.progressBar = progressBar;
	}

	@Override
	public final void updateProgress(int progress) {
		progressBar.setProgress(progress);
		// Reads back the bar's clamped value: with max 100, progress 0 or 100 hides the bar and 50
		// shows it.
		if (progressBar.getProgress() > 0 && progressBar.getProgress() < progressBar.getMax()) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

}
