package app.detail.callbacks

import android.view.View
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.ui.detail.DetailFragment

/**
 * Long press on a page of the strip. It waits for the page jobs: their copy / insert / delete
 * popup (PagePopupAction, in src/pending) opens from here once copyPage and deletePage are joined.
 */
class PageActionCallback(val fragment: DetailFragment, val kind: Int) : (View, PageData, Int) -> Unit {
    override fun invoke(view: View, pageData: PageData, position: Int) {
    }
}
