package j1;

import java.util.concurrent.Executor;

/**
 * Runs the listener's calls, e.g. Runnable::run to run them on the calling thread.
 */
public interface b_2 extends Executor {
}
