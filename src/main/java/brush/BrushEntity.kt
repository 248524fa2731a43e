/*
 * Immutable record of a brush's id, size, color and brushId string.
 */
package brush

data class BrushEntity(
    val id: String,
    val size: Int,
    val color: Int,
    val brushId: String
)
