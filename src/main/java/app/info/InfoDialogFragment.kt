package app.info

import ads.fragment.BaseBindingBottomSheet
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.dialog.SubtitleDialogFragment
import app.function.ZeroArgFunction
import app.util.ProjectUtils
import databinding.SubtitleDialogBinding

/**
 * The subtitle sheet with one answer: the positive button runs callback (the rewarded ad that
 * unlocks the item), the others only close. The text comes from "SUB_TITLE".
 */
class InfoDialogFragment : BaseBindingBottomSheet<SubtitleDialogBinding>() {
    var callback: ZeroArgFunction? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SubtitleDialogBinding =
        SubtitleDialogFragment().inflateBinding(inflater, container)

    override fun onViewReady() {
        binding.subtitleText.text = arguments?.getString("SUB_TITLE", "") ?: ""
        ProjectUtils.setClickAction(binding.closeLayout) { dismiss() }
        ProjectUtils.setClickAction(binding.negativeLayout) { dismiss() }
        ProjectUtils.setClickAction(binding.positiveLayout) {
            dismiss()
            callback?.invoke()
        }
    }
}
