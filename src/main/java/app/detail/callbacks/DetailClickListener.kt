package app.detail.callbacks

import app.util.ProjectUtils
import com.caldadex.drawanimation.ui.detail.DetailFragment

/**
 * Toolbar clicks: kinds 0 to 4 pick the tool at that place of ProjectUtils.toolTypes; 29 opens the
 * brush type picker.
 */
class DetailClickListener(val fragment: DetailFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            29 -> DetailMenuAction(fragment, 0).invoke()
            else -> fragment.selectTool(ProjectUtils.toolTypes[kind])
        }
    }
}
