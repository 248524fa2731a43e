/*
 * A no-op callback: invoking it does nothing and returns Unit.
 */
package com.caldadex.drawanimation.ui.import_video.preview

internal object PreviewImportVideoEmptyAction: () -> Unit {
    override fun invoke() {
    }
}
