package app.detail.callbacks

import android.view.View
import app.databinding.DetailBinding
import app.function.ZeroArgFunction
import com.caldadex.drawanimation.ui.detail.DetailFragment

/**
 * Editor actions without an argument, by kind. Kind 0 (built from the binding) is the page strip's
 * add button: as the page grid's add button (AddPageAction), the interstitial step before it is
 * off (1 == 0) and the page is added at once.
 */
class DetailBindAction(val fragment: DetailFragment, val kind: Int) : ZeroArgFunction {
    constructor(binding: DetailBinding, fragment: DetailFragment) : this(fragment, 0)

    override fun invoke(): Any {
        when (kind) {
            0 -> if (1 == 0) {
                fragment.binding.adLoadingOverlay.visibility = View.VISIBLE
                fragment.showAds()
            } else {
                fragment.addPage()
            }
        }
        return Unit
    }
}
