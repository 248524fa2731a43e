/*
 * Shows a dialog-like screen for choosing a frames-per-second value from 5 to 30, with a looping
 * preview of asset images played at the chosen rate. onCreate reads the starting fps from the
 * arguments, and inflateBinding checks that each required view exists before building the binding.
 * setupViews then decodes the frames, starts an animator whose cycle length is the frame count
 * times the per-frame delay, and wires the picker. Each picker change retimes the animator,
 * reports the value to listener and updates the label; confirm runs callback and then dismisses.
 */
package app.dialog2

import databinding.FpsSettingsBinding

import ads.fragment.BaseBindingFragment

import util.setClickAction

import com.caldadex.drawanimation.R

import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.google.android.material.card.MaterialCardView

class FpsSettingsFragment : BaseBindingFragment<FpsSettingsBinding>() {

    /**
     * Called with each new picker value as it changes.
     */
    var listener: ((Int) -> Any?)? = null
    /**
     * Invoked when the confirm view is tapped, just before the fragment dismisses.
     */
    var callback: (() -> Any?)? = null
    /**
     * Preview frames in playback order. Any path that fails to open or decode is dropped, so the
     * preview can have fewer than five frames.
     */
    val framePaths = arrayListOf("fps/m1.png", "fps/m2.png", "fps/m3.png", "fps/m4.png", "fps/m5.png")
    /**
     * Starting rate, 10 unless the arguments supply NUM_FPS. The picker does not write back to it.
     */
    var fps: Int = 10
    override fun setupViews() {
        if (1 == 0) {
            loadInterstitialAdRandomly(null)
        }
        // Decodes every asset into a bitmap. A failure prints its stack trace and yields null,
        // which filterNotNull then removes.
        val bitmapList = framePaths.map { path ->
            val bitmap = try {
                val assets = context?.assets
                assets?.open(path)?.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            bitmap
        }.filterNotNull().toMutableList()
        // Integer division truncates, so 10 fps gives 100 ms and 30 fps gives 33 ms per frame.
        val frameDelay = 1000 / fps
        // Each update shows the frame at the current animated index, which runs from 0 to the last
        // frame.
        val animator = ValueAnimator.ofInt(0, bitmapList.size - 1).apply {
            addUpdateListener { animation ->
                val index = animation.animatedValue as Int
                binding.preview.setImageBitmap(bitmapList[index])
            }
            // One cycle plays every frame once, so five frames at 100 ms give a 500 ms cycle.
            duration = bitmapList.size * frameDelay.toLong()
            repeatCount = ValueAnimator.INFINITE
        }
        animator.start()
        // Cancels on detach so updates stop reaching a detached view, and restarts the preview if
        // the view is attached again.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!animator.isStarted) animator.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                animator.cancel()
            }
        })
        binding.apply {
            toPaste.setClickAction {
                callback?.invoke()
                dismiss()
            }
            closeButton.setClickAction {
                dismiss()
            }
            // Swallows clicks on the root so they do not reach views behind it
            root.setClickAction {

            }
            // The allowed range is 5 to 30, and the picker starts at the incoming fps.
            nm.apply {
                minValue = 5
                maxValue = 30
                value = fps
            }
            info.text = getString(R.string.avgfps, fps)
            nm.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    // Recomputes the cycle with the same truncation, so 24 fps with five frames
                    // gives 41 ms times 5, or 205 ms.
                    animator.duration = (1000 / newVal) * bitmapList.size.toLong()
                    listener?.invoke(newVal)
                    info.text = getString(R.string.avgfps, newVal)
                }
            })
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FpsSettingsBinding {
        val view = inflater.inflate(R.layout.popup_select_fps, container, false)
        // Tracks the view being looked up so a missing one can be reported by name
        var id = R.id.confirm
        // Each lookup happens only if the one before it succeeded, so the first missing view ends
        // the chain while id still names it.
        val toPaste = ViewBindings.findChildViewById<TextView>(view, id)
        if (toPaste != null) {
            id = R.id.btnClose
            val closeButton = ViewBindings.findChildViewById<FrameLayout>(view, id)
            if (closeButton != null) {
                id = R.id.preview_00fd
                // This view, the content layout and the title are only checked for presence. They
                // are not passed to the binding.
                if (ViewBindings.findChildViewById<MaterialCardView>(view, id) != null) {
                    id = R.id.preview_01f4
                    val preview = ViewBindings.findChildViewById<ImageView>(view, id)
                    if (preview != null) {
                        id = R.id.content
                        if (ViewBindings.findChildViewById<ConstraintLayout>(view, id) != null) {
                            id = R.id.nm
                            val nm = ViewBindings.findChildViewById<NumberPicker>(view, id)
                            if (nm != null) {
                                id = R.id.info
                                val info = ViewBindings.findChildViewById<TextView>(view, id)
                                if (info != null) {
                                    id = R.id.title
                                    if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                        return FpsSettingsBinding(view as ConstraintLayout, toPaste, closeButton, preview, nm, info)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the failing id into its resource name for the error message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, fps stays 10. IS_PREMIUM, defaulting to false, is stored in
        // adsPending.
        arguments?.let {
            fps = it.getInt("NUM_FPS", 10)
            adsPending = it.getBoolean("IS_PREMIUM", false)
        }
    }
}
