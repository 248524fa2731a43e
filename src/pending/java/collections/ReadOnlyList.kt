/*
 * Base for read-only lists that builds equality, hashing and searches on iteration. Iterators and
 * sublists are ReadOnly wrappers around this list. Equality and hashing are final, so every
 * subclass compares by elements in order.
 */
package collections

abstract class ReadOnlyList<E>() : AbstractCollection<E>(), List<E> {

    constructor(marker: Int) : this()

    final override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is List<*>) {
            return false
        }
        val collection: Collection<*> = other
        if (size == collection.size) {
            val otherIterator = collection.iterator()
            val iterator = iterator()
            while (iterator.hasNext()) {
                // The sizes already match, so otherIterator cannot run out before this iterator
                // does.
                if (iterator.next() != otherIterator.next()) {
                    return false
                }
            }
            return true
        }
        return false
    }

    final override fun hashCode(): Int {
        var result = 1
        for (element in this) {
            // For example, [1, 2] gives (1*31 + 1)*31 + 2 = 994; the same elements in the same
            // order always give the same hash.
            result = result * 31 + (element?.hashCode() ?: 0)
        }
        return result
    }

    override fun indexOf(element: E): Int {
        var index = 0
        for (item in this) {
            if (item == element) {
                return index
            }
            index++
        }
        return -1
    }

    final override fun iterator(): Iterator<E>
            = ReadOnlyIterator(this, 0)

    override fun lastIndexOf(element: E): Int {
        val iterator = listIterator(size)
        while (iterator.hasPrevious()) {
            if (iterator.previous() == element) {
                // After previous(), nextIndex() is the index of the element just returned.
                return iterator.nextIndex()
            }
        }
        return -1
    }

    final override fun listIterator(): ListIterator<E>
            = ReadOnlyListIterator(this, 0)

    final override fun listIterator(index: Int): ListIterator<E>
            = ReadOnlyListIterator(this, index)

    final override fun subList(fromIndex: Int, toIndex: Int): List<E>
            = ReadOnlySubList(this, fromIndex, toIndex)
}
