/*
 * Creates plain threads, which take the priority of the creating thread, for DictManager's remote
 * executor.
 */
package dict.index;

import java.util.concurrent.ThreadFactory;

final class DefaultThreadFactory implements ThreadFactory {

	@Override
	public final Thread newThread(Runnable runnable) {
		return new Thread(runnable);
	}
}
