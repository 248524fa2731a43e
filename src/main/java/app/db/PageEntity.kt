/*
 * Holds one page's id, its position index and its owning project id.
 */
package app.db

data class PageEntity(
    val id: String,
    val indexPage: Int,
    val projectId: String,
)
