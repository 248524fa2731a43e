/*
 * Base for bottom-sheet dialogs that open at full height, cannot be cancelled and build their
 * content from a view binding. The dialog is created with a fixed theme, a key listener and a
 * hidden-state callback. onCreateView then has the subclass inflate the binding. onViewCreated
 * locks and expands the sheet, clears the container background and only then calls onViewReady, so
 * subclasses can use binding from onViewReady onward but not before.
 */
package ads.fragment

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.caldadex.drawanimation.R

abstract class BaseBindingBottomSheet<B : ViewBinding> : BottomSheetDialogFragment() {

    abstract fun onViewReady()
    final override fun getTheme(): Int = R.style.AppBottomSheetStyle

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnKeyListener(DialogKeyListener(1))
            // Reaching the hidden state dismisses the fragment, so a hidden sheet never leaves an
            // empty dialog behind.
            behavior.addBottomSheetCallback(
                DialogSheetCallback(this@BaseBindingBottomSheet)
            )
        }
    }

    lateinit var binding: B

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflateBinding(inflater, container)
        return binding.root
    }

    final override fun onStart() {
        super.onStart()
        context?.let { ctx ->
            activity?.window?.navigationBarColor = ContextCompat.getColor(ctx, R.color.dark_surface)
            activity?.window?.statusBarColor = ContextCompat.getColor(ctx, R.color.dark_surface)
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // Skipping the collapsed state and setting STATE_EXPANDED opens the sheet at full
            // height, and turning off dragging keeps it there.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = false
        }
        isCancelable = false

        // Clearing the parent container's tint and background lets the binding root's own shape
        // and colour show through.
        val parentView = view.parent as? View
        parentView?.backgroundTintMode = PorterDuff.Mode.CLEAR
        parentView?.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        parentView?.background = null

        onViewReady()
    }
}
