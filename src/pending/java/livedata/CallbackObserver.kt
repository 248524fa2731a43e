/*
 * Adapts a one-argument callback into a LiveData Observer. Each member casts callback to the type
 * selected by kind and then delegates to it; kinds 2, 3 and any value outside 0 to 5 use
 * CallbackDispatcher. A kind that does not match the callback's real type throws
 * ClassCastException on first use. Equality and hash code come from the wrapped callback, so two
 * wrappers of the same callback compare equal whatever their kind.
 */
package livedata

import androidx.lifecycle.Observer
import app.action.ActionCallback
import app.project.ProjectChangeHandler
import app.save.SaveAdAction
import app.shape.list.CallbackDispatcher
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards changes to a callback whose concrete type is chosen by [kind].
 */
class CallbackObserver(
    private val kind: Int,
    private val callback: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {

    /**
     * Compares only this callback with the other's functionDelegate; kind itself takes no part in
     * the comparison.
     */
    override fun equals(other: Any?): Boolean = when (kind) {
        0 -> other is Observer<*> && other is FunctionAdapter &&
                (callback as ProgressObserver) == other.functionDelegate
        1 -> other is Observer<*> && other is FunctionAdapter &&
                (callback as SaveAdAction) == other.functionDelegate
        2 -> other is Observer<*> && other is FunctionAdapter &&
                (callback as CallbackDispatcher) == other.functionDelegate
        3 -> other is Observer<*> && other is FunctionAdapter &&
                (callback as CallbackDispatcher) == other.functionDelegate
        4 -> other is Observer<*> && other is FunctionAdapter &&
                (callback as ActionCallback) == other.functionDelegate
        5 -> other is Observer<*> && other is FunctionAdapter &&
                (callback as ProjectChangeHandler) == other.functionDelegate
        else -> other is Observer<*> && other is FunctionAdapter &&
                (callback as CallbackDispatcher) == other.functionDelegate
    }

    /**
     * The callback other FunctionAdapter instances compare against in their own equals.
     */
    override val functionDelegate: Function<*>
        get() = when (kind) {
            0 -> callback as ProgressObserver
            1 -> callback as SaveAdAction
            2 -> callback as CallbackDispatcher
            3 -> callback as CallbackDispatcher
            4 -> callback as ActionCallback
            5 -> callback as ProjectChangeHandler
            else -> callback as CallbackDispatcher
        }

    /**
     * Uses the callback's hash so that equal wrappers, which share an equal callback, also share a
     * hash code.
     */
    override fun hashCode(): Int = when (kind) {
        0 -> (callback as ProgressObserver).hashCode()
        1 -> (callback as SaveAdAction).hashCode()
        2 -> (callback as CallbackDispatcher).hashCode()
        3 -> (callback as CallbackDispatcher).hashCode()
        4 -> (callback as ActionCallback).hashCode()
        5 -> (callback as ProjectChangeHandler).hashCode()
        else -> (callback as CallbackDispatcher).hashCode()
    }

    /**
     * Passes the observed value to the callback unchanged.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (callback as ProgressObserver).invoke(value)
            1 -> (callback as SaveAdAction).invoke(value)
            2 -> (callback as CallbackDispatcher).invoke(value)
            3 -> (callback as CallbackDispatcher).invoke(value)
            4 -> (callback as ActionCallback).invoke(value)
            5 -> (callback as ProjectChangeHandler).invoke(value)
            else -> (callback as CallbackDispatcher).invoke(value)
        }
    }
}
