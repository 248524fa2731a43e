/*
 * Empty Kotlin Function subtype; it contributes no invoke signature of its own.
 */
package app.function;

import kotlin.Function;

public interface Mapper extends Function {
}
