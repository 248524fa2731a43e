package app.fonts;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.MutableLiveData;

import app.shape.size.ClickHandler;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import com.caldadex.drawanimation.model.FontData;

import java.util.ArrayList;
import java.util.List;

public final class FontViewModel extends ViewModel {
    public final Lazy<MutableLiveData<List<FontData>>> lazyDefault = LazyKt.lazy(new ClickHandler(4));
    /**
     * Ids run from font_1 to font_15 in list order, each with one resource id. Only the first two
     * entries pass true for the fourth argument, and only the first passes true for the fifth.
     */
    public final ArrayList<FontData> fonts = CollectionsKt.arrayListOf(new FontData[]{new FontData("font_1", "Roboto", 2131296271, true, true), new FontData("font_2", "Roboto Bold", 2131296269, true, false), new FontData("font_3", "Alfa Slab One", 2131296256, false, false), new FontData("font_4", "Bona Nova SC", 2131296257, false, false), new FontData("font_5", "Calistoga", 2131296258, false, false), new FontData("font_6", "DM Serif Text", 2131296259, false, false), new FontData("font_7", "Ga Maamli", 2131296260, false, false), new FontData("font_8", "Gwendolyn", 2131296261, false, false), new FontData("font_9", "Oswald", 2131296262, false, false), new FontData("font_10", "Pacifico", 2131296263, false, false), new FontData("font_11", "Questrial", 2131296264, false, false), new FontData("font_12", "Roboto Condensed", 2131296270, false, false), new FontData("font_13", "Space Grotesk", 2131296274, false, false), new FontData("font_14", "Source Code Pro", 2131296273, false, false), new FontData("font_15", "Ubuntu", 2131296275, false, false)});
}
