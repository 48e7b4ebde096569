package measurement.service;

import android.os.IInterface;

/**
 * Callback receiver interface.
 */
public interface IMeasurementCallback extends IInterface {
}
