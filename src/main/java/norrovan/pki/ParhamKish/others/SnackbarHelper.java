/*
 * Builds and shows a short Snackbar on the given view with white, right-to-left text aligned to
 * the end on a dark grey background. The constructor only stores the view and the message. Each
 * show call makes a new snackbar and returns the helper, so show can be chained after
 * construction.
 */
package norrovan.pki.ParhamKish.others;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import norrovan.pki.ParhamKish.R;

public class SnackbarHelper {

    private View view;
    private String message;

    public SnackbarHelper(View view, String message) {
        this.view = view;
        this.message = message;
    }

    public SnackbarHelper show() {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.END);
        sbView.setBackgroundColor(Color.DKGRAY);

        snackbar.show();

        return this;
    }
}
