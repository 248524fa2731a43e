/*
 * Holds the export screen's views: GIF and video export rows, page and PNG texts, ad slots and a
 * back control.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.gms.ads.AdView

/**
 * The prefixes do not follow the types: lvPage is a TableRow, lvBack a TextView and tvExportTo an
 * ImageView. Check the declared type before casting or styling.
 */
class SaveFirstBinding(
    private val rootView: LinearLayout,
    @JvmField val adView: AdView,
    @JvmField val lvPage: TableRow,
    @JvmField val lvExportGif: ConstraintLayout,
    @JvmField val lvExportVideo: ConstraintLayout,
    @JvmField val tvExportTo: ImageView,
    @JvmField val adContainer: FrameLayout,
    @JvmField val pb: ConstraintLayout,
    @JvmField val tvPng: TextView,
    @JvmField val tvPage: TextView,
    @JvmField val lvBack: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
