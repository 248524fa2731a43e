/*
 * Adapts a one-argument function to the lifecycle Observer interface and exposes that function
 * through FunctionAdapter. Each observed value is handed straight to the wrapped function.
 * Equality and hashing are both taken from the function alone, so two wrappers around the same
 * function compare equal and hash alike whatever kinds they were built with.
 */
package app.sticker.components

import androidx.lifecycle.Observer
import app.function.OneArgFunction
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Wraps a one-argument function as an observer; every kind behaves the same way.
class FunctionObserver(val kind: Int, val function: OneArgFunction) :
    Observer<Any?>, FunctionAdapter {
    /**
     * Accepts any object that is both an Observer and a FunctionAdapter and whose delegate equals
     * this wrapper's function. The test runs this.function.equals(delegate), so the wrapped
     * function's own equality decides. A plain Observer that is not a FunctionAdapter is never
     * equal, and neither is null, since the is-checks fail first.
     */
    override fun equals(other: Any?): Boolean {
        return when (this.kind) {
            0 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            1 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            2 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            3 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            4 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            5 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            6 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            7 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            8 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            9 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            10 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            11 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            12 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            13 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            14 -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
            else -> other is Observer<*> && other is FunctionAdapter && this.function == (other as FunctionAdapter).getFunctionDelegate()
        }
    }

    /**
     * Returns the wrapped function unchanged, and this is what equals on another wrapper compares
     * against. Between two FunctionObserver instances the check therefore reduces to comparing
     * their two functions.
     */
    override fun getFunctionDelegate(): Function<*> {
        return when (this.kind) {
            0 -> this.function
            1 -> this.function
            2 -> this.function
            3 -> this.function
            4 -> this.function
            5 -> this.function
            6 -> this.function
            7 -> this.function
            8 -> this.function
            9 -> this.function
            10 -> this.function
            11 -> this.function
            12 -> this.function
            13 -> this.function
            14 -> this.function
            else -> this.function
        }
    }

    /**
     * Hashes only the function, matching equals: wrappers judged equal because they share a
     * function also share a hash, which keeps them consistent as keys in hash-based sets and maps.
     */
    override fun hashCode(): Int {
        return when (this.kind) {
            0 -> this.function.hashCode()
            1 -> this.function.hashCode()
            2 -> this.function.hashCode()
            3 -> this.function.hashCode()
            4 -> this.function.hashCode()
            5 -> this.function.hashCode()
            6 -> this.function.hashCode()
            7 -> this.function.hashCode()
            8 -> this.function.hashCode()
            9 -> this.function.hashCode()
            10 -> this.function.hashCode()
            11 -> this.function.hashCode()
            12 -> this.function.hashCode()
            13 -> this.function.hashCode()
            14 -> this.function.hashCode()
            else -> this.function.hashCode()
        }
    }

    /**
     * Forwards each emitted value, including null, to the function as it is. Nothing is filtered
     * or cast here, so the function must accept whatever type the observed source emits.
     */
    override fun onChanged(value: Any?) {
        when (this.kind) {
            0 -> this.function.invoke(value)
            1 -> this.function.invoke(value)
            2 -> this.function.invoke(value)
            3 -> this.function.invoke(value)
            4 -> this.function.invoke(value)
            5 -> this.function.invoke(value)
            6 -> this.function.invoke(value)
            7 -> this.function.invoke(value)
            8 -> this.function.invoke(value)
            9 -> this.function.invoke(value)
            10 -> this.function.invoke(value)
            11 -> this.function.invoke(value)
            12 -> this.function.invoke(value)
            13 -> this.function.invoke(value)
            14 -> this.function.invoke(value)
            else -> this.function.invoke(value)
        }
    }
}
