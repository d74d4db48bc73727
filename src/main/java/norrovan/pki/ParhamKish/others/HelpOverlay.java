package norrovan.pki.ParhamKish.others;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import norrovan.pki.ParhamKish.R;

/**
 * Keeps the activity, target view and texts; each call to show builds a new overlay.
 */
public class HelpOverlay {

    private Activity activity;
    private View target;
    private String title, description;
    private uk.co.a.a.b_2.c_2 listener;

    public HelpOverlay(Activity activity, View target, String title,
                       String description) {

        this.activity = activity;
        this.target = target;
        this.title = title;
        this.description = description;
    }

    public void show() {

        // The font is read from assets on every call. The path has to match the asset that
        // MyApplication also uses.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/iran_sans_fa.ttf");

        new uk.co.a.a.b_2.b_3(activity)

                .a(target)
                .a(title)
                .a(listener)
                .b(description)
                .a(typeface)
                .b(typeface)
                .a(R.dimen.help_primary_text_size)
                .b(R.dimen.help_secondary_text_size)
                .c(R.dimen.help_focal_padding)
                .e(R.dimen.help_focal_radius)
                .d(activity.getResources().getColor(R.color.colorAccent))
                .b();
    }
}
