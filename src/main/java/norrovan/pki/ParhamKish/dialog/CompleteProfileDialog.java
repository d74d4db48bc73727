/*
 * Shows first name, last name, birth date and a gender label for the user to confirm, and passes
 * the answer to a PagerCallback. The constructor turns the gender flag string into a display label
 * once, and show() only copies stored strings into the views.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.PagerCallback;

/**
 * Shows the entered profile values for confirmation. Yes maps to onYes and No to onNo, and
 * both dismiss.
 */
public class CompleteProfileDialog {

    private Context context;

    /**
     * gender holds the display label chosen in the constructor, not the raw flag passed in.
     */
    private String firstName, lastName, gender, birthDate;

    private PagerCallback listener;

    public CompleteProfileDialog(Context context, String firstName, String lastName, String birthDate, String gender) {
        this.context = context;
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthDate = birthDate;
        // Only the exact string "true" gives the male label. "True", "1" or any other value gives
        // the female label, and a null gender throws NullPointerException here because equals is
        // called on it.
        this.gender = gender.equals("true") ? "مرد" : "زن";
    }

    public CompleteProfileDialog setListener(PagerCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {

        View view = View.inflate(context, R.layout.dialog_complete_profile, null);

        TextView tvFirstName = view.findViewById(R.id.tvFirstName);
        TextView tvLastName = view.findViewById(R.id.tvLastName);
        TextView tvBirthDate = view.findViewById(R.id.tvBirthDate);
        TextView tvGender = view.findViewById(R.id.tvGender);

        tvFirstName.setText(firstName);
        tvLastName.setText(lastName);
        tvBirthDate.setText(birthDate);
        tvGender.setText(gender);

        AppCompatButton btnYes = view.findViewById(R.id.btnYes);
        AppCompatButton btnNo = view.findViewById(R.id.btnNo);

        // Not cancelable, so back presses and outside touches do nothing. One of the two buttons
        // must close it, and when a listener is set, exactly one of its callbacks runs.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time; without one, both buttons only dismiss.
                if (listener != null)
                    listener.onYes();
                dialog.dismiss();

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNo();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
