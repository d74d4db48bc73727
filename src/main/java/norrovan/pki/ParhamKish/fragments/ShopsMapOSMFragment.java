package norrovan.pki.ParhamKish.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.c_2;

import d.aa;
import d.y;
import d.z;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callback.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.ShopItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.e.b.f;
import org.osmdroid.f.e_2;
import org.osmdroid.views.MapView;

public class ShopsMapOSMFragment extends c_2 {

    View rootView;
    private Activity activity;
    private Context context;
    private org.osmdroid.views.b.b_2 selectedMarker;

    private MapView mapView;
    private CardView itemCard;
    private TextView itemLine1, itemLine2, itemLine3, notFoundText;
    private ImageView itemImage;
    private int cityId, districtId, categoryId, lastShopId, shopMarkerCount = 0;
    private double cityLocationX, cityLocationY;
    private ArrayList<ShopItem> shops;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_shops_map_osm, container, false);

        activity = z();
        context = x();
        org.osmdroid.b.a_2.a().a(context, PreferenceManager.getDefaultSharedPreferences(context));

        mapView = rootView.findViewById(R.id.mapView);
        mapView.setTileSource(f.a);
        mapView.setMultiTouchControls(true);
        mapView.setClickable(true);

        if (u() != null) {
            cityId = u().getInt("CityID");
            cityLocationX = u().getDouble("CityLocationX");
            cityLocationY = u().getDouble("CityLocationY");
            districtId = -1;
            categoryId = u().getInt("CategoryID");
        }

        org.osmdroid.a.b_2 mapController = mapView.getController();
        mapController.a(15.0F);
        org.osmdroid.f.e_2 point = new org.osmdroid.f.e_2(cityLocationX, cityLocationY);
        mapController.b(point);
        mapController.a(point);
        shops = new ArrayList<>();

        // Initialize shop item layout views
        itemCard = rootView.findViewById(R.id.cvItem);
        itemImage = rootView.findViewById(R.id.imgItemImage);
        itemLine1 = rootView.findViewById(R.id.tvItemLine1);
        itemLine2 = rootView.findViewById(R.id.tvItemLine2);
        itemLine3 = rootView.findViewById(R.id.tvItemLine3);
        itemCard.setOnClickListener(v -> hideSelectedMarker(v));
        itemCard.setVisibility(View.INVISIBLE);
        notFoundText = rootView.findViewById(R.id.tvItemNotFound);

        loadShops(-1);

        return rootView;
    }

    private void hideSelectedMarker(View v) {
        itemCard.setVisibility(View.INVISIBLE);
        selectedMarker.a(C().getDrawable(R.drawable.ic_location_shandize_man));
    }

    private void addShopMarker(String title, e_2 location) {
        org.osmdroid.views.b.b_2 marker = new org.osmdroid.views.b.b_2(mapView);
        marker.a(C().getDrawable(R.drawable.ic_location_shandize_man));
        marker.a(title);
        marker.a(location);
        marker.a(0.5f, 1.0f);
        marker.a((m, view) -> onMarkerClick(marker, m, view));

        mapView.getOverlays().add(marker);
    }

    private boolean onMarkerClick(org.osmdroid.views.b.b_2 marker, org.osmdroid.views.b.b_2 m, MapView view) {

        if (selectedMarker != null) selectedMarker.a(C().getDrawable(R.drawable.ic_location_shandize_man));
        selectedMarker = m;
        selectedMarker.a(C().getDrawable(R.drawable.ic_location_shandize_man_selected));

        int shopIndex = Integer.parseInt(selectedMarker.n());
        ShopItem shopItem = shops.get(shopIndex);

        itemLine1.setText(shopItem.name);
        String discountLabel = shopItem.textDiscount + " : " + AppUtils.formatDecimal(shopItem.percentDiscount) + " درصد - " +
                shopItem.textCredit + " : " + AppUtils.formatDecimal(shopItem.percentCredit) + " درصد";
        itemLine2.setText(discountLabel);
        itemLine3.setText(shopItem.address);
        itemImage.setImageDrawable(C().getDrawable(R.drawable.ic_shops_list_default));

        if (shopItem.image != null) itemImage.setImageBitmap(shopItem.image);
        else
            new ShopImageTask(itemImage, shopItem).execute(shopItem.imageUrl);

        itemCard.setVisibility(View.VISIBLE);
        marker.a(m.b());

        return false;
    }

    private void loadShops(final int shopId) {
        if (AppUtils.isConnected()) fetchShops(shopId);
        else {
            AppUtils.noConnectionDialog(context)
                    .setCallback(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            loadShops(shopId);
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
        }
    }

    private void fetchShops(final int shopId) {
        String authorization = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String requestData =
                "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" + AppUtils.password + "\",\"BrowserVersion\" : \"" + AppUtils.email + "\","
                        + "\"OS\" : \"Android\",\"OSVersion\" : \"" + AppUtils.fullName + "\","
                        + "\"Resolution\" : \"" + AppUtils.sessionId + "\",\"IP\" : \"" + AppUtils.ipAddress + "\","
                        + "\"ReferalID\" : 11011,\"ShopID\" : " + shopId + ",\"CityID\" : " + cityId + ","
                        + "\"DistrictID\" : " + districtId + ",\"CategoryID\" : " + categoryId + "}";

        z requestBody = z.a(AppUtils.JSON_MEDIA_TYPE, requestData);
        y request = new y.a_2()
                .a("https://api.club-service.example/ClubAPI/GetShops")
                .a("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .b("Authorization", authorization)
                .a(requestBody)
                .a();

        d.f responseCallback = new d.f() {
            @Override
            public void a(d.e_2 call, IOException e) {
                activity.runOnUiThread(() -> retryAfterFailure(shopId));
            }

            private void retryAfterFailure(int shopId) {
                AppUtils.serverErrorDialog(context)
                        .setCallback(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadShops(shopId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            @Override
            public void a(d.e_2 call, aa response) {
                if (response.c()) {

                    int returnValue;
                    String returnMessage;
                    JSONObject jsonObject;

                    // Response can be successfully received, but is it a valid response?
                    try {
                        assert response.f() != null;
                        jsonObject = new JSONObject(response.f().d());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception ex) {
                        activity.runOnUiThread(() -> retryAfterParseError(shopId));
                        return;
                    }

                    switch (returnValue) {
                        case 0: {
                            JSONArray shopsArray;
                            try {
                                shopsArray = jsonObject.getJSONArray("Shops");
                            } catch (Exception ex) {
                                activity.runOnUiThread(() -> retryAfterMissingShops(shopId));
                                return;
                            }
                            activity.runOnUiThread(() -> appendShops(shopsArray, shopId));
                            break;
                        }
                        case 3000:
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showServerError(returnMessage, shopId));
                            break;
                    }
                } else
                    activity.runOnUiThread(() -> retryAfterHttpError(shopId));
            }

            private void showServerError(String message, int shopId) {
                AppUtils.warningDialog(activity, message, true)
                        .setCallback(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadShops(shopId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void retryAfterParseError(int shopId) {
                AppUtils.serverErrorDialog(context)
                        .setCallback(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadShops(shopId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void retryAfterMissingShops(int shopId) {
                if (shopId != -1) {
                    AppUtils.serverErrorDialog(context)
                            .setCallback(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    loadShops(shopId);
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                }
            }

            private void retryAfterHttpError(int shopId) {
                if (shopId != -1) {
                    AppUtils.serverErrorDialog(context)
                            .setCallback(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    loadShops(shopId);
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                }
            }

            private void appendShops(JSONArray shopsArray, int shopId) {
                int i, shopCount = 0;
                ArrayList<ShopItem> sub = ShopItem.parseList(shopsArray);

                shops.addAll(sub);

                if ((shopCount = sub.size()) == 0) {
                    if (shopId == -1) notFoundText.setVisibility(View.VISIBLE);
                } else {
                    for (i = 0; i < shopCount; i++) {
                        ShopItem item = sub.get(i);
                        addShopMarker(Integer.toString(shopMarkerCount), new e_2(item.locationX, item.locationY));
                        shopMarkerCount++;
                    }

                    // A full page of 10 shops means more may follow; request the next page after the last one
                    if (shopCount == 10) {
                        lastShopId = sub.get(shopCount - 1).shopId;
                        loadShops(lastShopId);
                    }
                }
            }
        };

        AppUtils.client.a(request).a(responseCallback);
    }

    @Override
    public void c_() {
        mapView.h();
        super.c_();
    }

    @Override
    public void d_() {
        super.d_();
        mapView.g();
    }

    @Override
    public void o() {
        super.o();
        mapView.i();
    }

    @SuppressLint("StaticFieldLeak")
    private class ShopImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;
        ShopItem shop;

        ShopImageTask(ImageView imageView, ShopItem shop) {
            this.imageView = imageView;
            this.shop = shop;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            String requestUrl = strings[0];

            try {
                URL url = new URL(requestUrl);
                bitmap = BitmapFactory.decodeStream(url.openStream());
            } catch (Exception ex) {
                // Don't report exceptions at all
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                shop.image = bitmap;
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
