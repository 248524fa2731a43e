/*
 * Marker interface that only extends Kotlin's Function type and adds no members.
 */
package app.function;

import kotlin.Function;

public interface Dispatcher extends Function {
}
