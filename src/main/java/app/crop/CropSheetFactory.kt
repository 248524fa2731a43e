package app.crop

import android.os.Bundle
import com.caldadex.drawanimation.ui.crop_background.CropBackgroundBottomSheet

/** Makes the crop sheet for an image: param1 a content URI, or param2 an asset path. */
object CropSheetFactory {
    @JvmStatic
    fun newInstance(param1: String, param2: String): CropBackgroundBottomSheet =
        CropBackgroundBottomSheet().apply {
            arguments = Bundle().apply {
                putString("param1", param1)
                putString("param2", param2)
            }
        }
}
