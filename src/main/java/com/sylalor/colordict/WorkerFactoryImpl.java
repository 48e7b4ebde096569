package com.sylalor.colordict;

import work.WorkerFactory;

/**
 * Handed to the work configuration built in ColorDictApp; it declares no members.
 */
final class WorkerFactoryImpl implements WorkerFactory {
    public WorkerFactoryImpl() {}
}
