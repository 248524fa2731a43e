/*
 * Kotlin Function1 with a single invoke taking one Object and returning an Object.
 */
package app.function;

import kotlin.jvm.functions.Function1;

@FunctionalInterface
public interface OneArgFunction extends Function1 {
    Object invoke(Object firstValue);
}
