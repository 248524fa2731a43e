/*
 * Yields the seed, then applies transform to the last value until it returns null. state is -2
 * before the seed, -1 when a value must be computed, 1 when a value is ready and 0 when finished.
 */
package sequences

class GeneratorIterator(private val sequence: CombinedSequence) : Iterator<Any> {
    var state: Int = -2
    var nextValue: Any? = null

    override fun hasNext(): Boolean {
        if (state < 0) {
            computeNext()
        }
        if (state == 1) {
            return true
        }
        return false
    }

    override fun next(): Any {
        if (state < 0) {
            computeNext()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        val result = nextValue!!
        // Resetting to -1 makes the next hasNext or next compute from this value.
        state = -1
        return result
    }

    fun computeNext() {
        this.nextValue = if (state == -2) {
            (sequence.source as () -> Any?).invoke()
        } else {
            (sequence.transform as (Any?) -> Any?).invoke(nextValue!!)
        }
        state = if (this.nextValue == null) 0 else 1
    }
}
