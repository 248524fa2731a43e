/*
 * Thread factory whose every thread is a PriorityThread running the given task.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new PriorityThread(runnable);
    }
}
