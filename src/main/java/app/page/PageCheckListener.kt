/*
 * Returns a callback that stores a page's checked state by index and refreshes the adapter. It
 * then ticks the select-all box only if every page is checked, and an empty list counts as all
 * checked.
 */
package app.page

import com.caldadex.drawanimation.model.PageSaveData

fun PageCheckListener(it: DetailViewAction, adapter : PageAdapter): (PageSaveData, Boolean, Int) -> Unit = { data, check, index ->
    it.pageList[index].isCheckBox = check
    adapter.notifyDataSetChanged()

    var allChecked= true

    for (i in it.pageList){
        if(!i.isCheckBox){
            allChecked=false
            break
        }
    }

    it.binding.checkAllBox.isChecked = allChecked
}
