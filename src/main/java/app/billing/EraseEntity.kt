/*
 * Immutable record pairing an id with size, blur and opacity values.
 */
package app.billing

data class EraseEntity(
    val id: String,
    val size: Int,
    val blur: Int,
    val opacity: Int
)
