/*
 * Empty Kotlin Function subtype, contributing no invoke signature of its own.
 */
package app.function;

import kotlin.Function;

public interface Selector extends Function {
}
