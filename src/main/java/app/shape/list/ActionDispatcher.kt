package app.shape.list

import app.adapter.FileTypeAdapter
import app.home.ProjectListAdapter
import app.function.ZeroArgFunction
import app.sticker.components.StickerAdapter
import com.caldadex.drawanimation.model.FileTypeData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.StickerData
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.save.save_first.SaveFirstFragment

/**
 * A click or an ad step over, bound to its owner and item. Kind 1: a sticker cell hands its
 * sticker to the adapter's listener; kind 3: a file type row was tapped (owner FileTypeAdapter);
 * kind 4: the saved images go to the finish screen (owner SaveFirstFragment, item the paths);
 * kind 9: the layer sheet changed a page's layers (owner DetailFragment, item the page): the
 * editor rebuilds that page's layer views and its card in the page strip;
 * kind 11: a Home row opens its project.
 */
class ActionDispatcher(val kind: Int, val owner: Any?, val item: Any?) : ZeroArgFunction {
    override fun invoke(): Any {
        when (kind) {
            1 -> (owner as StickerAdapter).listener?.invoke(item as StickerData)
            3 -> (owner as FileTypeAdapter).itemClickListener?.invoke(item as FileTypeData)
            4 -> {
                @Suppress("UNCHECKED_CAST")
                (owner as SaveFirstFragment).showFinishList(item as List<String>)
            }
            9 -> {
                val fragment = owner as DetailFragment
                val page = item as PageData
                fragment.binding.layoutDraw.listPageView.firstOrNull { it.pageData.id == page.id }?.pageData = page
                fragment.pageAdapter?.notifyItemChanged(fragment.projectData.listPage.indexOfFirst { it.id == page.id })
            }
            11 -> (owner as ProjectListAdapter).itemListener?.invoke(item as ProjectData)
        }
        return Unit
    }
}
