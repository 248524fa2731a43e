/*
 * Immutable record pairing a string id with an integer color.
 */
package app.image2

data class ImageEntity (
    val id: String,
    val imageColor: Int,
)
