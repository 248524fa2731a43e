/*
 * Holds a project's id, name, width and height, fps, size id and name, background path and color,
 * thumbnail path and indexPage.
 */
package app.model.project

data class ProjectEntity(
    val id: String,
    val name: String,
    val width: Int,
    val height: Int,
    val fps: Int,
    val sizeId: String,
    val sizeName: String,
    val backgroundPath: String,
    val backgroundColor: Int,
    val thumbnailPath: String,
    val indexPage: Int
)
