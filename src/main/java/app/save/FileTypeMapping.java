/*
 * Builds, once at class load, a table from FileType ordinal to a small code: PNG 1, JPG 2, GIF 3,
 * MP4 4, and 0 for every other constant.
 */
package app.save;

import com.caldadex.drawanimation.model.FileType;

public abstract class FileTypeMapping {
    // Maps each FileType ordinal to its switch case index.
    public static final int[] $SwitchMap$com$caldadex$drawanimation$model$FileType;

    static {
        int[] map = new int[FileType.values().length];
        // Each entry has its own try, so a constant missing at run time is skipped and its slot
        // stays 0.
        try {
            map[FileType.PNG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[FileType.JPG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[FileType.GIF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[FileType.MP4.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$caldadex$drawanimation$model$FileType = map;
    }
}
