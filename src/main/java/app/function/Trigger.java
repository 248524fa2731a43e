/*
 * Marker interface over Kotlin's Function type, with no members declared.
 */
package app.function;

import kotlin.Function;

public interface Trigger extends Function {
}
