/*
 * Marker type extending Kotlin's Function interface; it declares no methods of its own.
 */
package app.function;

import kotlin.Function;

public interface Converter extends Function {
}
