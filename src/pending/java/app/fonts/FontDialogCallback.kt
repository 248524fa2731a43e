/*
 * Callback whose work depends on mode. Mode 0 takes a font list and refills dialog.fontList,
 * marking the font that matches selectedFont. It then attaches a new FontAdapter to the recycler
 * and scrolls to the selected font. Any other mode takes a pair of booleans and sets adsPending
 * from them.
 */
package app.fonts

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldadex.drawanimation.model.FontData
import com.caldadex.drawanimation.ui.popup.text_font.TextFontDialog
import app.sticker.components.PairActionHandler
import app.util.StickerTabs
import kotlin.Pair

class FontDialogCallback(private val dialog: TextFontDialog, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val holder = dialog
                val list = p1 as List<FontData>?
                holder.fontList.clear()
                // A null list throws here.
                holder.fontList.addAll(list!!)
                // Only fonts whose resource equals selectedFont end up selected; all others are
                // cleared.
                holder.fontList.forEach { font ->
                    font.isSelected = font.resource == holder.selectedFont
                }
                holder.adapter = FontAdapter(
                    holder.fontList, true
                ).apply {
                    itemClickListener = PairActionHandler(dialog, 1)
                }
                val layoutManager = LinearLayoutManager(holder.context, RecyclerView.VERTICAL, false)
                holder.binding.recycler.let { recyclerView ->
                    recyclerView.adapter = holder.adapter
                    recyclerView.layoutManager = layoutManager
                }
                // The position is searched in StickerTabs.fonts, not in fontList.
                val currentPos = StickerTabs.fonts.indexOfFirst {
                    (it as FontData).isSelected
                }

                // When nothing is selected, the index is -1 and the list is not scrolled.
                if (currentPos != -1)
                    holder.binding.recycler.scrollToPosition(currentPos)
            }
            else -> {
                val result = p1 as Pair<Boolean, Boolean>
                // For example, (false, true) gives true.
                dialog.adsPending = result.first || result.second
            }
        }
    }
}
