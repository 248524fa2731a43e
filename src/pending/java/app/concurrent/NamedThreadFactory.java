/*
 * Creates named threads for an executor. Each new thread wraps its task in a TaskRunnable of kind
 * 0, which applies a StrictMode network policy when strictMode is set and logs rather than
 * rethrows anything the task throws.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final PriorityThreadFactory factory;
    public final String namePrefix;
    public final ThreadPolicy policy;
    public final boolean strictMode;
    public final AtomicInteger threadCounter = new AtomicInteger();

    public NamedThreadFactory(PriorityThreadFactory priorityThreadFactory, String str,
            boolean z) {
        this.policy = ThreadPolicy.DEFAULT;
        this.factory = priorityThreadFactory;
        this.namePrefix = str;
        this.strictMode = z;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        TaskRunnable priorityThreadFactory = new TaskRunnable(0, this, runnable);
        // Throws NullPointerException at once if no factory was given.
        this.factory.getClass();
        Thread priorityThread = new PriorityThread(priorityThreadFactory);
        // With prefix "disk", the first two threads are "glide-disk-thread-0" and
        // "glide-disk-thread-1". The AtomicInteger keeps the numbers distinct across concurrent
        // calls.
        priorityThread.setName(
                "glide-" + this.namePrefix + "-thread-" + this.threadCounter.getAndIncrement());
        return priorityThread;
    }
}
