/*
 * Worker factory that the application hands to WorkManager's configuration.
 */
package com.sylalor.colordict;

import androidx.work.WorkerFactory;

final class WorkerFactoryImpl implements WorkerFactory {
    public WorkerFactoryImpl() {}
}
