/*
 * Typed holder for the home layout's root and eleven child views, among them the banner AdView,
 * the item list with its empty and loading views, and a PoolConfig, all passed in already found.
 */
package binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.image2.PoolConfig
import com.google.android.gms.ads.AdView

class HomeBinding(
    private val rootView: ConstraintLayout,
    @JvmField val adView: AdView,
    @JvmField val addButton: ConstraintLayout,
    @JvmField val css: PoolConfig,
    @JvmField val iapButton: ImageView,
    @JvmField val importButton: ImageView,
    @JvmField val adsImage: ImageView,
    @JvmField val contentLayout: LinearLayout,
    @JvmField val loading: LinearLayout,
    @JvmField val itemList: RecyclerView,
    @JvmField val emptyView: TextView,
    @JvmField val adContainer: ConstraintLayout,
) : ViewBinding {
    /**
     * The root comes back as ConstraintLayout, so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
