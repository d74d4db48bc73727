/*
 * Reuses the recharge purchase flow, swapping in its own layout, endpoints, request field and
 * confirmation dialog. Packages come from the data call for the current operator and are shown in
 * a RecyclerView. Picking one stores its type, title and VAT-inclusive price, and changing the
 * operator fetches the packages again.
 */
package norrovan.pki.ParhamKish.fragments;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.PackageAdapter;
import norrovan.pki.ParhamKish.callbacks.PositionCallback;
import norrovan.pki.ParhamKish.dialog.SimCardInternetDialog;
import norrovan.pki.ParhamKish.model.ServicePackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys an internet package: the recharge screen with the chosen operator's packages in place of
 * the amounts.
 */
public class BuySIMCardInternetPackageFragment extends BuySIMCardRechargeFragment {

    /**
     * The row of the currently chosen package, kept so it can be deactivated when another is
     * picked.
     */
    private RelativeLayout selectedLayout;
    private int packageType;
    private String packageTitle;

    @Override
    int layoutId() {
        return R.layout.fragment_buy_sim_card_internet_package;
    }

    @Override
    String dataCall() {
        return "GetInternetPackages";
    }

    @Override
    String buyCall() {
        return "SetInternetPackage";
    }

    /**
     * Sends the chosen package type, e.g. packageType 12 yields "PackageType" : 12; it stays 0
     * until a package is picked.
     */
    @Override
    String choiceField() {
        return "\"PackageType\" : " + packageType;
    }

    @Override
    void bindChoices(JSONObject jsonObject) throws JSONException {
        RecyclerView packageList = rootView.findViewById(R.id.rvMain);
        packageList.setLayoutManager(new LinearLayoutManager(context));
        packageList.setAdapter(new PackageAdapter(ServicePackage.parseList(jsonObject.getJSONArray("Packages")), context)
                .setPackageListener((type, description, cost, costWithVat, days, systems, layout) -> {
                    // Only one row stays activated: the previous row is switched off unless the
                    // same row was tapped again.
                    if (selectedLayout != null && selectedLayout != layout)
                        selectedLayout.setActivated(false);
                    selectedLayout = layout;
                    packageType = type;
                    packageTitle = description;
                    // The VAT-inclusive cost becomes the amount, so the wallet check in
                    // updatePayButton compares the balance with the price including VAT.
                    amount = costWithVat;
                    updatePayButton();
                }));
    }

    // Each operator has its own packages
    @Override
    void onOperatorSelected(int id) {
        // operatorId starts at -1, so when the spinner reports its first selection after loading,
        // a second GetData runs for that operator; bindData then skips rebuilding the operator
        // list and only rebinds the packages.
        if (id != operatorId) {
            operatorId = id;
            // Clearing the amount disables payment until a package of the new operator is chosen.
            amount = 0;
            updatePayButton();
            dispatch("GetData");
        }
    }

    @Override
    void confirm(String operator, String wallet) {
        new SimCardInternetDialog(context, mobile, operator, packageTitle, amount, paymentName, banks, wallet).setListener(new PositionCallback() {
            @Override
            public void onIndexChanged(int index) {
                // The index chosen in the dialog becomes the terminal id sent with the Buy
                // request.
                terminalId = index;
                dispatch("Buy");
            }

            @Override
            public void onReset() {

            }
        }).show();
    }
}
