package norrovan.pki.ParhamKish.callbacks;

import androidx.appcompat.app.AlertDialog;

/**
 * YesNoDialog calls onConfirmWithDialog for Yes, which must dismiss it, and onNo for No.
 */
public interface ConfirmDialogCallback {
    public void onNo();
    public void onConfirmWithDialog(AlertDialog dialog);
}
