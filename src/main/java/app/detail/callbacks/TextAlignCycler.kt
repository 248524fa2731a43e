/*
 * Moves the text alignment to the next entry in `alignments`, applies it to the current page's
 * text, updates the icon, and saves the text data through the view model.
 */
package app.detail.callbacks

import android.text.Layout

import com.caldadex.drawanimation.ui.detail.DetailFragment
import databinding.DetailToolsBinding

internal class TextAlignCycler(
    private val alignments: List<Layout.Alignment>,
    private val fragment: DetailFragment,
    private val alignButton: DetailToolsBinding,
    private val alignIcons: List<Int>,
) : () -> Unit {

    override fun invoke() {
        with(fragment) {
            val currentIndex = alignments.indexOf(projectSettings.textData.textAlign)
            // The index wraps: with three alignments, index 2 goes to 0. An alignment missing from
            // the list gives -1, which becomes index 0. `alignIcons` must follow the same order as
            // `alignments`.
            val nextIndex = (currentIndex + 1) % alignments.size
            val nextAlignment = alignments[nextIndex]
            projectSettings.textData.textAlign = nextAlignment

            val layoutDrawView = binding.layoutDrawView
            if (layoutDrawView.indexPage >= 0) {
                layoutDrawView.listPageView[layoutDrawView.indexPage]
                    .setAlignment(projectSettings.textData.textAlign)
            }

            alignButton.alignImage.setImageResource(alignIcons[nextIndex])
            detailViewModel.updateTextData(context, projectSettings.textData)
        }
    }
}
