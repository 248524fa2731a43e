package app.detail.callbacks

import com.caldadex.drawanimation.ui.detail.DetailFragment

/**
 * Editor steps the tool sheets run: 9, 13 and 15 keep the text settings when the size sheet or the
 * font sheet closes or a text background drag ends, 14 keeps the shape settings when a stroke-size
 * drag ends, 7, 8, 10 and 16 come before a colour picker shows its palette (a random interstitial,
 * off while ads are off).
 */
class DetailBindAction(val fragment: DetailFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            9, 13, 15 -> fragment.detailViewModel.updateTextData(fragment.context, fragment.projectSettings.textData)
            14 -> fragment.detailViewModel.updateShapeData(fragment.context, fragment.projectSettings.shapeData)
            7, 8, 10, 16 -> fragment.showRandomInterstitialAd()
        }
    }
}
