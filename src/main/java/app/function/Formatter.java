/*
 * Empty subtype of Kotlin's Function interface, with no methods declared here.
 */
package app.function;

import kotlin.Function;

public interface Formatter extends Function {
}
