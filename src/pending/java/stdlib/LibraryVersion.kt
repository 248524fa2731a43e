/*
 * Compares versions by their integer code; every instance has the same code, so all instances are
 * equal, and toString returns a fixed text.
 */
package stdlib

class LibraryVersion : Comparable<LibraryVersion> {

    @JvmField
    val code = 131093

    override fun compareTo(other: LibraryVersion): Int {
        return code - other.code
    }

    override fun equals(other: Any?): Boolean {
        return code == (other as? LibraryVersion ?: return false).code
    }

    override fun hashCode(): Int {
        return code
    }

    override fun toString(): String {
        return "2.0.21"
    }

    companion object {
        @JvmField
        val CURRENT = LibraryVersion()
    }
}
