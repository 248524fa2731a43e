/*
 * A TextWatcher that acts only in afterTextChanged. Each edit re-enables or disables one button
 * from the current text, and the before and on hooks change nothing.
 */
package app.ui.settings;

import databinding.CreateProjectBinding;
import databinding.ProjectSettingsBinding;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.viewbinding.ViewBinding;

/**
 * Enables a button only while the edited text, after trim(), is not empty. Mode 0 drives
 * ProjectSettingsBinding.saveButton; other modes drive CreateProjectBinding.createButton. The
 * binding must match the mode or the cast fails.
 */
public final class ButtonEnabler implements TextWatcher {
    public final int mode;
    public final androidx.viewbinding.ViewBinding binding;

    public ButtonEnabler(androidx.viewbinding.ViewBinding binding, int mode) {
        this.mode = mode;
        this.binding = binding;
    }

    private void onTextCommitted(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void onTextDeleted(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void onTextInput(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void onTextReplaced(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                CharSequence charSequence2;
                // A null editable becomes "", so the button is disabled. For example "  " trims to
                // "" and disables the button, while " a " trims to "a" and enables it.
                String string = (editable == null || (charSequence2 = kotlin.text.StringsKt.trim(editable)) == null) ? "" : charSequence2.toString();
                ((ProjectSettingsBinding) binding).saveButton.setEnabled(string.length() > 0);
                break;
            default:
                CharSequence charSequence;
                String string2 = (editable == null || (charSequence = kotlin.text.StringsKt.trim(editable)) == null) ? "" : charSequence.toString();
                // Same rule as mode 0: enabled only when the trimmed text has at least one
                // character.
                if (string2.length() > 0) {
                    ((CreateProjectBinding) binding).createButton.setEnabled(true);
                } else {
                    ((CreateProjectBinding) binding).createButton.setEnabled(false);
                }
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = mode;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = mode;
    }
}
