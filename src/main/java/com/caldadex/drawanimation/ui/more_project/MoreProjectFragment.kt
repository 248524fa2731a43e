/*
 * Builds the editor's project menu sheet and wires the root view and each row to a click action
 * object. The arguments are read in onCreate, except ENABLE_GRID, which is read only when Grid is
 * tapped. The callbacks are plain properties, not arguments. So the code that shows the sheet must
 * set them every time, and a sheet the system recreates starts with all of them null.
 */
package com.caldadex.drawanimation.ui.more_project

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The editor's project menu (args PROJECT_ID, LIST_PROJECT_NAME, ENABLE_GRID): Save opens the save
 * sheet, Settings the project settings, Grid turns the grid over; the four project actions (new
 * project, rename, delete, copy) run their callback and close the menu.
 */
class MoreProjectFragment : BottomSheetDialogFragment() {
    var projectId: String? = null
    /**
     * The LIST_PROJECT_NAME argument, read as one string; null when there are no arguments or no
     * such key.
     */
    var listProjectName: String? = null
    /**
     * onActionOne to onActionFour are handed to the four Invoke…AndDismiss actions wired to the
     * rows One to Four in onViewCreated.
     */
    var onActionOne: (() -> Unit)? = null
    var onActionTwo: (() -> Unit)? = null
    var onActionThree: (() -> Unit)? = null
    var onActionFour: (() -> Unit)? = null
    var onProjectSettingsClosed: ((Unit) -> Unit)? = null
    /**
     * Receives the Grid row's new state as a Boolean in an Any?: the opposite of ENABLE_GRID. It
     * is invoked with ?. so an unset callback just lets the sheet close.
     */
    var onProjectClick: ((Any?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        projectId = arguments?.getString("PROJECT_ID")
        listProjectName = arguments?.getString("LIST_PROJECT_NAME")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_more_project, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ProjectUtils.setClickAction(view, DismissProjectAction(this))
        ProjectUtils.setClickAction(view.findViewById(R.id.moreProjectSave), ShowSaveFragmentAction(this))
        ProjectUtils.setClickAction(view.findViewById(R.id.moreProjectSettings), ShowProjectSettingsAction(this))
        ProjectUtils.setClickAction(view.findViewById(R.id.moreProjectGrid)) {
            // requireArguments throws if the sheet was shown without arguments. A missing
            // ENABLE_GRID key reads as false, so the callback then gets true.
            onProjectClick?.invoke(!requireArguments().getBoolean("ENABLE_GRID"))
            dismiss()
        }
        ProjectUtils.setClickAction(view.findViewById(R.id.moreProjectOne), InvokeFirstActionAndDismiss(this))
        ProjectUtils.setClickAction(view.findViewById(R.id.moreProjectTwo), InvokeSecondActionAndDismiss(this))
        ProjectUtils.setClickAction(view.findViewById(R.id.moreProjectThree), InvokeThirdActionAndDismiss(this))
        ProjectUtils.setClickAction(view.findViewById(R.id.moreProjectFour), InvokeFourthActionAndDismiss(this))
        ProjectUtils.setClickAction(view.findViewById(R.id.moreProjectClose), DismissFragmentAction(this))
    }
}
