/*
 * Extends Kotlin's base Function type, adding no methods or fields here.
 */
package app.function;

import kotlin.Function;

public interface Transformer2 extends Function {
}
