/*
 * Runs one of two actions on a ProjectSettingsFragment, chosen by mode, and returns Unit. Mode 0
 * calls showInterstitialAd(false) and then dismisses the fragment. Any other mode opens an
 * FpsSettingsFragment seeded with the fragment's current fps and IS_PREMIUM set to true.
 */
package app.ui.settings;

import kotlin.Unit;

import app.dialog2.FpsSettingsFragment;
import app.function.ZeroArgFunction;
import app.shape.size.ClickHandler;

import android.os.Bundle;

import com.caldadex.drawanimation.ui.project_settings.ProjectSettingsFragment;

public final class ShowPremiumAction implements ZeroArgFunction {
    public final int mode;
    public final ProjectSettingsFragment fragment;

    public ShowPremiumAction(ProjectSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ProjectSettingsFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                fragment.showInterstitialAd(false);
                fragment.dismiss();
                break;
            default:
                int fps = fragment.getFps();
                FpsSettingsFragment dialog = new FpsSettingsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("NUM_FPS", fps);
                bundle.putBoolean("IS_PREMIUM", true);
                dialog.setArguments(bundle);
                // The dialog reports back through a ProjectSettingsCallback bound to the same
                // fragment with mode 1.
                dialog.setListener(new ProjectSettingsCallback(fragment, 1));
                dialog.setCallback(new ClickHandler(8));
                // The dialog is shown in the fragment's child manager under tag "c".
                dialog.show(fragment.getChildFragmentManager(), "c");
                break;
        }
        return unit;
    }
}
