/*
 * Shows a paged list of shops for the city and category passed in the fragment arguments. Each
 * page is one POST whose ShopID is -1 for the first page and one past the last seen shop ID for
 * later pages. A scroll listener asks for the next page when the list reaches its bottom; it
 * detaches itself before each request and is reattached only after a full page of 10 arrives. The
 * first page uses the full-screen loading indicator and replaces the adapter; later pages use the
 * bottom progress bar and append to the same list. Failures show dialogs whose Confirm retries the
 * same page.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.ShopsAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.ShopItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import static norrovan.pki.ParhamKish.others.AppUtils.JSON_MEDIA_TYPE;
import static norrovan.pki.ParhamKish.others.AppUtils.client;
import static norrovan.pki.ParhamKish.others.AppUtils.deviceModel;
import static norrovan.pki.ParhamKish.others.AppUtils.osVersion;
import static norrovan.pki.ParhamKish.others.AppUtils.ipAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.macAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.noConnectionDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.deviceManufacturer;
import static norrovan.pki.ParhamKish.others.AppUtils.serverErrorDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.screenResolution;
import static norrovan.pki.ParhamKish.others.AppUtils.sessionToken;
import static norrovan.pki.ParhamKish.others.AppUtils.showLoading;
import static norrovan.pki.ParhamKish.others.AppUtils.warningDialog;

public class ShopsListFragment extends Fragment {

    View rootView;
    private Activity activity;
    private Context context;
    private RecyclerView shopsRecyclerView;
    private ProgressBar progressBar;
    private ShopsAdapter adapter;
    private ArrayList<ShopItem> shops;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * lastShopId is the shopId of the last item in the most recent full page. districtId is always
     * -1. Without arguments, cityId and categoryId stay 0.
     */
    private int lastShopId, cityId, districtId, categoryId;

    public ShopsListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shops_list, container, false);

        activity = getActivity();
        context = getContext();

        Bundle bundle = getArguments();
        if (bundle != null) {
            cityId = bundle.getInt("CityID");
            districtId = -1;
            categoryId = bundle.getInt("CategoryID");
        }

        setupRecyclerView();

        // -1 marks the first page. Both requestShops and addShops branch on it to choose the
        // indicator and to replace rather than append.
        loadShops(-1);

        return rootView;
    }

    /**
     * Must run before loadShops, because addShops uses the shops list, progressBar and
     * scrollListener set up here.
     */
    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        progressBar = rootView.findViewById(R.id.progressBar);
        shops = new ArrayList<>();
        shopsRecyclerView = rootView.findViewById(R.id.rvMain);
        shopsRecyclerView.setHasFixedSize(true);
        shopsRecyclerView.setLayoutManager(linearLayoutManager);
        shopsRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // Loads the next page once the list is scrolled to the bottom
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false when nothing more can scroll downward, meaning
                // the last row is visible.
                if (!recyclerView.canScrollVertically(1)) {
                    // Detaching first means later scroll events cannot request the same page again
                    // while it is loading. addShops reattaches the listener only after a full
                    // page.
                    shopsRecyclerView.removeOnScrollListener(this);
                    loadShops(lastShopId + 1);
                }
            }
        };
        shopsRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Confirm on the offline dialog retries the same shopId. Cancel does nothing; for a later page
     * the scroll listener stays detached.
     */
    private void loadShops(int shopId) {
        if (AppUtils.isConnected())
            requestShops(shopId);
        else
            noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    loadShops(shopId);
                }

                @Override
                public void onCancel() {
                }

            }).show();
    }

    private void requestShops(int shopId) {
        // For the first page the blocking full-screen indicator is shown; for later pages only the
        // bottom progress bar, so the rows already loaded stay usable.
        if (shopId == -1)
            showLoading(context, true);
        else
            progressBar.setVisibility(View.VISIBLE);

        String authenticationJson = "{\"Token\" : \"" + sessionToken + "\"}";

        // Paging data is sent with the device fields: ShopID (-1 or lastShopId + 1), CityID,
        // CategoryID, DistrictID (-1), and a fixed ReferalID.
        String postParameters = "{" +
                "\"MacAddress\" : \"" + macAddress + "\"," +
                "\"Browser\" : \"" + deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + osVersion + "\"," +
                "\"Resolution\" : \"" + screenResolution + "\"," +
                "\"IP\" : \"" + ipAddress + "\"," +
                "\"ReferalID\" : " + 11011 + "," +
                "\"ShopID\" : " + shopId + "," +
                "\"CityID\" : " + cityId + "," +
                "\"DistrictID\" : " + districtId + "," +
                "\"CategoryID\" : " + categoryId +
                "}";

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, postParameters);
        Request request = new Request.Builder()
                .url("https://api.example/ClubAPI/GetShops")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authenticationJson)
                .post(requestBody)
                .build();

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both callbacks skip all UI work when no activity was captured in onCreateView.
                if (activity != null)
                    activity.runOnUiThread(() -> showFailureDialog(shopId));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (activity != null) {
                    if (response.isSuccessful()) {

                        JSONObject jsonObject;
                        JSONArray shopsArray;
                        String message;
                        int statusCode;

                        try {
                            assert response.body() != null;
                            // A missing body, invalid JSON or a missing Result field all lead to
                            // the parse-error dialog for this shopId.
                            jsonObject = new JSONObject(response.body().string());

                            statusCode = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                            message = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                        } catch (Exception e) {
                            activity.runOnUiThread(() -> showParseErrorDialog(shopId));
                            return;
                        }

                        // 0 carries the page. 3000 and 4000 show the server message without a
                        // retry. Any other code shows a warning dialog whose Confirm reloads the
                        // same page.
                        switch (statusCode) {
                            case 0:
                                try {
                                    // A status-0 reply without a "Shops" array gets its own retry
                                    // dialog instead of being treated as an empty page.
                                    shopsArray = jsonObject.getJSONArray("Shops");
                                } catch (Exception e) {
                                    activity.runOnUiThread(() -> showArrayErrorDialog(shopId));
                                    return;
                                }

                                // Parsing and adapter changes run on the UI thread because
                                // addShops touches views.
                                activity.runOnUiThread(() -> addShops(shopsArray, shopId));
                                break;

                            case 3000:
                                // For a later page the bottom bar is hidden first. The scroll
                                // listener is not reattached, so this page is not requested again
                                // by scrolling.
                                if (shopId != -1) activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                                AppUtils.showErrorDialog(activity, message);
                                break;

                            case 4000:
                                if (shopId != -1) activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                                AppUtils.showErrorDialog(activity, message);
                                break;

                            default:
                                activity.runOnUiThread(() -> showMessageDialog(shopId, message));
                                break;
                        }
                    } else {
                        // Non-2xx replies offer a retry of the same page.
                        activity.runOnUiThread(() -> showServerErrorDialog(shopId));
                    }
                }
            }

            // Each dialog helper hides the bottom bar for later pages. Confirm calls loadShops
            // with the same shopId; Cancel leaves the listener detached.
            private void showFailureDialog(int shopId) {
                if (shopId != -1) progressBar.setVisibility(View.GONE);

                serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadShops(shopId);
                    }

                    @Override
                    public void onCancel() {
                    }

                }).show();
            }

            private void showParseErrorDialog(int shopId) {
                if (shopId != -1) progressBar.setVisibility(View.GONE);

                serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadShops(shopId);
                    }

                    @Override
                    public void onCancel() {
                    }

                }).show();
            }

            private void showArrayErrorDialog(int shopId) {
                if (shopId != -1) progressBar.setVisibility(View.GONE);

                serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadShops(shopId);
                    }

                    @Override
                    public void onCancel() {
                    }

                }).show();
            }

            // Example: the first page returns 10 shops, the last with shopId 57, so lastShopId
            // becomes 57. Scrolling to the bottom then calls loadShops(58). If that page returns 4
            // shops, they are appended and the listener is not reattached, so paging ends.
            private void addShops(JSONArray shopsArray, int shopId) {
                ArrayList<ShopItem> loadedShops = ShopItem.parseList(shopsArray);
                int loadedShopsSize = loadedShops.size();

                // First page. An empty result shows the not-found text and detaches the listener
                // for good.
                if (shopId == -1) {
                    if (loadedShopsSize == 0) {
                        TextView itemNotFound = rootView.findViewById(R.id.tvItemNotFound);
                        itemNotFound.setVisibility(View.VISIBLE);

                        shopsRecyclerView.removeOnScrollListener(scrollListener);
                    } else {
                        // The loaded list becomes the list given to the new adapter; later pages
                        // append to this same list.
                        shops = loadedShops;
                        adapter = new ShopsAdapter(shops);
                        shopsRecyclerView.setAdapter(adapter);

                        // A page of exactly 10 is taken to mean more may follow. A shorter page
                        // ends paging by detaching the listener.
                        if (loadedShopsSize == 10)
                            lastShopId = loadedShops.get(loadedShopsSize - 1).shopId;
                        else
                            shopsRecyclerView.removeOnScrollListener(scrollListener);
                    }

                    showLoading(context, false);
                } else {
                    // An empty later page adds nothing and does not reattach the listener, so
                    // loading stops.
                    if (loadedShopsSize != 0) {
                        shops.addAll(loadedShops);
                        adapter.notifyDataSetChanged();

                        // Reattaching here is the only way paging resumes after the listener
                        // detached itself on scroll.
                        if (loadedShopsSize == 10) {
                            lastShopId = loadedShops.get(loadedShopsSize - 1).shopId;

                            shopsRecyclerView.addOnScrollListener(scrollListener);
                        }
                    }

                    progressBar.setVisibility(View.GONE);
                }
            }

            // Shows the server's ReturnValueMessage for unlisted status codes; Confirm reloads the
            // same page.
            private void showMessageDialog(int shopId, String message) {
                if (shopId != -1) progressBar.setVisibility(View.GONE);

                warningDialog(activity, message, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadShops(shopId);
                    }

                    @Override
                    public void onCancel() {
                    }

                }).show();
            }

            // Shown for non-2xx HTTP replies.
            private void showServerErrorDialog(int shopId) {
                if (shopId != -1) progressBar.setVisibility(View.GONE);

                serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadShops(shopId);
                    }

                    @Override
                    public void onCancel() {
                    }

                }).show();
            }

        };

        // The call runs asynchronously. The indicator shown above stays visible until a callback
        // branch hides it.
        client.newCall(request).enqueue(callback);
    }

}
