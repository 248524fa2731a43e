/*
 * Lazily yields the index ranges of the pieces of sequence.input that lie between matches. hasNext
 * and next share one state machine, and each piece is computed only when state is unknown.
 * nextMatcher returns the index and length of the next match from a start position, or null when
 * there is none.
 */
package app.text

internal class SplitIterator(private val sequence: SplitSequence) : Iterator<IntRange> {
    private var state = -1 // -1: unknown, 0: end, 1: ready
    private var currentRange: IntRange? = null
    private var matchCount = 0
    /**
     * Coercing 0 into 0..length always gives 0, so splitting starts at the beginning of the input.
     */
    private var searchStart = 0.coerceIn(0, sequence.input.length)
    private var nextIndex = searchStart

    private fun computeNextRange() {
        // A negative nextIndex marks that the final piece has already been produced.
        if (nextIndex < 0) {
            state = 0
            currentRange = null
            return
        }

        val limit = sequence.limit

        // With a positive limit, the piece that reaches the count takes the whole rest of the
        // input. For example, limit 2 on "a,b,c" gives 0..0 and then 2..4.
        if ((limit > 0 && ++matchCount >= limit) || nextIndex > sequence.input.length) {
            currentRange = searchStart..sequence.input.lastIndex
            nextIndex = -1
        } else {
            val match = sequence.nextMatcher(sequence.input, nextIndex)
            if (match == null) {
                currentRange = searchStart..sequence.input.lastIndex
                nextIndex = -1
            } else {
                val (index, length) = match
                // A match at searchStart gives an empty range, so adjacent separators produce
                // empty pieces.
                currentRange = searchStart until index
                searchStart = index + length
                // A zero-length match moves the next search one step forward; otherwise it would
                // match the same position forever.
                nextIndex = if (length == 0) searchStart + 1 else searchStart
            }
        }
        state = 1
    }

    override fun hasNext(): Boolean {
        if (state == -1) computeNextRange()
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) computeNextRange()
        if (state == 0) throw NoSuchElementException()
        val result = currentRange as IntRange
        currentRange = null
        // Resetting to unknown makes the next hasNext or next compute a fresh piece.
        state = -1
        return result
    }
}
