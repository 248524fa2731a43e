package app.projects.dialog

import com.caldadex.drawanimation.ui.more_project.MoreProjectFragment

/** The editor's project menu under the name the editor opens it by. */
typealias LayerAdapterListener = MoreProjectFragment
