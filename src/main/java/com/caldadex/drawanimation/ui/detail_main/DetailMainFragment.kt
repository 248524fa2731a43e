/*
 * Shows one child screen inside the frag_container frame, chosen by the "PROJECT_ID" argument: an
 * empty id opens CreateProjectFragment and any other id opens DetailFragment for that project.
 * onCreate copies the arguments into the projectId and listProjectName fields, and setupViews
 * later reads them to build the child's Bundle. setupViews also watches the combined billing
 * statuses while the view is alive. showProjectConfirmation either asks for confirmation about
 * newProjectId or clears the activity flag and pops the parent back stack.
 */
package com.caldadex.drawanimation.ui.detail_main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import action.ConfirmAction
import ads.fragment.BaseAdFragment
import app.sticker.viewmodel.BillingViewModel
import binding.FragmentDetailMainBinding
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.create_project.CreateProjectFragment
import com.caldadex.drawanimation.ui.detail.DetailFragment
import common.DialogUtils
import app.sticker.components.FunctionObserver
import project.ProjectChangeHandler
import app.util.ProjectUtils

class DetailMainFragment : BaseAdFragment<FragmentDetailMainBinding>() {

    val viewModel: BillingViewModel by viewModels()
    /**
     * An empty string means no project was given; onCreate sets it, and a missing or null argument
     * also leaves it empty.
     */
    var projectId = ""
    var listProjectName: String = ""
    var progressController: ((String) -> Unit)? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDetailMainBinding {
        val view = inflater.inflate(R.layout.fragment_detail_main, container, false)
        // The layout must contain frag_container; if it does not, inflation fails with a
        // NullPointerException that names the missing id.
        val fragContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frag_container)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.frag_container)
            )
        // The cast assumes the layout root is a ConstraintLayout; any other root type throws a
        // ClassCastException.
        return FragmentDetailMainBinding(view as ConstraintLayout, fragContainer)
    }

    override fun setupViews(view: View) {
        viewModel.releaseResources()
        // The two billing statuses are merged and observed with viewLifecycleOwner, so updates
        // stop when the view is destroyed even if the fragment lives on.
        ProjectUtils.combineLiveData(
            viewModel.subscribedStatus,
            viewModel.lifetimeStatus
        ).observe(viewLifecycleOwner, FunctionObserver(5, ProjectChangeHandler(this, 0)))
        setActivityFlag(true)
        // Without a project id a new project is created, otherwise the existing one is opened
        if (projectId.isEmpty()) {
            val createProjectFragment = CreateProjectFragment()
            // Only the list name is passed here; CreateProjectFragment gets no PROJECT_ID key.
            val bundle = Bundle().apply {
                putString("LIST_PROJECT_NAME", listProjectName)
            }
            createProjectFragment.arguments = bundle
            replaceChildFragment(createProjectFragment)
        } else {
            val detailFragment = DetailFragment()
            val bundle = Bundle().apply {
                putString("PROJECT_ID", projectId)
                putString("LIST_PROJECT_NAME", listProjectName)
            }
            detailFragment.arguments = bundle
            replaceChildFragment(detailFragment)
        }
    }

    /**
     * When handleYes is false, the flag that setupViews set to true is cleared before the parent
     * manager's top back-stack entry is popped.
     */
    fun showProjectConfirmation(newProjectId: String, handleYes: Boolean) {
        if (handleYes) {
            val confirmDialog = DialogUtils.createConfirmDialog(
                getString(R.string.title_unfinished_project),
                getString(R.string.dialog_confirm_project)
            )
            confirmDialog.onConfirm = ConfirmAction(10, this, newProjectId)
            confirmDialog.show(childFragmentManager, "b")
        } else {
            setActivityFlag(false)
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * The transaction is not added to the back stack, so Back does not return to the previous
     * child; commit runs asynchronously.
     */
    fun replaceChildFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.frag_container, fragment)
        }.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Here getString(key) can return null, hence the elvis; the two-argument form used for
            // the list name falls back to "" instead.
            projectId = it.getString("PROJECT_ID") ?: ""
            listProjectName = it.getString("LIST_PROJECT_NAME", "")
        }
    }
}
