/*
 * Abstract base whose one method takes a receiver and a Continuation, with subclasses supplying
 * the behavior.
 */
package sequences

import kotlin.coroutines.Continuation

public abstract class SuspendInvoker {
    public abstract fun runSuspend(receiver: Any?, continuation: Continuation<Any?>)
}
