/*
 * Kotlin Function2 whose invoke takes two Object values and returns an Object.
 */
package app.function;

import kotlin.jvm.functions.Function2;

@FunctionalInterface
public interface TwoArgFunction extends Function2 {
    Object invoke(Object firstValue, Object secondValue);
}
