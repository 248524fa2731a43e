/*
 * Reports a click on one bound item by holding the adapter and that item's BackgroundTemplateData.
 */
package com.caldadex.drawanimation.ui.popup.background_template

import com.caldadex.drawanimation.model.BackgroundTemplateData

class BackgroundTemplateAdapterOnBindViewHolder1(
    private val adapter: BackgroundTemplateAdapter,
    private val templateData: BackgroundTemplateData
) : () -> Unit {
    override operator fun invoke() {
        val currentAdapter = adapter
        val data = templateData
        // The template data goes to onTemplateClick, and nothing happens when that callback is
        // null.
        currentAdapter.onTemplateClick?.invoke(data)
    }
}
