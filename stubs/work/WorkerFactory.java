// Stand-in for the WorkManager WorkerFactory: the type of the factory a work configuration holds.
package work;

public interface WorkerFactory {
}
