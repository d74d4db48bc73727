package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.aa;
import d.e_2;
import d.f;
import d.y;
import d.z;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.ShopsAdapter;
import norrovan.pki.ParhamKish.interfaces.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.ShopItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import static norrovan.pki.ParhamKish.others.AppUtils.JSON_MEDIA_TYPE;
import static norrovan.pki.ParhamKish.others.AppUtils.client;
import static norrovan.pki.ParhamKish.others.AppUtils.email;
import static norrovan.pki.ParhamKish.others.AppUtils.fullName;
import static norrovan.pki.ParhamKish.others.AppUtils.ipAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.macAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.noConnectionDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.password;
import static norrovan.pki.ParhamKish.others.AppUtils.serverErrorDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.sessionId;
import static norrovan.pki.ParhamKish.others.AppUtils.sessionToken;
import static norrovan.pki.ParhamKish.others.AppUtils.showLoading;
import static norrovan.pki.ParhamKish.others.AppUtils.warningDialog;

public class ShopsListFragment extends c_2 {

    View rootView;
    private Activity activity;
    private Context context;
    private RecyclerView shopsRecyclerView;
    private ProgressBar progressBar;
    private ShopsAdapter adapter;
    private ArrayList<ShopItem> shops;
    private RecyclerView.n scrollListener;
    private int lastShopId, cityId, districtId, categoryId;

    public ShopsListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shops_list, container, false);

        activity = z();
        context = x();

        Bundle bundle = u();
        if (bundle != null) {
            cityId = bundle.getInt("CityID");
            districtId = -1;
            categoryId = bundle.getInt("CategoryID");
        }

        setupRecyclerView();

        loadShops(-1);

        return rootView;
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        progressBar = rootView.findViewById(R.id.progressBar);
        shops = new ArrayList<>();
        shopsRecyclerView = rootView.findViewById(R.id.rvMain);
        shopsRecyclerView.setHasFixedSize(true);
        shopsRecyclerView.setLayoutManager(linearLayoutManager);
        shopsRecyclerView.setItemAnimator(new androidx.recyclerview.widget.c_2());

        // Loads the next page once the list is scrolled to the bottom
        scrollListener = new RecyclerView.n() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                super.a(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    shopsRecyclerView.b(this);
                    loadShops(lastShopId + 1);
                }
            }
        };
        shopsRecyclerView.a(scrollListener);
    }

    private void loadShops(int shopId) {
        if (AppUtils.isConnected())
            requestShops(shopId);
        else
            noConnectionDialog(context).setCallback(new ConfirmCancelCallback() {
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
        if (shopId == -1)
            showLoading(context, true);
        else
            progressBar.setVisibility(View.VISIBLE);

        String authenticationJson = "{\"Token\" : \"" + sessionToken + "\"}";

        String postParameters = "{" +
                "\"MacAddress\" : \"" + macAddress + "\"," +
                "\"Browser\" : \"" + password + "\"," +
                "\"BrowserVersion\" : \"" + email + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + fullName + "\"," +
                "\"Resolution\" : \"" + sessionId + "\"," +
                "\"IP\" : \"" + ipAddress + "\"," +
                "\"ReferalID\" : " + 11011 + "," +
                "\"ShopID\" : " + shopId + "," +
                "\"CityID\" : " + cityId + "," +
                "\"DistrictID\" : " + districtId + "," +
                "\"CategoryID\" : " + categoryId +
                "}";

        z requestBody = z.a(JSON_MEDIA_TYPE, postParameters);
        y request = new y.a_2()
                .a("http://api.example/ClubAPI/GetShops")
                .a("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .b("Authorization", authenticationJson)
                .a(requestBody)
                .a();

        f callback = new f() {
            @Override
            public void a(e_2 call, IOException e) {
                if (activity != null)
                    activity.runOnUiThread(() -> showFailureDialog(shopId));
            }

            @Override
            public void a(e_2 call, aa response) {
                if (activity != null) {
                    if (response.c()) {

                        JSONObject jsonObject;
                        JSONArray shopsArray;
                        String message;
                        int statusCode;

                        try {
                            assert response.f() != null;
                            jsonObject = new JSONObject(response.f().d());

                            statusCode = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                            message = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                        } catch (Exception e) {
                            activity.runOnUiThread(() -> showParseErrorDialog(shopId));
                            return;
                        }

                        switch (statusCode) {
                            case 0:
                                try {
                                    shopsArray = jsonObject.getJSONArray("Shops");
                                } catch (Exception e) {
                                    activity.runOnUiThread(() -> showArrayErrorDialog(shopId));
                                    return;
                                }

                                activity.runOnUiThread(() -> addShops(shopsArray, shopId));
                                break;

                            case 3000:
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
                        activity.runOnUiThread(() -> showServerErrorDialog(shopId));
                    }
                }
            }

            private void showFailureDialog(int shopId) {
                if (shopId != -1) progressBar.setVisibility(View.GONE);

                serverErrorDialog(context).setCallback(new ConfirmCancelCallback() {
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

                serverErrorDialog(context).setCallback(new ConfirmCancelCallback() {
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

                serverErrorDialog(context).setCallback(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadShops(shopId);
                    }

                    @Override
                    public void onCancel() {
                    }

                }).show();
            }

            private void addShops(JSONArray shopsArray, int shopId) {
                ArrayList<ShopItem> loadedShops = ShopItem.parseList(shopsArray);
                int loadedShopsSize = loadedShops.size();

                if (shopId == -1) {
                    if (loadedShopsSize == 0) {
                        TextView itemNotFound = rootView.findViewById(R.id.tvItemNotFound);
                        itemNotFound.setVisibility(View.VISIBLE);

                        shopsRecyclerView.b(scrollListener);
                    } else {
                        shops = loadedShops;
                        adapter = new ShopsAdapter(shops);
                        shopsRecyclerView.setAdapter(adapter);

                        if (loadedShopsSize == 10)
                            lastShopId = loadedShops.get(loadedShopsSize - 1).shopId;
                        else
                            shopsRecyclerView.b(scrollListener);
                    }

                    showLoading(context, false);
                } else {
                    if (loadedShopsSize != 0) {
                        shops.addAll(loadedShops);
                        adapter.d();

                        if (loadedShopsSize == 10) {
                            lastShopId = loadedShops.get(loadedShopsSize - 1).shopId;

                            shopsRecyclerView.a(scrollListener);
                        }
                    }

                    progressBar.setVisibility(View.GONE);
                }
            }

            private void showMessageDialog(int shopId, String message) {
                if (shopId != -1) progressBar.setVisibility(View.GONE);

                warningDialog(activity, message, true).setCallback(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadShops(shopId);
                    }

                    @Override
                    public void onCancel() {
                    }

                }).show();
            }

            private void showServerErrorDialog(int shopId) {
                if (shopId != -1) progressBar.setVisibility(View.GONE);

                serverErrorDialog(context).setCallback(new ConfirmCancelCallback() {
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

        client.a(request).a(callback);
    }

}
