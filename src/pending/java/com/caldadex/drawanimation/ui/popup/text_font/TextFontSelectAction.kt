/*
 * Selects the tapped font in the adapter's list and reports the tap and its position to the
 * adapter's listener.
 */
package com.caldadex.drawanimation.ui.popup.text_font

import com.caldadex.drawanimation.model.FontData

/**
 * Action for handling font selection
 */
internal class TextFontSelectAction(private val font: FontData, private val adapter: TextFontAdapter, private val position: Int) : () -> Unit {
    override fun invoke() {
        // A repeat tap on the already selected font returns before the listener is called.
        if (font.isSelected) return

        // A locked font for a non-pro user stays unselected, but the listener below is still
        // called.
        if (font.isFree || adapter.isPro) {
            // Deselect all fonts
            adapter.fonts.filter { it.isSelected }.forEach { it.isSelected = false }
            // Select the clicked font
            font.isSelected = true
            adapter.notifyDataSetChanged()
        }

        adapter.onFontSelected?.invoke(font, position)
    }
}
