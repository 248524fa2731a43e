package com.caldadex.drawanimation.ui.project_settings

import databinding.ProjectSettingsBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import app.sticker.components.FunctionObserver
import app.sticker.viewmodel.BillingViewModel
import app.ui.settings.ButtonEnabler
import app.ui.settings.ProjectSettingsCallback
import app.ui.settings.ShowPremiumAction
import com.caldadex.drawanimation.utils.combine
import util.setClickAction
import com.google.android.gms.ads.AdView
import com.caldadex.drawanimation.model.ProjectData
import ads.fragment.AdBottomSheetFragment

/**
 * Bottom sheet for one project's settings. projectId and projectListName are read from the
 * arguments in onCreate. fps starts at 10 and is copied into the project when the name is saved.
 */
class ProjectSettingsFragment : AdBottomSheetFragment<ProjectSettingsBinding>() {
    val projectViewModel by viewModels<ProjectSettingsViewModel>()
    val settingsViewModel by viewModels<BillingViewModel>()
    var projectData: ProjectData? = null
    var projectId = ""
    var projectListName = ""
    var fps: Int = 10
    /**
     * Set to true by SaveProjectNameAction once an update has been requested.
     */
    var hasChanges = false
    /** Told (with Unit) once the changes are saved, before the sheet closes. */
    var dismissListener: ((Unit) -> Any?)? = null
    var adsDisabled = false

    /**
     * Builds the binding by hand. If any required view is absent it throws NullPointerException
     * instead of returning a partly filled binding. Some views are only checked for presence and
     * are not passed on.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ProjectSettingsBinding {
        // attachToParent is false because the fragment host attaches the returned view. The
        // container only supplies layout params.
        val view = inflater.inflate(2131558486, container, false)
        // Required views are looked up in turn; the first one missing is reported by its ID
        var missingId = 2131361866
        val adView = ViewBindings.findChildViewById<AdView>(view, 2131361866)
        if (adView != null) {
            missingId = 2131361926
            val textView = ViewBindings.findChildViewById<TextView>(view, 2131361926)
            if (textView != null) {
                missingId = 2131361937
                val constraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131361937)
                if (constraintLayout != null) {
                    missingId = 2131361940
                    val frameLayout = ViewBindings.findChildViewById<FrameLayout>(view, 2131361940)
                    if (frameLayout != null) {
                        missingId = 2131362007
                        val constraintLayout2 = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362007)
                        if (constraintLayout2 != null) {
                            missingId = 2131362134
                            val editText = ViewBindings.findChildViewById<EditText>(view, 2131362134)
                            if (editText != null) {
                                missingId = 2131362247
                                if (ViewBindings.findChildViewById<ImageView>(view, 2131362247) != null) {
                                    missingId = 2131362248
                                    if (ViewBindings.findChildViewById<ImageView>(view, 2131362248) != null) {
                                        missingId = 2131362250
                                        if (ViewBindings.findChildViewById<ImageView>(view, 2131362250) != null) {
                                            missingId = 2131362256
                                            if (ViewBindings.findChildViewById<ImageView>(view, 2131362256) != null) {
                                                missingId = 2131362258
                                                if (ViewBindings.findChildViewById<ImageView>(view, 2131362258) != null) {
                                                    missingId = 2131362315
                                                    val frameLayout2 =
                                                        ViewBindings.findChildViewById<FrameLayout>(view, 2131362315)
                                                    if (frameLayout2 != null) {
                                                        missingId = 2131362339
                                                        val constraintLayout3 =
                                                            ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362339)
                                                        if (constraintLayout3 != null) {
                                                            missingId = 2131362360
                                                            if (ViewBindings.findChildViewById<ConstraintLayout>(
                                                                    view,
                                                                    2131362360
                                                                ) != null
                                                            ) {
                                                                missingId = 2131362690
                                                                val textView2 =
                                                                    ViewBindings.findChildViewById<TextView>(view, 2131362690)
                                                                if (textView2 != null) {
                                                                    missingId = 2131362717
                                                                    val textView3 =
                                                                        ViewBindings.findChildViewById<TextView>(view, 2131362717)
                                                                    if (textView3 != null) {
                                                                        missingId = 2131362726
                                                                        if (ViewBindings.findChildViewById<TextView>(
                                                                                view,
                                                                                2131362726
                                                                            ) != null
                                                                        ) {
                                                                            missingId = 2131362745
                                                                            val childView =
                                                                                ViewBindings.findChildViewById<View>(view, 2131362745)
                                                                            if (childView != null) {
                                                                                // The root is cast to ConstraintLayout, so a layout
                                                                                // with any other root type fails here with
                                                                                // ClassCastException.
                                                                                return ProjectSettingsBinding(
                                                                                    childView, editText, frameLayout,
                                                                                    frameLayout2, textView, textView2,
                                                                                    textView3, view as ConstraintLayout,
                                                                                    constraintLayout, constraintLayout2,
                                                                                    constraintLayout3, adView
                                                                                )
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId then holds the ID of the first view
        // that was not found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        // The request goes out before the observers are attached. LiveData hands an already-set
        // value to a new observer, so an early result is not lost.
        projectViewModel.getProjectDetail(requireContext(), projectId)
        // Observers are bound to viewLifecycleOwner so they stop when the view is destroyed and
        // are not stacked when the view is recreated.
        projectViewModel.projectDetailLiveData.observe(viewLifecycleOwner, FunctionObserver(3, ProjectSettingsCallback(this, 3)))
        projectViewModel.updateProjectLiveData.observe(viewLifecycleOwner, FunctionObserver(3, ProjectSettingsCallback(this, 4)))
        settingsViewModel.releaseResources()
        settingsViewModel.subscribedStatus.combine(settingsViewModel.lifetimeStatus)
            .observe(viewLifecycleOwner, FunctionObserver(3, ProjectSettingsCallback(this, 2)))

        binding.apply {
            // The save button starts disabled. The text listener on nameInput is the only shown
            // code that can enable it.
            saveButton.isEnabled = false
            fpsButton.setClickAction(ShowPremiumAction(this@ProjectSettingsFragment, 1))
            saveButton.setClickAction(SaveProjectNameAction(this@ProjectSettingsFragment))
            deleteButton.setClickAction(ShowPremiumAction(this@ProjectSettingsFragment, 0))
            nameInput.addTextChangedListener(ButtonEnabler(binding, (DEFAULT_INDEX)))
        }
    }

    /**
     * A missing arguments bundle leaves projectId and projectListName empty, so the detail is then
     * requested with an empty ID.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The one-argument getString can return null, hence the fallback. The two-argument
            // form already returns its default when the key is absent or maps to null.
            projectId = it.getString("PROJECT_ID") ?: ""
            projectListName = it.getString("LIST_PROJECT_NAME", "")
        }
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
