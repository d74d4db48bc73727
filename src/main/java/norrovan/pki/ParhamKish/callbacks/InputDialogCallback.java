/*
 * Passes the platform android.app.AlertDialog, not AppCompat, plus its EditText; onCancel takes
 * nothing.
 */
package norrovan.pki.ParhamKish.callbacks;

import android.app.AlertDialog;
import android.widget.EditText;

public interface InputDialogCallback {
    void onInputSubmitted(AlertDialog dialog, EditText editText);
    void onCancel();
}
