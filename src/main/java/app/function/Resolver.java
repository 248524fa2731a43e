/*
 * Marker type over Kotlin's Function interface, with nothing else declared.
 */
package app.function;

import kotlin.Function;

public interface Resolver extends Function {
}
