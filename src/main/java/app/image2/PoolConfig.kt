package app.image2

import android.view.View
import androidx.viewbinding.ViewBinding

/** Binding of Home's included cross-promotion view: only its root is used. */
class PoolConfig(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = PoolConfig(view)
    }
}
