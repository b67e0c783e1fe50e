package megabyte.dm.k;

public interface ProgressListener {

	/**
	 * Updates progress in a progress bar
	 * @param progress Value of progress
	 */
	void updateProgress(int progress);

}
