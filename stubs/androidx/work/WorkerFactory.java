// Stand-in for the WorkManager WorkerFactory: the type of the factory a work configuration holds.
package androidx.work;

/**
 * An empty interface here, unlike WorkManager's abstract class with abstract createWorker.
 */
public interface WorkerFactory {
}
