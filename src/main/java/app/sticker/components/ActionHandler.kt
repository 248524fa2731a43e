package app.sticker.components

import ads.fragment.AdBottomSheetFragment
import ads.fragment.BaseAdFragment
import ads.fragment.TrueInvoker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.function.OneArgFunction
import layerlist.LayerAdapter

/**
 * Answer of a rewarded-ad load. Kind 2: owner is an AdBottomSheetFragment; kind 4: a
 * BaseAdFragment. The loading screen (tag "a") closes; a loaded ad is shown with the callback, a
 * failed load answers the callback with false. Kind 6: a long press on a layer row (callback, the
 * row's holder) goes to the layer adapter's listener.
 */
class ActionHandler(val kind: Int, val owner: Any?, val callback: Any?) : OneArgFunction {
    override fun invoke(loaded: Any?): Any {
        if (kind == 6) return (owner as LayerAdapter).listener.invoke(callback, loaded)
        val c = callback as OneArgFunction
        when (kind) {
            2 -> {
                val sheet = owner as AdBottomSheetFragment<*>
                closeLoading(sheet.parentFragmentManager)
                if (loaded == true) sheet.showRewardedAdWithCallback(c) else c(false)
            }
            else -> {
                val fragment = owner as BaseAdFragment<*>
                closeLoading(fragment.parentFragmentManager)
                if (loaded == true) fragment.showRewardedAdCallback(TrueInvoker(1, c)) else c(false)
            }
        }
        return Unit
    }

    private fun closeLoading(manager: FragmentManager) {
        (manager.findFragmentByTag("a") as? DialogFragment)?.dismissAllowingStateLoss()
    }
}
