/*
 * Marker type extending Kotlin's Function interface, adding nothing of its own.
 */
package app.function;

import kotlin.Function;

public interface Validator extends Function {
}
