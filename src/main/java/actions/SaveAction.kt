package actions

import android.view.View
import com.caldadex.drawanimation.ui.save.SaveFragment

/**
 * The save sheet's steps and buttons. 0: the finish screen is shown, back leads to the first step
 * again; 1: an export runs, the sheet can't be closed; 2: the export is over without a result;
 * 3: back to the first step; else: close the sheet.
 */
class SaveAction(private val fragment: SaveFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val binding = fragment.binding
        when (kind) {
            0 -> {
                binding.saveButton.visibility = View.VISIBLE
                binding.closeButton.isEnabled = true
            }
            1 -> binding.closeButton.isEnabled = false
            2 -> binding.closeButton.isEnabled = true
            3 -> {
                fragment.childFragmentManager.popBackStack()
                binding.saveButton.visibility = View.INVISIBLE
            }
            else -> fragment.dismiss()
        }
    }
}
