// The font branch of app.canvas.ResultCallback (its constructor for TextFontDialog and mode 4), from another
// version of the font sheet (FontAdapter.unlocked, TextFontDialog.fontList); the built TextFontDialog unlocks a
// font itself (onFontUnlockSuccess). Never compiled.
import com.caldadex.drawanimation.ui.popup.text_font.TextFontDialog;

    public ResultCallback(TextFontDialog textFontDialog, int index, FontData fontData) {
        mode = 4;
        target = textFontDialog;
        this.index = index;
        value = fontData;
    }

                // Only the font constructor sets mode 4. Any other unknown mode also lands here
                // and casts target to TextFontDialog.
                TextFontDialog dialog = (TextFontDialog)this.target;
                dialog.adsPending = completed;
                if (completed) {
                    ArrayList list = dialog.fontList;
                    // Every selected font is cleared before the one at index is selected, so
                    // exactly one ends up selected. An index outside fontList throws
                    // IndexOutOfBoundsException.
                    ArrayList selectedElement = new ArrayList();
                    for (Object i : list) {
                        if (((FontData)i).isSelected()) selectedElement.add(i);
                    }
                    for (FontData i : (ArrayList<FontData>)(ArrayList<?>)selectedElement) {
                        i.setSelected(false);
                    }
                    ((FontData)list.get(index)).setSelected(true);
                    if (dialog.adapter != null) {
                        dialog.adapter.unlocked = true;
                        dialog.adapter.notifyDataSetChanged();
                    }
                    // The listener receives value with the index boxed, after the adapter has been
                    // refreshed.
                    if (dialog.fontSelectedListener != null) {
                        int i = index;
                        dialog.fontSelectedListener.invoke((FontData)this.value, Integer.valueOf(i));
                    }
                }

