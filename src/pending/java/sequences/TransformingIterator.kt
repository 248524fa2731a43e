/*
 * Lazily maps each source element through transform, calling it once per next; the source iterator
 * is created at construction.
 */
package sequences

class TransformingIterator(private val sequence: CombinedSequence) : Iterator<Any?> {
    private val iterator = (sequence.source as Sequence<Any?>).iterator()
    override fun hasNext() = iterator.hasNext()
    override fun next() = (sequence.transform as (Any?) -> Any?).invoke(iterator.next())
}
