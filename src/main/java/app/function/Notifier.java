/*
 * Marker type over Kotlin's Function interface, declaring no members of its own.
 */
package app.function;

import kotlin.Function;

public interface Notifier extends Function {
}
