// Stand-in for the WorkManager Configuration: the settings its builder collected.
package androidx.work;

import work.WorkerFactory;

public final class c_2 {

    final int minimumLoggingLevel;

    final WorkerFactory workerFactory;

    c_2(b_2 builder) {
        minimumLoggingLevel = builder.minimumLoggingLevel;
        workerFactory = builder.workerFactory;
    }
}
