/*
 * Callbacks through which DictManager reports index resets and progress.
 */
package dict.index;

public interface IndexListener {
	void onReset();

	/**
	 * total and current are the values last passed to DictManager.setProgress; percent is passed
	 * in by each notifyProgress call.
	 */
	void onProgress(int total, int current, int percent);
}
