/*
 * Kotlin Function0 whose invoke takes no arguments; the video action classes implement it.
 */
package app.function;

import kotlin.jvm.functions.Function0;

@FunctionalInterface
public interface ZeroArgFunction extends Function0 {
    Object invoke();
}
