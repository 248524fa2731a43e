/*
 * Exposes one slot of a MapBuilder as a mutable map entry. Key and value are read live from the
 * map's arrays at a fixed index, so the entry shows later writes to that slot. Equality and
 * hashing follow the Map.Entry rules.
 */
package app.map.views

import kotlin.collections.builders.MapBuilder

class MapBuilderEntry(
    private val map: MapBuilder<Any?, Any?>,
    private val index: Int
) : MutableMap.MutableEntry<Any?, Any?> {

    override val key: Any?
        get() = map.c_2[index]

    /**
     * The !! throws NullPointerException while the map has no values array.
     */
    override val value: Any?
        get() = map.d!![index]

    override fun equals(other: Any?): Boolean = other is Map.Entry<*, *> && other.key == key && other.value == value

    override fun hashCode(): Int {
        val keyHash = key?.hashCode() ?: 0
        val valueHash = value?.hashCode() ?: 0
        return keyHash xor valueHash
    }

    /**
     * map.d() runs before any write. If no values array exists yet, the new one starts all null,
     * so this call returns null.
     */
    override fun setValue(newValue: Any?): Any? {
        map.d()
        var values = map.d
        if (values == null) {
            // Values array is allocated lazily, sized like the keys array
            val length = map.c_2.size
            if (length < 0) throw IllegalArgumentException("capacity must be non-negative.")
            values = arrayOfNulls<Any?>(length)
            map.d = values
        }
        val oldValue = values[index]
        values[index] = newValue
        return oldValue
    }

    override fun toString(): String = "$key=$value"
}
