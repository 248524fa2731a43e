/*
 * Bottom sheet with three export choices. Each button closes the sheet and then runs the matching
 * callback that the caller set.
 */
package app.save.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Asks how to export: with the watermark, after subscribing, or after a rewarded ad. */
class SaveConfirmDialog : BottomSheetDialogFragment() {
    /**
     * The caller sets these before the sheet shows; if one is left null, its button only closes
     * the sheet.
     */
    var onExport: (() -> Unit)? = null
    var onSubscribe: (() -> Unit)? = null
    var onWatchAd: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_save_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // dismiss runs before the callback, so anything the callback opens starts while this sheet
        // is already closing.
        ProjectUtils.setClickAction(view.findViewById(R.id.saveExport)) { dismiss(); onExport?.invoke() }
        ProjectUtils.setClickAction(view.findViewById(R.id.saveSubscribe)) { dismiss(); onSubscribe?.invoke() }
        ProjectUtils.setClickAction(view.findViewById(R.id.saveWatchAd)) { dismiss(); onWatchAd?.invoke() }
    }
}
