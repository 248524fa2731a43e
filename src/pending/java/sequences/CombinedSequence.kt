/*
 * One Sequence class covers three behaviors, and the constructor used fixes kind. iterator()
 * returns FilteringIterator for 0, GeneratorIterator for 1 and TransformingIterator otherwise, and
 * those iterators cast source and transform back from Any.
 */
package sequences

class CombinedSequence : Sequence<Any?> {

    val kind: Int
    val source: Any
    val transform: Any

    /**
     * A CombinedSequence source resolves to this more specific overload, giving kind 0 rather than
     * 2.
     */
    constructor(source: CombinedSequence, predicate: (Any?) -> Any?) {
        this.source = source
        this.transform = predicate
        this.kind = 0
    }

    constructor(source: Sequence<Any?>, transformer: (Any?) -> Any?) {
        this.source = source
        this.transform = transformer
        this.kind = 2
    }

    constructor(getInitialValue: () -> Any?, getNextValue: (Any?) -> Any?) {
        this.source = getInitialValue
        this.transform = getNextValue
        this.kind = 1
    }

    override fun iterator(): Iterator<Any?> {
        return when (kind) {
            0 -> FilteringIterator(this)
            1 -> GeneratorIterator(this)
            else -> TransformingIterator(this)
        }
    }
}
