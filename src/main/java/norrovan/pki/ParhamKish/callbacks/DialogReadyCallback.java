/*
 * Hands an AppCompat AlertDialog to onDialogReady; onCleared takes no arguments.
 */
package norrovan.pki.ParhamKish.callbacks;

import androidx.appcompat.app.AlertDialog;

public interface DialogReadyCallback {
    public void onDialogReady(AlertDialog dialog);
    public void onCleared();
}
