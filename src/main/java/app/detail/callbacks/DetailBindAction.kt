package app.detail.callbacks

import android.view.View
import app.databinding.DetailBinding
import app.function.ZeroArgFunction
import com.caldadex.drawanimation.ui.detail.DetailFragment

/**
 * Editor actions without an argument, by kind. Kind 0 (built from the binding) is the page strip's
 * add button: as the page grid's add button (AddPageAction), the interstitial step before it is
 * off (1 == 0) and the page is added at once. The tool sheets' steps: 9, 13 and 15 keep the text
 * settings when the size or font sheet closes or a text background change ends, 14 keeps the shape
 * settings when a stroke-size drag ends, 7, 8, 10 and 16 come before a colour picker shows its
 * palette (a random interstitial, off while ads are off).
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
            9, 13, 15 -> fragment.detailViewModel.updateTextData(fragment.context, fragment.projectSettings.textData)
            14 -> fragment.detailViewModel.updateShapeData(fragment.context, fragment.projectSettings.shapeData)
            7, 8, 10, 16 -> fragment.showRandomInterstitialAd()
        }
        return Unit
    }
}
