package callbacks

import com.caldadex.drawanimation.ui.detail.DetailFragment
import kotlin.jvm.internal.Ref

/**
 * A page of the strip came to rest in the centre: it becomes the editor's current page, unless it
 * already is (current holds the last one). On opening, the strip snaps to the saved page while the
 * canvas shows the first one, so the canvas's page counts too.
 */
class SnapCallback(val kind: Int, val fragment: DetailFragment, val current: Ref.IntRef) : (Int) -> Unit {
    override fun invoke(position: Int) {
        if (position == current.element && position == fragment.binding.layoutDraw.indexPage) return
        current.element = position
        fragment.binding.layoutDraw.commitEdits()
        fragment.projectData.indexPage = position
        fragment.pageAdapter?.apply {
            selectedPosition = position
            notifyDataSetChanged()
        }
        fragment.binding.layoutDraw.indexPage = position
        fragment.binding.layoutDraw.refreshPageViews()
        fragment.detailViewModel.updateProjectData(fragment.context, fragment.projectData)
    }
}
