/*
 * Places typed text on the current page and counts the text additions that are not committed.
 * After the first such addition, later ones show a notice and call the fragment's onAddText on the
 * IO dispatcher.
 */
package com.caldadex.drawanimation.ui.detail

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class TextAddHandler(
    private val fragment: DetailFragment,
    private val commit: Boolean
) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        val text = obj as String
        val detail = fragment
        val layoutDrawView = detail.binding.layoutDrawView
        val idx = layoutDrawView.indexPage
        // A negative index means no current page, so nothing is laid out, but the counter logic
        // below still runs.
        if (idx >= 0) {
            val pageView = layoutDrawView.listPageView[idx]
            pageView.selectedText = true

            val drawTextView = pageView.textLayer
            drawTextView.visibility = View.VISIBLE
            drawTextView.layoutText(text, true, commit)
        }
        if (!commit) {
            // The notice appears once the counter has reached 1; before that only the counter grows
            val count = detail.textAddCount
            // Starting at 0, the first call only raises the count to 1. Each later call shows the
            // notice and launches onAddText, because the count is no longer raised.
            if (count >= 1) {
                detail.binding.textNoticeView.visibility = View.VISIBLE
                detail.lifecycleScope.launch(Dispatchers.IO) {
                    detail.onAddText()
                }
            } else {
                detail.textAddCount = count + 1
            }
        }
    }
}
