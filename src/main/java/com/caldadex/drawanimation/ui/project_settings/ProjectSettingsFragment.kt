/*
 * Builds and drives a bottom sheet for editing one project's settings. onCreate reads the project
 * ID and the joined list of existing project names from the arguments. inflateBinding inflates the
 * layout and checks every required child view. setupViews then requests the project detail,
 * observes the detail, the project update and the two purchase statuses, and wires the buttons.
 * Saving runs through SaveProjectNameAction, which reads and writes this fragment's public fields
 * (projectData, fps, hasChanges, projectListName) and calls its projectViewModel, so those fields
 * are the state both classes share.
 */
package com.caldadex.drawanimation.ui.project_settings

import com.caldadex.drawanimation.R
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

class ProjectSettingsFragment : AdBottomSheetFragment<ProjectSettingsBinding>() {
    /**
     * Both view models are created with viewModels(), so they are scoped to this fragment rather
     * than to the host activity and live as long as the fragment does.
     */
    val projectViewModel by viewModels<ProjectSettingsViewModel>()
    val settingsViewModel by viewModels<BillingViewModel>()
    /**
     * Nothing in this class assigns it; while it is null, SaveProjectNameAction writes nothing and
     * sends no update.
     */
    var projectData: ProjectData? = null
    /**
     * Empty until onCreate reads it from the arguments, and setupViews passes whatever it holds to
     * getProjectDetail.
     */
    var projectId = ""
    /**
     * Existing project names joined by the separator "@,.,@"; SaveProjectNameAction splits it
     * again to reject a name that is already taken.
     */
    var projectListName = ""
    /**
     * Copied into projectData on save; it starts at 10 and nothing in this class changes it.
     */
    var fps: Int = 10
    /**
     * Set to true by SaveProjectNameAction just before it asks the view model to update the
     * project.
     */
    var hasChanges = false
    /** Told (with Unit) once the changes are saved, before the sheet closes. */
    var dismissListener: ((Unit) -> Any?)? = null
    var adsDisabled = false

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ProjectSettingsBinding {
        // attachToRoot is false, so the container only supplies layout parameters and the view is
        // not added to it here.
        val view = inflater.inflate(R.layout.fragment_project_settings, container, false)
        // Required views are looked up in turn; the first one missing is reported by its ID
        var missingId = R.id.adView
        val adView = ViewBindings.findChildViewById<AdView>(view, R.id.adView)
        if (adView != null) {
            missingId = R.id.textView
            val textView = ViewBindings.findChildViewById<TextView>(view, R.id.textView)
            if (textView != null) {
                missingId = R.id.fpsLayout
                val constraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.fpsLayout)
                if (constraintLayout != null) {
                    missingId = R.id.btnClose
                    val frameLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btnClose)
                    if (frameLayout != null) {
                        missingId = R.id.sizeLayout
                        val constraintLayout2 = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.sizeLayout)
                        if (constraintLayout2 != null) {
                            missingId = R.id.projectNameInput
                            val editText = ViewBindings.findChildViewById<EditText>(view, R.id.projectNameInput)
                            if (editText != null) {
                                // The five image views, content and title are only checked for
                                // presence; none of them is passed into the binding.
                                missingId = R.id.view_01c7
                                if (ViewBindings.findChildViewById<ImageView>(view, R.id.view_01c7) != null) {
                                    missingId = R.id.view_01c8
                                    if (ViewBindings.findChildViewById<ImageView>(view, R.id.view_01c8) != null) {
                                        missingId = R.id.view_01ca
                                        if (ViewBindings.findChildViewById<ImageView>(view, R.id.view_01ca) != null) {
                                            missingId = R.id.view_01d0
                                            if (ViewBindings.findChildViewById<ImageView>(view, R.id.view_01d0) != null) {
                                                missingId = R.id.view_01d2
                                                if (ViewBindings.findChildViewById<ImageView>(view, R.id.view_01d2) != null) {
                                                    missingId = R.id.adContainer
                                                    val frameLayout2 =
                                                        ViewBindings.findChildViewById<FrameLayout>(view, R.id.adContainer)
                                                    if (frameLayout2 != null) {
                                                        missingId = R.id.previewLayout
                                                        val constraintLayout3 =
                                                            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.previewLayout)
                                                        if (constraintLayout3 != null) {
                                                            missingId = R.id.content
                                                            if (ViewBindings.findChildViewById<ConstraintLayout>(
                                                                    view,
                                                                    R.id.content
                                                                ) != null
                                                            ) {
                                                                missingId = R.id.fpsText_0382
                                                                val textView2 =
                                                                    ViewBindings.findChildViewById<TextView>(view, R.id.fpsText_0382)
                                                                if (textView2 != null) {
                                                                    missingId = R.id.sizeNameText
                                                                    val textView3 =
                                                                        ViewBindings.findChildViewById<TextView>(view, R.id.sizeNameText)
                                                                    if (textView3 != null) {
                                                                        missingId = R.id.title
                                                                        if (ViewBindings.findChildViewById<TextView>(
                                                                                view,
                                                                                R.id.title
                                                                            ) != null
                                                                        ) {
                                                                            missingId = R.id.preview_03b9
                                                                            val childView =
                                                                                ViewBindings.findChildViewById<View>(view, R.id.preview_03b9)
                                                                            if (childView != null) {
                                                                                // Reached only when every lookup succeeds. The root
                                                                                // is cast to ConstraintLayout, so a layout with a
                                                                                // different root type fails here with a
                                                                                // ClassCastException rather than the missing-view
                                                                                // error.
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
        // getResourceName gives the full package:type/entry name of the failing ID, so the message
        // points at the exact view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        // The detail is requested before its observer is added. If a value is already in
        // projectDetailLiveData at that point, LiveData still delivers it once the view's
        // lifecycle is started.
        projectViewModel.getProjectDetail(requireContext(), projectId)
        // Every observer here is tied to viewLifecycleOwner, so it is removed when the sheet's
        // view is destroyed, even if the fragment itself lives on.
        projectViewModel.projectDetailLiveData.observe(viewLifecycleOwner, FunctionObserver(3, ProjectSettingsCallback(this, 3)))
        projectViewModel.updateProjectLiveData.observe(viewLifecycleOwner, FunctionObserver(3, ProjectSettingsCallback(this, 4)))
        settingsViewModel.releaseResources()
        // The subscription and lifetime statuses are merged with the combine helper and observed
        // as a single stream.
        settingsViewModel.subscribedStatus.combine(settingsViewModel.lifetimeStatus)
            .observe(viewLifecycleOwner, FunctionObserver(3, ProjectSettingsCallback(this, 2)))

        binding.apply {
            // Save is disabled each time the views are set up; ButtonEnabler, added below as the
            // name input's text watcher, is given the whole binding and DEFAULT_INDEX.
            saveButton.isEnabled = false
            // The FPS and delete buttons both use ShowPremiumAction and differ only in the number
            // passed, 1 and 0.
            fpsButton.setClickAction(ShowPremiumAction(this@ProjectSettingsFragment, 1))
            // SaveProjectNameAction reads the name input and this fragment's fields when it is
            // clicked, not when it is attached.
            saveButton.setClickAction(SaveProjectNameAction(this@ProjectSettingsFragment))
            deleteButton.setClickAction(ShowPremiumAction(this@ProjectSettingsFragment, 0))
            nameInput.addTextChangedListener(ButtonEnabler(binding, (DEFAULT_INDEX)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null PROJECT_ID becomes the empty string; with no arguments at all,
            // both fields keep their empty defaults.
            projectId = it.getString("PROJECT_ID") ?: ""
            // The two-argument getString returns the default when the key is absent or maps to
            // null.
            projectListName = it.getString("LIST_PROJECT_NAME", "")
        }
    }

    companion object {
        /**
         * Used only as the ButtonEnabler argument in setupViews.
         */
        const val DEFAULT_INDEX: Int = 0
    }
}
