/*
 * Finds a page's position in projectData.listPage from its id and passes that position to the
 * view's onUpdateThumbnail listener. Every kind runs the same lookup.
 */
package app.drawanimation.callbacks

import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.custom_view.details.LayoutDrawView
import app.function.OneArgFunction

class PageIndexHandler(
    val projectData: ProjectData,
    val view: LayoutDrawView,
    val kind: Int
) :
    OneArgFunction {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // indexOfFirst returns the first match, so with duplicate ids only the earliest page
            // is reported. An unknown id gives -1, which takeIf turns into null, so no listener
            // call is made.
            0 -> (p1 as String).let { id ->
                projectData.listPage.indexOfFirst { it.id == id }.takeIf { it >= 0 }
                    ?.let { view.onUpdateThumbnail?.invoke(it) }
            }

            1 -> (p1 as String).let { id ->
                projectData.listPage.indexOfFirst { it.id == id }.takeIf { it >= 0 }
                    ?.let { view.onUpdateThumbnail?.invoke(it) }
            }

            2 -> (p1 as String).let { id ->
                projectData.listPage.indexOfFirst { it.id == id }.takeIf { it >= 0 }
                    ?.let { view.onUpdateThumbnail?.invoke(it) }
            }

            else -> (p1 as String).let { id ->
                projectData.listPage.indexOfFirst { it.id == id }.takeIf { it >= 0 }
                    ?.let { view.onUpdateThumbnail?.invoke(it) }
            }
        }
        return Unit
    }
}
