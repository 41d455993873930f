/*
 * Declares a timed Bounds handler plus readiness and time queries.
 */
package unnamed;

public interface Updatable {

	void handle(Bounds event, long thread_time);

	boolean isReady();

	long getTime();
}
