/*
 * Handles two-argument callbacks for the detail screen, casting both untyped arguments to the
 * types its code expects. Code 0 applies a font to the text preview, the stored text settings and
 * the current page. Codes 1 and 2 pass a page and an integer position to pastePage or restorePage,
 * and any other code opens the layer dialog for a page and a layer. Arguments of other types fail
 * with ClassCastException at the cast.
 */
package app.detail.callbacks

import androidx.core.content.res.ResourcesCompat
import com.caldadex.drawanimation.model.FontData
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.ui.detail.DetailFragment

class DetailPageHandler(
    private val fragment: DetailFragment,
    private val handlerId: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(arg1: Any?, arg2: Any?) {
        when (handlerId) {
            0 -> {
                // arg2 is unused here; the typeface is set on the preview only when a context
                // exists, while the stored setting and the page font are updated either way.
                val fontData = arg1 as FontData
                fragment.context?.let { context ->
                    fragment.binding.layoutText.tvText.typeface =
                        ResourcesCompat.getFont(context, fontData.resource)
                }
                fragment.projectSettings.textData.textFont = fontData.resource
                val drawView = fragment.binding.layoutDrawView
                val fontResource = fontData.resource
                val index = drawView.indexPage
                // A negative page index skips the page update, leaving only the preview and
                // settings changed.
                if (index >= 0) {
                    drawView.listPageView[index].setTextFont(fontResource)
                }
            }

            1 -> {
                val page = arg1 as PageData
                val position = arg2 as Int
                fragment.pastePage(page, position)
            }

            2 -> {
                val page = arg1 as PageData
                val position = arg2 as Int
                fragment.restorePage(page, position)
            }

            else -> {
                val page = arg1 as PageData
                val layer = arg2 as LayerData
                fragment.showLayerDialog(page, layer)
            }
        }
    }
}
