/*
 * Shows a scrolling list of shops for the city and category given in the fragment arguments,
 * loaded page by page from the GetShops service. onCreateView reads the arguments, builds the
 * RecyclerView and asks for the first page with the marker value -1. loadShops checks the
 * connection and requestShops posts the request. Its callback runs on an OkHttp thread and passes
 * every UI change to the activity's UI thread. A page of exactly 10 shops means more may follow,
 * so the last shop's id is kept in lastShopId and the scroll listener asks for the next page once
 * the list reaches its bottom. A shorter page leaves the listener detached, so paging stops.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.PlacesListAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.ShopItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesListFragment extends Fragment {
    private Context context;
    private Activity activity;
    View rootView;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RecyclerView.OnScrollListener scrollListener;

    private ArrayList<ShopItem> shops;
    private PlacesListAdapter adapter;
    /**
     * Id of the last shop in the most recent full page. The next request sends this value plus one
     * as ShopID. It is only written when a page holds exactly 10 items.
     */
    private int lastShopId;

    private int cityId; // From fragment arguments
    /**
     * Set to -1 when arguments are present and sent unchanged as DistrictID with every request.
     */
    private int districtId;
    private int categoryId; // From fragment arguments

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_places_list, container, false);
        activity = getActivity();
        context = getContext();

        if (getArguments() != null) {
            cityId = getArguments().getInt("CityID");
            districtId = -1;
            categoryId = getArguments().getInt("CategoryID");
        }

        setupRecyclerView();
        loadShops(-1);                  // -1 means first call of this method
        return rootView;
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        progressBar = rootView.findViewById(R.id.progressBar);
        shops = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rvMain);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // when the last row is showing.
                if (!recyclerView.canScrollVertically(1)) {
                    // The listener removes itself before loading, so further scroll-state changes
                    // at the bottom cannot start a second request for the same page. showShops
                    // attaches it again only after another full page arrives.
                    PlacesListFragment.this.recyclerView.removeOnScrollListener(this);
                    // Example: if the last full page ended with shop id 57, this requests ShopID
                    // 58.
                    loadShops(lastShopId + 1);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Runs the request when AppUtils reports a connection. Otherwise it shows the no-connection
     * dialog, whose confirm button retries with the same id, so the page is not skipped.
     * Cancelling does nothing, and for a later page the scroll listener stays detached, so no
     * further pages are requested.
     */
    private void loadShops(final int lastShopId) {
        if (AppUtils.isConnected())
            requestShops(lastShopId);
        else {
            AppUtils.noConnectionDialog(context)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            loadShops(lastShopId);
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
        }
    }

    /**
     * lastShopId is -1 for the first page and otherwise the ShopID to request. The same value
     * chooses between the full-screen loader and the small bottom progress bar, here and in every
     * handler below, and is passed to each retry. The body is JSON built by concatenation from
     * device details plus the paging and filter ids. The session token goes in the Authorization
     * header.
     */
    private void requestShops(final int lastShopId) {
        // First Call
        if (lastShopId == -1) {
            AppUtils.showLoading(context, true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Create Header
        String authentication = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";

        // Create BodyParam
        String params = "{\"MacAddress\" : \"" + AppUtils.macAddress +
                "\",\"Browser\" : \"" + AppUtils.deviceManufacturer +
                "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel +
                "\",\"OS\" : \"Android" +
                "\",\"OSVersion\" : \"" + AppUtils.osVersion +
                "\",\"Resolution\" : \"" + AppUtils.screenResolution +
                "\",\"IP\" : \"" + AppUtils.ipAddress +
                "\",\"ReferalID\" : -11011" +
                ",\"ShopID\" : " + lastShopId +
                ",\"CityID\" : " + cityId +
                ",\"DistrictID\" : " + districtId +
                ",\"CategoryID\" : " + categoryId + "}";

        // Create Body
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, params);

        // Create Request;
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetShops")
                .header("Authentication", "{\"PrivateKey\" : \"<PRIVATE_KEY>\"}")
                .addHeader("Authorization", authentication)
                .post(body)
                .build();

        // Handling Response;
        Callback callback = new Callback() {
            // Called when no response arrives at all. Nothing is shown if no activity was
            // available when the view was created.
            @Override
            public void onFailure(Call call, IOException e) {
                if (activity != null) {
                    activity.runOnUiThread(() -> showNetworkErrorDialog(lastShopId));
                }
            }

            // Hides the bottom progress bar for a later page, then offers a retry that reruns
            // loadShops with the same id.
            private void showNetworkErrorDialog(final int lastShopId) {
                if (lastShopId != -1)
                    progressBar.setVisibility(View.GONE);

                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadShops(lastShopId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs on OkHttp's background thread, so each branch posts its UI work through
                // runOnUiThread.
                if (activity != null) {
                    // Check For Unsuccessful Response
                    if (!response.isSuccessful()) {
                        activity.runOnUiThread(() -> showConnectionDialog(lastShopId));
                        return;
                    }

                    // Check For Request Result
                    JSONObject result;
                    int returnValue;
                    String errorMessage;
                    // Any failure here leads to the parse-error dialog with a retry. That covers a
                    // missing body, text that is not JSON, and a missing Result object or field.
                    try {
                        assert response.body() != null;
                        result = new JSONObject(response.body().string());
                        returnValue = result.getJSONObject("Result").getInt("ReturnValue");
                        errorMessage = result.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception ex) {
                        activity.runOnUiThread(() -> showParseErrorDialog(lastShopId));
                        return;
                    }

                    // Check For Return Value
                    switch (returnValue) {
                        // ReturnValue 0 is success, with the shops in the top-level Shops array. A
                        // missing array gets its own retry dialog.
                        case 0:
                            JSONArray shopsJson;
                            try {
                                shopsJson = result.getJSONArray("Shops");
                            } catch (Exception e) {
                                activity.runOnUiThread(() -> showShopsErrorDialog(lastShopId));
                                return;
                            }
                            activity.runOnUiThread(() -> showShops(shopsJson, lastShopId));
                            break;
                        // Codes 3000 and 4000 show the server's message with no retry. For a later
                        // page the progress bar is hidden first.
                        case 3000:
                            if (lastShopId != -1)
                                activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));

                            AppUtils.showErrorDialog(activity, errorMessage);
                            break;

                        case 4000:
                            if (lastShopId != -1)
                                activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));

                            AppUtils.showErrorDialog(activity, errorMessage);
                            break;

                        // Any other code shows the server's message in a warning dialog whose
                        // confirm button retries the same page.
                        default:
                            activity.runOnUiThread(() -> showServerMessage(lastShopId, errorMessage));
                            break;
                    }
                }
            }

            // Same steps as the network-error handler, used when the body cannot be read or lacks
            // the Result fields.
            private void showParseErrorDialog(final int lastShopId) {
                if (lastShopId != -1)
                    progressBar.setVisibility(View.GONE);

                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadShops(lastShopId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            // Used when ReturnValue is 0 but the Shops array is absent. Confirming retries the
            // same page.
            private void showShopsErrorDialog(final int lastShopId) {
                if (lastShopId != -1)
                    progressBar.setVisibility(View.GONE);

                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadShops(lastShopId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            // Converts the array with ShopItem.parseList and applies it. On the first page an
            // empty result shows the not-found text and stops paging; otherwise the items become
            // the adapter's data. The full-screen loader is closed in both cases. On a later page
            // the items are appended and the adapter is refreshed. Example: a first page of 10
            // ending at id 57 stores 57, and a later page of 4 is appended without reattaching the
            // listener, so it is the last page.
            private void showShops(JSONArray shopsJson, final int lastShopId) {
                ArrayList<ShopItem> templist = ShopItem.parseList(shopsJson);
                int size = templist.size();

                // First Call
                if (lastShopId == -1) {
                    if (size == 0) {
                        TextView notFoundText = rootView.findViewById(R.id.tvItemNotFound);
                        notFoundText.setVisibility(View.VISIBLE);
                        PlacesListFragment.this.recyclerView.removeOnScrollListener(scrollListener);
                    } else {
                        shops = templist;
                        adapter = new PlacesListAdapter(shops);
                        recyclerView.setAdapter(adapter);
                        // A page of exactly 10 means more may exist. The listener added in
                        // setupRecyclerView is still attached after the first load, so only the
                        // field needs setting.
                        if (size == 10)
                            PlacesListFragment.this.lastShopId = templist.get(size - 1).shopId;
                        else {
                            // Fewer than 10 items on the first page means everything has already
                            // arrived.
                            PlacesListFragment.this.recyclerView.removeOnScrollListener(scrollListener);
                        }
                    }
                    AppUtils.showLoading(context, false);
                } else {
                    if (size != 0) {
                        shops.addAll(templist);
                        adapter.notifyDataSetChanged();
                        // Check For Last Call
                        if (size == 10) {
                            PlacesListFragment.this.lastShopId = templist.get(size - 1).shopId;
                            // Reattaches the listener that removed itself when this load was
                            // triggered.
                            PlacesListFragment.this.recyclerView.addOnScrollListener(scrollListener);
                        }
                    }
                    // Runs even for an empty later page, which adds nothing and leaves paging
                    // stopped.
                    progressBar.setVisibility(View.GONE);
                }


            }

            // Hides the progress bar for a later page and shows the server's message as a warning.
            // Confirming reruns the same page.
            private void showServerMessage(final int lastShopId, String errorMessage) {
                if (lastShopId != -1)
                    progressBar.setVisibility(View.GONE);

                AppUtils.warningDialog(activity, errorMessage, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadShops(lastShopId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            // Used when the HTTP status is not successful. It shows the generic server-error
            // dialog with a retry of the same page.
            private void showConnectionDialog(final int lastShopId) {
                if (lastShopId != -1)
                    progressBar.setVisibility(View.GONE);

                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadShops(lastShopId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }
        };
        // enqueue runs the call asynchronously, so requestShops returns at once and every outcome
        // arrives through callback.
        AppUtils.client.newCall(request).enqueue(callback);
    }
}
