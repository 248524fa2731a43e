/*
 * Extends Kotlin's base Function type without adding any methods or fields.
 */
package app.function;

import kotlin.Function;

public interface Observer2 extends Function {
}
