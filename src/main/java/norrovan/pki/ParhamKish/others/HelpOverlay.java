/*
 * Shows a tap-target help prompt that highlights one view with a title and a description, built
 * with the MaterialTapTargetPrompt builder. The constructor only stores the activity, the target
 * view and the two texts. Each show call loads the app font from assets and applies dimension
 * resources for the text sizes and the focal area. It then colours the background with the accent
 * colour and displays the prompt over the activity.
 */
package norrovan.pki.ParhamKish.others;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import norrovan.pki.ParhamKish.R;

public class HelpOverlay {

    private Activity activity;
    private View target;
    private String title, description;
    private uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.PromptStateChangeListener listener;

    public HelpOverlay(Activity activity, View target, String title,
                       String description) {

        this.activity = activity;
        this.target = target;
        this.title = title;
        this.description = description;
    }

    public void show() {

        // The font is loaded from assets on every show call, and createFromAsset throws if the
        // file is missing.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/iran_sans_fa.ttf");

        new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(activity)

                .setTarget(target)
                .setPrimaryText(title)
                .setPromptStateChangeListener(listener)
                .setSecondaryText(description)
                .setPrimaryTextTypeface(typeface)
                .setSecondaryTextTypeface(typeface)
                .setPrimaryTextSize(R.dimen.help_primary_text_size)
                .setSecondaryTextSize(R.dimen.help_secondary_text_size)
                .setFocalPadding(R.dimen.help_focal_padding)
                .setFocalRadius(R.dimen.help_focal_radius)
                .setBackgroundColour(activity.getResources().getColor(R.color.colorAccent))
                .show();
    }
}
