/*
 * Opens a SaveFragment as a child dialog of MoreProjectFragment and passes only the project id,
 * under the PROJECT_ID key.
 */
package com.caldadex.drawanimation.ui.more_project

import android.os.Bundle
import com.caldadex.drawanimation.ui.save.SaveFragment

internal class ShowSaveFragmentAction(private val fragment: MoreProjectFragment) : () -> Unit {
    override operator fun invoke() {
        val projectId = fragment.projectId
        val saveFragment = SaveFragment()
        val bundle = Bundle()
        bundle.putString("PROJECT_ID", projectId)
        saveFragment.arguments = bundle
        // The SaveFragment tag lets the child fragment manager find this dialog later.
        saveFragment.show(fragment.childFragmentManager, "SaveFragment")
    }
}
