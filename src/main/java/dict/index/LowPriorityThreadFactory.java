/*
 * Creates threads at minimum priority so that the background and serial pools in DictManager yield
 * CPU time to the UI thread.
 */
package dict.index;

import java.util.concurrent.ThreadFactory;

final class LowPriorityThreadFactory implements ThreadFactory {

	@Override
	public final Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}
}
