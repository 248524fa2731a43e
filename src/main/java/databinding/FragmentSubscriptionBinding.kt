/*
 * Holds the subscription screen's views so callers read each one as a field instead of looking it
 * up by id. Nothing here inflates or finds views, so whoever builds the instance must pass views
 * that already sit inside rootView.
 */
package databinding

import android.widget.FrameLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.caldadex.drawanimation.ui.custom_view.CustomLayoutPrice

class FragmentSubscriptionBinding(
    private val rootView: ConstraintLayout,
    @JvmField val restoreButton: FrameLayout,
    @JvmField val termsButton: TextView,
    @JvmField val lifetimeCard: CustomLayoutPrice,
    @JvmField val monthlyCard: CustomLayoutPrice,
    @JvmField val privacyButton: TextView,
    @JvmField val refundButton: TextView,
    @JvmField val cancelButton: TextView,
    @JvmField val yearlyCard: CustomLayoutPrice,
    @JvmField val loadingHolder: ConstraintLayout,
    @JvmField val bestValueBadge: TableRow,
    @JvmField val lifetimeTitle: TextView,
    @JvmField val monthlyTitle: TextView,
    @JvmField val lifetimeSubtitle: TextView,
    @JvmField val monthlyNote: TextView,
    @JvmField val yearlyNote: TextView,
    @JvmField val lifetimeFooter: TextView,
    @JvmField val yearlyTitle: TextView,
    @JvmField val yearlyFooter: TextView,
    @JvmField val buyButton: TableRow,
) : ViewBinding {
    /**
     * Narrowing ViewBinding's View return type to ConstraintLayout spares callers a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
