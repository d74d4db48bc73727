/*
 * Read-only profile tab: onCreateView inflates the layout, reads seven fields from the argument
 * Bundle with defaults and copies them into TextViews once. Only rootView is kept, so later
 * changes to the arguments show only when the view is created again.
 */
package norrovan.pki.ParhamKish.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import norrovan.pki.ParhamKish.R;

/**
 * Shows the customer fields passed in the argument Bundle. Nothing here is editable or written
 * back.
 */
public class ProfileBaseInfoFragment extends Fragment {
    //region Properties
    View rootView;
    //endregion

    //region Fragment Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile_tab1, container, false);

        // findViewById returns null for an id missing from fragment_profile_tab1, and the matching
        // setText below would then throw.
        TextView tvCustomerID = (TextView) rootView.findViewById(R.id.tvCustomerID);
        TextView tvNationalCode = (TextView) rootView.findViewById(R.id.tvNationalCode);
        TextView tvFirstName = (TextView) rootView.findViewById(R.id.tvFirstName);
        TextView tvLastName = (TextView) rootView.findViewById(R.id.tvLastName);
        TextView tvMobile = (TextView) rootView.findViewById(R.id.tvMobile);
        TextView tvBrithDate = (TextView) rootView.findViewById(R.id.tvBrithDate);
        TextView tvGender = (TextView) rootView.findViewById(R.id.tvGender);

        // Java assertions run only when enabled, so without arguments the NullPointerException
        // comes from the first getArguments() call below.
        assert getArguments() != null;
        // A missing CustomerID shows as "0"; missing string keys show as empty text. Keys must
        // match the sender's, including "BrithDate".
        String constomerID = Long.toString(getArguments().getLong("CustomerID", 0));
        String nationalCode = getArguments().getString("NationalCode", "");
        String firstName = getArguments().getString("FirstName", "");
        String lastName =  getArguments().getString("LastName", "");
        String mobile =  getArguments().getString("Mobile", "");
        String brithDate =  getArguments().getString("BrithDate", "");
        String gender =  getArguments().getString("Gender", "");

        // The id was read with getLong, so a CustomerID stored as an int rather than a long also
        // shows the default "0"; 1024 stored as a long shows as "1024".
        tvCustomerID.setText(constomerID);
        tvNationalCode.setText(nationalCode);
        tvFirstName.setText(firstName);
        tvLastName.setText(lastName);
        tvMobile.setText(mobile);
        tvBrithDate.setText(brithDate);
        tvGender.setText(gender);

        // Inflated with attachToRoot false, so the fragment manager adds this view to the
        // container itself.
        return rootView;
    }

    //endregion
}
