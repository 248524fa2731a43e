/*
 * Marker interface extending Kotlin's Function type, with no declared members.
 */
package app.function;

import kotlin.Function;

public interface Producer extends Function {
}
