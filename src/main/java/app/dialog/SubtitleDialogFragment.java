/*
 * Bottom sheet that shows a subtitle above close, positive and negative buttons. onCreate reads
 * the subtitle from the "SUB_TITLE" argument. inflateBinding builds the view binding and throws as
 * soon as a required view is absent. onViewReady sets the text and wires the three buttons to
 * DismissAction modes 0, 1 and 2, so a set positiveCallback or negativeCallback runs before the
 * sheet closes.
 */
package app.dialog;

import com.caldadex.drawanimation.R;
import databinding.SubtitleDialogBinding;

import ads.fragment.BaseBindingBottomSheet;

import app.function.ZeroArgFunction;

import app.util.ProjectUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SubtitleDialogFragment extends BaseBindingBottomSheet<SubtitleDialogBinding> {
    public static final int DEFAULT_STYLE = 0;
    // Optional callbacks run before the dialog closes.
    public ZeroArgFunction positiveCallback;
    public ZeroArgFunction negativeCallback;
    /**
     * Defaults to empty so the text view gets a value even without arguments.
     */
    public String subtitle = "";

    @Override
    public final SubtitleDialogBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the layout's own root is returned rather than the
        // container.
        View view = inflater.inflate(R.layout.bottom_sheet_subtitle, container, false);
        // id tracks the view being checked, so the exception names the first required view that is
        // missing.
        int id = R.id.btnClose;
        FrameLayout closeLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.btnClose);
        if (closeLayout != null) {
            id = R.id.positive;
            LinearLayout positiveLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.positive);
            if (positiveLayout != null) {
                id = R.id.negative;
                LinearLayout negativeLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.negative);
                if (negativeLayout != null) {
                    // Optional views: looked up, but not required.
                    Guideline firstGuideline = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline);
                    Guideline secondGuideline = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline_01b7);
                    id = R.id.view_0368;
                    // This ConstraintLayout and the title view are required but not kept in the
                    // binding.
                    if ((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.view_0368) != null) {
                        id = R.id.subtitleText;
                        TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, R.id.subtitleText);
                        if (subtitleView != null) {
                            id = R.id.title;
                            if ((TextView) ViewBindings.findChildViewById(view, R.id.title) != null) {
                                // The root cast requires the layout root to be a ConstraintLayout.
                                return new SubtitleDialogBinding((ConstraintLayout) view, closeLayout, positiveLayout, negativeLayout, subtitleView);
                            }
                        }
                    }
                }
            }
        }
        // If positive is found but negative is not, id is R.id.negative and the message names that
        // resource.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewReady() {
        SubtitleDialogBinding binding = getBinding();
        // Shows the subtitle read in onCreate, or the empty default.
        binding.subtitleText.setText(this.subtitle);
        // Each button gets its own DismissAction, and the mode decides which callback, if any,
        // runs.
        ProjectUtils.setClickAction(binding.closeLayout, new DismissAction(SubtitleDialogFragment.this, 0));
        ProjectUtils.setClickAction(binding.positiveLayout, new DismissAction(SubtitleDialogFragment.this, 1));
        ProjectUtils.setClickAction(binding.negativeLayout, new DismissAction(SubtitleDialogFragment.this, 2));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, or with no non-null SUB_TITLE value, getString returns the default
        // and the subtitle stays empty.
        if (args != null) {
            this.subtitle = args.getString("SUB_TITLE", "");
        }
    }
}
