package app.coroutine.context

import app.function.TwoArgFunction

/**
 * A context holding only this element, under key.
 */
abstract class AbstractContextElement(
    override val key: CoroutineContextKey
) : CoroutineContextElement {

    /**
     * The element is its own whole context, so folding is one call of operation with initial and
     * this.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <R> fold(initial: R, operation: TwoArgFunction): R = operation.invoke(initial, this) as R

    /**
     * Retrieves an element with the specified [key] from the current context, or returns null if no such element is present.
     *
     * @param key the key identifying the context element
     * @return the context element associated with the given key, or null if not found
     */
    override fun get(key: CoroutineContextKey): CoroutineContextElement? = kotlin.coroutines.a.a(this, key)

    override fun minusKey(key: CoroutineContextKey): CoroutineContext = kotlin.coroutines.a.b(this, key)

    /**
     * Combines this element with the given context into a single context.
     *
     * @param context The context to be combined with the current context.
     * @return A context combining this element and `context`.
     */
    override fun plus(context: CoroutineContext): CoroutineContext = kotlin.coroutines.a.c(this, context)
}
