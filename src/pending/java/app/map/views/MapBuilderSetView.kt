/*
 * Presents a MapBuilder's entries (kind 0) or keys (any other kind) as a mutable set backed
 * directly by the map: size, clear, isEmpty and iteration read or change the map itself. Adding
 * throws UnsupportedOperationException. Removal finds the slot through map.i and removes it
 * through map.m, and every mutating method calls map.d() before touching the map.
 */
package app.map.views

import W1.MutableSetBase
import kotlin.collections.builders.MapBuilder

class MapBuilderSetView(
    private val map: MapBuilder<Any?, Any?>,
    private val kind: Int
) : MutableSetBase<Any?>(0) {

    override fun add(element: Any?): Boolean = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<Any?>): Boolean = throw UnsupportedOperationException()

    override fun getSize(): Int = map.k

    override fun clear() = map.clear()

    override fun contains(element: Any?): Boolean = when (kind) {
        0 -> element is Map.Entry<*, *> && map.g(element)
        else -> map.containsKey(element)
    }

    /**
     * For entries the whole check is handed to map.f; keys fall back to the superclass, which
     * checks each element in turn.
     */
    override fun containsAll(elements: Collection<Any?>): Boolean = when (kind) {
        0 -> map.f(elements)
        else -> super.containsAll(elements)
    }

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun iterator(): MutableIterator<Any?> = when (kind) {
        0 -> MapBuilderIterator(map, 0)
        else -> MapBuilderIterator(map, 1)
    }

    /**
     * An entry is removed only when its key is found and the stored value equals its value:
     * removing k=2 while the map holds k=1 returns false and leaves the map unchanged.
     */
    override fun remove(element: Any?): Boolean = when (kind) {
        0 -> {
            if (element is Map.Entry<*, *>) {
                map.d()
                val index = map.i(element.key)
                if (index >= 0 && map.d!![index] == element.value) {
                    map.m(index)
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        else -> {
            map.d()
            val index = map.i(element)
            if (index < 0) {
                false
            } else {
                map.m(index)
                true
            }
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
}
