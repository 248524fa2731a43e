package app.detail.callbacks

import app.subscription.createSubscriptionFragment
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.utils.PickMediaType

/**
 * Editor actions without an argument: 6 and 11 store the eraser settings when the opacity or blur
 * slider is released, 12 is the touch-on-canvas hook (nothing to do while ads are off), 17 opens the
 * paywall from the banner's remove-ads button, 18 picks a photo for the canvas background (the
 * background chooser's photo button; the crop sheet follows).
 */
class DetailActions(val fragment: DetailFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            6, 11 -> fragment.detailViewModel.updateEraseData(fragment.context, fragment.projectSettings.eraseData)
            17 -> createSubscriptionFragment().show(fragment.childFragmentManager, "SubscriptionFragment")
            18 -> fragment.pickImageFromGallery(PickMediaType.BACKGROUND)
        }
    }
}
