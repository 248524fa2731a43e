/*
 * Immutable record of a shape's ids, stroke and color values, and thumbnail.
 */
package app.shape

data class ShapeEntity(
    val id: String,
    val shapeStroke: Int,
    val shapeColor: Int,
    val shapeId: String,
    val imgThumb: Int,
    val isStroke: Int
) {}
