package norrovan.pki.ParhamKish.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import norrovan.pki.ParhamKish.R;

public class BuySIMCardInternetPackageFragment extends Fragment {

    View rootView;

    public BuySIMCardInternetPackageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_sim_card_internet_package, container, false);
        return rootView;
    }
}
