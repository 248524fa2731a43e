/*
 * Thread that lowers its own priority inside run(), so the change applies to this thread and not
 * to its creator.
 */
package app.concurrent;

import android.os.Process;

public final class PriorityThread extends Thread {
    public PriorityThread(Runnable runnable) {
        super(runnable);
    }

    @Override
    public final void run() {
        // Slightly below the default thread priority.
        Process.setThreadPriority(9);
        super.run();
    }
}
