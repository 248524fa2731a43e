/*
 * Holds one layer's id, name, image path, order index, page id and isShow value.
 */
package app.model.layer

data class LayerEntity(
    val id: String,
    val name: String,
    val imagePath: String,
    val indexLayer: Int,
    val pageId: String,
    val isShow: Int,
)
