/*
 * Hosts the save flow in a bottom sheet that cannot be dismissed. It binds the layout's views by
 * hand, takes the project ID from its arguments, and hands that ID to a SaveFirstFragment placed
 * in containerLayout. The first fragment's callbacks, the two buttons and the combined
 * billing-status observer are each wired to a SaveAction or SaveStatusAction that carries an
 * integer code. A SaveFinishFragment can later be stacked over the first fragment on the child
 * back stack.
 */
package com.caldadex.drawanimation.ui.save

import com.caldadex.drawanimation.R
import actions.SaveAction
import actions.SaveStatusAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import ads.fragment.AdBottomSheetFragment
import app.sticker.components.FunctionObserver
import app.sticker.viewmodel.BillingViewModel
import com.caldadex.drawanimation.ui.save.save_finish.SaveFinishFragment
import com.caldadex.drawanimation.ui.save.save_first.SaveFirstFragment
import databinding.SaveBinding
import app.util.ProjectUtils

class SaveFragment : AdBottomSheetFragment<SaveBinding>() {

    companion object {
        const val INITIAL_PAGE = 0
    }

    /**
     * viewModels() scopes this BillingViewModel to this fragment, not to its activity.
     */
    private val viewModel: BillingViewModel by viewModels()

    /**
     * Stays empty unless onCreate finds a PROJECT_ID argument.
     */
    var projectId: String = ""

    // Binds the layout's views by ID, failing with the name of the first missing one.
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SaveBinding {
        val view = inflater.inflate(R.layout.fragment_save, container, false)
        var missingId = R.id.frameButtonFirst
        val firstLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frameButtonFirst)
        if (firstLayout != null) {
            missingId = R.id.btnClose
            val secondLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
            if (secondLayout != null) {
                missingId = R.id.content
                // The content view is only checked for presence and is not passed to SaveBinding.
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.content) != null) {
                    missingId = R.id.containerLayout
                    val containerLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.containerLayout)
                    if (containerLayout != null) {
                        missingId = R.id.title
                        val textView = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                        if (textView != null) {
                            return SaveBinding(view as ConstraintLayout, firstLayout, secondLayout, containerLayout, textView)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun setupViews() {
        viewModel.releaseResources()
        // The combined LiveData is observed with viewLifecycleOwner, so updates stop when the
        // fragment's view is destroyed.
        ProjectUtils.combineLiveData(viewModel.subscribedStatus, viewModel.lifetimeStatus)
            .observe(viewLifecycleOwner, FunctionObserver(0, SaveStatusAction(this, 0)))

        // Each callback is a SaveAction bound to this fragment with its own integer code, and the
        // project ID goes in as a PROJECT_ID argument.
        val saveFirstFragment = SaveFirstFragment().apply {
            arguments = Bundle().apply { putString("PROJECT_ID", this@SaveFragment.projectId) }
            onSaveStart = SaveAction(this@SaveFragment, 0)
            onProcessStart = SaveAction(this@SaveFragment, 1)
            onReset = SaveAction(this@SaveFragment, 2)
        }
        // replace puts this first fragment in containerLayout without a back stack entry, so it
        // stays as the base layer.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.containerLayout, saveFirstFragment)
            commit()
        }
        // Back presses and outside taps no longer dismiss the sheet.
        isCancelable = false
        ProjectUtils.setClickAction(binding.saveButton, SaveAction(this, 3))
        ProjectUtils.setClickAction(binding.closeButton, SaveAction(this, 4))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there are no arguments, or the key is missing, projectId stays an empty string.
        arguments?.let { args ->
            projectId = args.getString("PROJECT_ID") ?: ""
        }
    }

    /**
     * add, not replace, keeps SaveFirstFragment underneath. addToBackStack lets a child back stack
     * pop remove only the finish fragment.
     */
    fun showFinishFragment(fragment: SaveFinishFragment) {
        childFragmentManager.beginTransaction().apply {
            add(R.id.containerLayout, fragment)
            addToBackStack(null)
            commit()
        }
    }
}
