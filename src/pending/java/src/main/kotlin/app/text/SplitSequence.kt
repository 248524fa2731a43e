/*
 * Sequence of split ranges over input, with each iteration starting a fresh SplitIterator.
 */
package app.text

internal class SplitSequence(
    val input: CharSequence,
    val limit: Int,
    val nextMatcher: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = SplitIterator(this)
}
