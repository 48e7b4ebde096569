// Stand-in for the WorkManager Configuration.Builder.
package androidx.work;

import android.util.Log;

import work.WorkerFactory;

public final class b_2 {

    int minimumLoggingLevel = Log.INFO;

    WorkerFactory workerFactory;

    public b_2() {
    }

    // Logs debug messages too.
    public void c() {
        minimumLoggingLevel = Log.DEBUG;
    }

    public void b(WorkerFactory factory) {
        workerFactory = factory;
    }

    public c_2 a() {
        return new c_2(this);
    }
}
