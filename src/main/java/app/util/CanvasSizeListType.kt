package app.util

import com.caldadex.drawanimation.model.CanvasSizeData
import com.google.gson.reflect.TypeToken

/** Gson type of the canvas sizes in asset size.json. */
class CanvasSizeListType : TypeToken<List<CanvasSizeData>>()
