package norrovan.pki.ParhamKish.callbacks;

import androidx.appcompat.app.AlertDialog;

/**
 * YesNoDialog calls onConfirmWithDialog for Yes, which must dismiss it, and onConfirm for No.
 */
public interface ConfirmDialogCallback {
    public void onConfirm();
    public void onConfirmWithDialog(AlertDialog dialog);
}
