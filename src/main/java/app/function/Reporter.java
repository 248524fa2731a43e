/*
 * Extends Kotlin's Function interface only; it declares no members of its own.
 */
package app.function;

import kotlin.Function;

public interface Reporter extends Function {
}
