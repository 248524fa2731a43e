/*
 * Walks a MapBuilder's slots from 0 up to map.h, skipping any slot whose map.e value is negative.
 * Depending on kind it yields an entry view (0), the key (1) or the value (any other kind). The
 * constructor already skips leading slots that don't count, so hasNext is a plain bound check.
 * Every next and remove first compares map.j with the value saved at construction and throws
 * ConcurrentModificationException if they differ. remove saves the new value after its own change,
 * so the iterator stays usable.
 */
package app.map.views

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException
import kotlin.collections.builders.MapBuilder

class MapBuilderIterator(
    private val map: MapBuilder<Any?, Any?>,
    private val kind: Int
) : MutableIterator<Any?> {

    private var index = 0
    /**
     * -1 means nothing can be removed; it is reset after each remove, so two removes in a row
     * fail.
     */
    private var lastReturned = -1
    private var expectedModCount = map.j

    init {
        moveToNextValid()
    }

    private fun checkForComodification() {
        if (map.j != expectedModCount) throw ConcurrentModificationException()
    }

    private fun moveToNextValid() {
        while (index < map.h && map.e[index] < 0) {
            index++
        }
    }

    override fun hasNext(): Boolean = index < map.h

    override fun next(): Any? = when (kind) {
        0 -> {
            checkForComodification()
            if (index >= map.h) throw NoSuchElementException()
            val currentIndex = index++
            lastReturned = currentIndex
            val entry = MapBuilderEntry(map, currentIndex)
            moveToNextValid()
            entry
        }
        1 -> {
            checkForComodification()
            if (index >= map.h) throw NoSuchElementException()
            val currentIndex = index++
            lastReturned = currentIndex
            val key = map.c_2[currentIndex]
            moveToNextValid()
            key
        }
        else -> {
            checkForComodification()
            if (index >= map.h) throw NoSuchElementException()
            val currentIndex = index++
            lastReturned = currentIndex
            // The !! throws NullPointerException when the map has no values array yet.
            val value = map.d!![lastReturned]
            moveToNextValid()
            value
        }
    }

    override fun remove() {
        checkForComodification()
        if (lastReturned == -1) error("Call next() before removing element from the iterator.")
        map.d()
        map.m(lastReturned)
        lastReturned = -1
        expectedModCount = map.j
    }
}
