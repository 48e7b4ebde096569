// Stand-in for the WorkManager Configuration.Provider: an Application that supplies its own work configuration.
package work;

import androidx.work.c_2;

public interface ConfigurationProvider {

    c_2 getWorkManagerConfiguration();
}
