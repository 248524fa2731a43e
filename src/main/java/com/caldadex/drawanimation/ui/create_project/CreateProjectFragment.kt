/*
 * Builds the screen for creating a new project: the layout is inflated and bound by hand, then
 * `setupViews` attaches observers, click actions and the text listener. `onCreate` fills
 * `listProjectName` from the arguments before any view exists, so it is ready when
 * `CreateProjectAction` checks a typed name against it. `fps` and `canvasSize` hold the chosen
 * settings; `setupUIAction` draws the preview ratio and labels from them, and
 * `CreateProjectAction` passes them to `createProjectViewModel.createProject`.
 */
package com.caldadex.drawanimation.ui.create_project

import com.caldadex.drawanimation.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBindings
import ads.fragment.BaseAdFragment
import app.sticker.viewmodel.BillingViewModel
import com.google.android.gms.ads.AdView
import com.google.android.material.card.MaterialCardView
import com.caldadex.drawanimation.model.CanvasSizeData
import app.sticker.components.FunctionObserver
import databinding.CreateProjectBinding
import app.shape.list.DismissDispatcher
import createproject.CreateProjectDialogs
import createproject.CreateProjectListener
import app.util.ProjectUtils
import app.ui.settings.ButtonEnabler
import util.setClickAction

class CreateProjectFragment : BaseAdFragment<CreateProjectBinding>() {

    val createProjectViewModel: CreateProjectViewModel by viewModels()
    var fps = 10
    var canvasSize: CanvasSizeData = CanvasSizeData()
    var listProjectName = ""
    val projectNamesViewModel: BillingViewModel by viewModels()

    // Binds the layout by hand; throws on the first required view that is missing
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): CreateProjectBinding {
        // `id` always holds the ID of the last lookup, so a `break` leaves it naming the view that
        // was missing. Several views are looked up only to require them and are not kept in the
        // binding. The `do … while (false)` runs once and serves only as a block that `break` can
        // exit.
        val view = inflater.inflate(R.layout.fragment_create_project, container, false)
        var id = R.id.adView
        do {
            val adView = ViewBindings.findChildViewById<AdView>(view, id) ?: break
            id = R.id.rowButtonFirst
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.rowButtonSecond
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.rowButtonThird
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.fpsLayout
            val fpsLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break
            id = R.id.btnClose
            val backButton = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: break
            id = R.id.createButton
            val createButton = ViewBindings.findChildViewById<TextView>(view, id) ?: break
            id = R.id.sizeLayout
            val sizeLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break
            id = R.id.projectNameInput
            val projectNameInput = ViewBindings.findChildViewById<EditText>(view, id) ?: break
            id = R.id.view_01c7
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.view_01c8
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.view_01c9
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.view_01ca
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.view_01d0
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.view_01d2
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.background
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.adContainer
            val previewFrame = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: break
            id = R.id.view_020f
            ViewBindings.findChildViewById<MaterialCardView>(view, id) ?: break
            id = R.id.previewLayout
            val previewLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break
            id = R.id.content
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break
            id = R.id.fpsText_0382
            val fpsText = ViewBindings.findChildViewById<TextView>(view, id) ?: break
            id = R.id.sizeNameText
            val sizeNameText = ViewBindings.findChildViewById<TextView>(view, id) ?: break
            id = R.id.title
            ViewBindings.findChildViewById<TextView>(view, id) ?: break
            id = R.id.preview_03b9
            val previewView = ViewBindings.findChildViewById<View>(view, id) ?: break
            // Reached only when every lookup succeeded; the root is cast to `ConstraintLayout`,
            // which throws if the layout root is another type.
            return CreateProjectBinding(
                previewView, projectNameInput, backButton, previewFrame,
                createButton, fpsText, sizeNameText,
                view as ConstraintLayout, fpsLayout,
                sizeLayout, previewLayout, adView
            )
        } while (false)
        // Turns the failing numeric ID into its resource name for the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun setupViews(view: View) {
        // Called before the combined status is observed below. Both observers are bound to
        // `viewLifecycleOwner`, so LiveData removes them when the view is destroyed.
        projectNamesViewModel.releaseResources()
        ProjectUtils.combineLiveData(projectNamesViewModel.subscribedStatus, projectNamesViewModel.lifetimeStatus)
            .observe(viewLifecycleOwner, FunctionObserver(8, CreateProjectListener(this, 1)))

        // This order matters: `setupUIAction` disables the create button first, and only then is
        // the text listener that works on the binding attached.
        setupUIAction()
        setButtonEnabler()

        // Observed after the button is wired, so a result delivered when observation starts finds
        // the views already set up.
        createProjectViewModel.createProjectLiveData
            .observe(viewLifecycleOwner, FunctionObserver(8, CreateProjectListener(this, 2)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The default "" covers a missing key; with no arguments at all, the field keeps its
            // initial "".
            listProjectName = it.getString("LIST_PROJECT_NAME", "")
        }
    }

    private fun setButtonEnabler() {
        binding.projectNameInput.addTextChangedListener(ButtonEnabler(binding, 1))
    }

    @SuppressLint("SetTextI18n")
    private fun setupUIAction() {
        // Builds a "width:height" ratio string; a 1080×1920 canvas gives "1080:1920", which sizes
        // the preview view through its constraints.
        val size =
            StringBuilder().append(canvasSize.width).append(":").append(canvasSize.height).toString()
        val constraintSet = ConstraintSet()
        val previewLayout = binding.previewLayout
        constraintSet.clone(previewLayout)
        constraintSet.setDimensionRatio(R.id.preview_03b9, size)
        // Must come before `applyTo` so that the ratio change is animated rather than applied at
        // once.
        TransitionManager.beginDelayedTransition(previewLayout)
        constraintSet.applyTo(previewLayout)
        binding.sizeNameText.text = canvasSize.name
        // Shows the default 10 as "10 FPS" until `fps` is changed and the text is set again.
        binding.fpsText.text = "$fps FPS"
        // The back, FPS and size controls share one action class; `selectorId` 0, 1 and 2 tell the
        // three cases apart.
        binding.backButton.setClickAction(CreateProjectDialogs(fragment = this, selectorId = 0))
        binding.sizeLayout.setClickAction(CreateProjectDialogs(fragment = this, selectorId = 2))
        binding.fpsLayout.setClickAction(CreateProjectDialogs(fragment = this, selectorId = 1))
        binding.createButton.apply {
            // The button starts disabled; `CreateProjectAction` also returns early on a blank
            // trimmed name and shows a dialog when the name already exists.
            isEnabled = false
            setClickAction(CreateProjectAction(this@CreateProjectFragment))
        }
        binding.root.setClickAction(DismissDispatcher(binding, 9))
    }
}
