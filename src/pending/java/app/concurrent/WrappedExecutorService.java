/*
 * Exposes a ThreadPoolExecutor through the ExecutorService interface by forwarding each call
 * unchanged. Submissions, shutdown and waiting all act on the wrapped pool, and results and
 * exceptions reach the caller exactly as the pool produces them. The class keeps no queue or
 * per-instance state besides the pool reference.
 */
package app.concurrent;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WrappedExecutorService implements ExecutorService {
    /**
     * volatile makes a write visible to reads on other threads, but it does not make ++ atomic.
     */
    public static volatile int instanceCount = 0;
    /**
     * 10 seconds, that is 10000 milliseconds.
     */
    public static final long keepAliveMillis = TimeUnit.SECONDS.toMillis(10);
    /**
     * Shutting down this wrapper shuts the pool down for every other holder of it as well.
     */
    public final ThreadPoolExecutor executor;

    public WrappedExecutorService(ThreadPoolExecutor threadPoolExecutor) {
        this.executor = threadPoolExecutor;
    }

    @Override
    public final boolean awaitTermination(long j, TimeUnit timeUnit) throws InterruptedException {
        return this.executor.awaitTermination(j, timeUnit);
    }

    @Override
    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    @Override
    public final boolean isShutdown() {
        return this.executor.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return this.executor.isTerminated();
    }

    @Override
    public final void shutdown() {
        this.executor.shutdown();
    }

    @Override
    public final List shutdownNow() {
        // Returns the tasks that never started, and interrupts the ones that are running.
        return this.executor.shutdownNow();
    }

    @Override
    public final Future submit(Runnable runnable) {
        return this.executor.submit(runnable);
    }

    @Override
    public final String toString() {
        return this.executor.toString();
    }

    /**
     * Blocks until every task finishes, normally or by exception.
     */
    @Override
    public final List invokeAll(Collection collection) throws InterruptedException {
        return this.executor.invokeAll(collection);
    }

    /**
     * Returns the result of one task that completed without throwing and cancels the rest. It
     * throws ExecutionException if none succeeds.
     */
    @Override
    public final Object invokeAny(Collection collection)
            throws InterruptedException, ExecutionException {
        return this.executor.invokeAny(collection);
    }

    /**
     * Tasks still unfinished when the timeout passes are cancelled in the returned list.
     */
    @Override
    public final List invokeAll(Collection collection, long j, TimeUnit timeUnit)
            throws InterruptedException {
        return this.executor.invokeAll(collection, j, timeUnit);
    }

    @Override
    public final Object invokeAny(Collection collection, long j, TimeUnit timeUnit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return this.executor.invokeAny(collection, j, timeUnit);
    }

    @Override
    public final Future submit(Runnable runnable, Object obj) {
        return this.executor.submit(runnable, obj);
    }

    @Override
    public final Future submit(Callable callable) {
        return this.executor.submit(callable);
    }
}
