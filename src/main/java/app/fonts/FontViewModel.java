/*
 * Keeps the font catalogue a font picker shows, held in a ViewModel so it outlives configuration
 * changes. The fixed list sits in an ArrayList. A separate lazily built LiveData holder is
 * available for observers.
 */
package app.fonts;

import com.caldadex.drawanimation.R;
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
    /**
     * Kotlin's lazy runs the ClickHandler(4) initializer only on the first value access, and later
     * reads return that same MutableLiveData.
     */
    public final Lazy<MutableLiveData<List<FontData>>> lazyDefault = LazyKt.lazy(new ClickHandler(4));
    /**
     * Fifteen entries, ids font_1 to font_15, each pairing a display name with a font resource and
     * two flags. Only the first two entries have the first flag true, and only the first has the
     * second flag true.
     */
    public final ArrayList<FontData> fonts = CollectionsKt.arrayListOf(new FontData[]{new FontData("font_1", "Roboto", R.font.roboto_regular, true, true), new FontData("font_2", "Roboto Bold", R.font.roboto_bold, true, false), new FontData("font_3", "Alfa Slab One", R.font.alfa_slab_one, false, false), new FontData("font_4", "Bona Nova SC", R.font.bona_nova_sc, false, false), new FontData("font_5", "Calistoga", R.font.calistoga, false, false), new FontData("font_6", "DM Serif Text", R.font.dm_serif_text, false, false), new FontData("font_7", "Ga Maamli", R.font.ga_maamli, false, false), new FontData("font_8", "Gwendolyn", R.font.gwendolyn, false, false), new FontData("font_9", "Oswald", R.font.oswald, false, false), new FontData("font_10", "Pacifico", R.font.pacifico, false, false), new FontData("font_11", "Questrial", R.font.questrial, false, false), new FontData("font_12", "Roboto Condensed", R.font.roboto_condensed, false, false), new FontData("font_13", "Space Grotesk", R.font.space_grotesk, false, false), new FontData("font_14", "Source Code Pro", R.font.source_code_pro, false, false), new FontData("font_15", "Ubuntu", R.font.ubuntu, false, false)});
}
