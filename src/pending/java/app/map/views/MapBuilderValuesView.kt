/*
 * Presents a MapBuilder's values as a mutable collection backed by the map. It iterates with
 * MapBuilderIterator kind 2, and adding throws UnsupportedOperationException.
 */
package app.map.views

import kotlin.collections.builders.MapBuilder

class MapBuilderValuesView(
    private val map: MapBuilder<Any?, Any?>
) : AbstractMutableCollection<Any?>() {

    override fun add(element: Any?): Boolean = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<Any?>): Boolean = throw UnsupportedOperationException()

    override fun clear() = map.clear()

    override fun contains(element: Any?): Boolean = map.containsValue(element)

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun iterator(): MutableIterator<Any?> = MapBuilderIterator(map, 2)

    /**
     * Finds a slot through map.j(element) and removes only that one slot, so with duplicate values
     * each call removes just one of them.
     */
    override fun remove(element: Any?): Boolean {
        map.d()
        val index = map.j(element)
        return if (index < 0) {
            false
        } else {
            map.m(index)
            true
        }
    }

    override fun removeAll(elements: Collection<Any?>): Boolean {
        map.d()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Any?>): Boolean {
        map.d()
        return super.retainAll(elements)
    }

    override val size: Int
        get() = map.k
}
