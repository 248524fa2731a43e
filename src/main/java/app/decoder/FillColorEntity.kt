package app.decoder

/**
 * Fill tool settings: the flood-fill threshold and the fill colour.
 */
data class FillColorEntity(
    val id: String,
    val threshold: Int,
    val color: Int
)
