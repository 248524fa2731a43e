/*
 * Immutable text item: an id plus its styling values as ints.
 */
package text

data class TextEntity(
    val id: String,
    val textFont: Int,
    val textSize: Int,
    val textColor: Int,
    val textAlign: Int,
    val backgroundRadius: Int,
    val backgroundColor: Int
)
