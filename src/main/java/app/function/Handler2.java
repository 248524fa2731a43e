/*
 * Marker interface extending Kotlin's Function type; it declares nothing else.
 */
package app.function;

import kotlin.Function;

public interface Handler2 extends Function {
}
