/*
 * Empty subtype of Kotlin's Function interface, adding no methods at all.
 */
package app.function;

import kotlin.Function;

public interface Provider2 extends Function {
}
