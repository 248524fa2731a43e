package app.map.views

import android.os.Bundle
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment

object SdkSettings {
    /**
     * The editor host. Kind 1 starts a new project (names: the project names taken, joined by
     * "@,.,@"); kind 2 opens the project projectId.
     */
    @JvmStatic
    fun newDetailFragment(kind: Int, projectId: String?, names: String?) = DetailMainFragment().apply {
        arguments = Bundle().apply {
            if (kind == 2) putString("PROJECT_ID", projectId) else putString("LIST_PROJECT_NAME", names)
        }
    }
}
