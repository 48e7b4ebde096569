// Stand-in for the WorkManager Configuration: the settings its builder collected, and the
// Provider an Application implements to supply its own.
package androidx.work;

import android.util.Log;

public final class Configuration {

    final int minimumLoggingLevel;

    final WorkerFactory workerFactory;

    Configuration(Builder builder) {
        minimumLoggingLevel = builder.minimumLoggingLevel;
        // If no factory was set, workerFactory stays null in this stub, unlike WorkManager, which
        // falls back to its default WorkerFactory.
        workerFactory = builder.workerFactory;
    }

    public static final class Builder {

        int minimumLoggingLevel = Log.INFO;

        WorkerFactory workerFactory;

        public Builder() {
        }

        public void setMinimumLoggingLevel(int level) {
            minimumLoggingLevel = level;
        }

        public void setWorkerFactory(WorkerFactory factory) {
            workerFactory = factory;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }

    public interface Provider {

        Configuration getWorkManagerConfiguration();
    }
}
