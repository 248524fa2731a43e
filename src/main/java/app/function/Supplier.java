/*
 * Marker interface extending Kotlin's Function type, declaring no methods of its own.
 */
package app.function;

import kotlin.Function;

public interface Supplier extends Function {
}
