/*
 * Bundles the page grid's views: the RecyclerView, the add and back buttons, two ad slots and two
 * loading overlays.
 */
package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.gms.ads.AdView

/**
 * loadingView, declared below getRoot, is the same object as layoutLoading, so showing or hiding
 * it under either name changes one view.
 */
class GridPagesBinding(
    private val rootView: ConstraintLayout,
    @JvmField val adView: AdView,
    @JvmField val btnAddPage: FrameLayout,
    @JvmField val btnBack: FrameLayout,
    @JvmField val adContainer: FrameLayout,
    @JvmField val layoutLoading: ConstraintLayout,
    @JvmField val layoutLoadingAds: ConstraintLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    /** The page grid's result handler (jalviren.PageActionHandler) names the loading view so. */
    @JvmField val loadingView: ConstraintLayout = layoutLoading
}
