/*
 * Extends Kotlin's Function interface only, adding no methods or constants.
 */
package app.function;

import kotlin.Function;

public interface Listener extends Function {
}
