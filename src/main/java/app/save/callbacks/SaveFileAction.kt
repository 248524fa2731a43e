package app.save.callbacks

import app.function.ZeroArgFunction
import com.caldadex.drawanimation.ui.save.save_first.SaveFirstFragment

/** After the interstitial: kind 0 shows the saved GIF's finish screen, kind 1 the video's. */
class SaveFileAction(val fragment: SaveFirstFragment, val path: String, val kind: Int) : ZeroArgFunction {
    override fun invoke(): Any {
        if (kind == 0) fragment.showFinishFile(path) else fragment.showFinishLink(path)
        return Unit
    }
}
