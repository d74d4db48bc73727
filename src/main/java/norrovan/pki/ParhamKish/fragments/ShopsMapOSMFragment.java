/*
 * Shows a city's shops as markers on an OpenStreetMap view and shows a shop's details in a card
 * when its marker is tapped. onCreateView reads the city, position and category from the
 * arguments, centres the map, then calls loadShops(-1). loadShops checks connectivity and calls
 * fetchShops, which posts a request whose ShopID is a paging cursor. The OkHttp callback parses
 * the reply on a worker thread and hands each page to appendShops on the UI thread. appendShops
 * grows the shared shops list, adds one marker per shop titled with its index in that list, and
 * asks for the next page when a page is full.
 */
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
import androidx.fragment.app.Fragment;

import okhttp3.Response;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.ShopItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class ShopsMapOSMFragment extends Fragment {

    View rootView;
    private Activity activity;
    private Context context;
    /**
     * Marker now drawn with the selected icon. It is null until the first marker tap, and
     * onMarkerClick restores the normal icon on the previous one before replacing it.
     */
    private org.osmdroid.views.overlay.Marker selectedMarker;

    private MapView mapView;
    private CardView itemCard;
    private TextView itemLine1, itemLine2, itemLine3, notFoundText;
    private ImageView itemImage;
    /**
     * shopMarkerCount is the title for the next marker. Markers are added in the same order shops
     * are appended, so marker "n" always maps to shops.get(n). For example, a first page of 10
     * gets titles "0" to "9" and the next page starts at "10". lastShopId holds the shopId of the
     * last shop on a full page and is sent as the next cursor.
     */
    private int cityId, districtId, categoryId, lastShopId, shopMarkerCount = 0;
    /**
     * Passed to GeoPoint as (latitude, longitude), so X is latitude and Y is longitude.
     */
    private double cityLocationX, cityLocationY;
    /**
     * Every shop received so far, in arrival order. Items are only ever appended, never removed,
     * so marker titles stay valid indexes.
     */
    private ArrayList<ShopItem> shops;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_shops_map_osm, container, false);

        activity = getActivity();
        context = getContext();
        // Loads osmdroid's global configuration from the default shared preferences before the map
        // view starts working.
        org.osmdroid.config.Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));

        mapView = rootView.findViewById(R.id.mapView);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        mapView.setClickable(true);

        // Without arguments the ids stay 0, the map centres on 0,0 and districtId stays 0 instead
        // of -1.
        if (getArguments() != null) {
            cityId = getArguments().getInt("CityID");
            cityLocationX = getArguments().getDouble("CityLocationX");
            cityLocationY = getArguments().getDouble("CityLocationY");
            // No district filter is read from the arguments, so every request sends DistrictID -1.
            districtId = -1;
            categoryId = getArguments().getInt("CategoryID");
        }

        org.osmdroid.api.IMapController mapController = mapView.getController();
        mapController.setZoom(15.0F);
        org.osmdroid.util.GeoPoint point = new org.osmdroid.util.GeoPoint(cityLocationX, cityLocationY);
        mapController.setCenter(point);
        // setCenter moves the map at once, and animateTo then targets the same point.
        mapController.animateTo(point);
        shops = new ArrayList<>();

        // Initialize shop item layout views
        itemCard = rootView.findViewById(R.id.cvItem);
        itemImage = rootView.findViewById(R.id.imgItemImage);
        itemLine1 = rootView.findViewById(R.id.tvItemLine1);
        itemLine2 = rootView.findViewById(R.id.tvItemLine2);
        itemLine3 = rootView.findViewById(R.id.tvItemLine3);
        // Tapping the card hides it and gives the selected marker its normal icon back.
        // selectedMarker keeps its reference, so the next marker tap resets that icon again
        // without effect.
        itemCard.setOnClickListener(v -> hideSelectedMarker(v));
        itemCard.setVisibility(View.INVISIBLE);
        notFoundText = rootView.findViewById(R.id.tvItemNotFound);

        // A shopId of -1 asks for the first page. The retry handlers and appendShops use -1 to
        // tell the first page from later ones.
        loadShops(-1);

        return rootView;
    }

    private void hideSelectedMarker(View v) {
        itemCard.setVisibility(View.INVISIBLE);
        selectedMarker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man));
    }

    /**
     * The title carries the shop's index in shops as a decimal string, and onMarkerClick parses it
     * back. Anchor (0.5, 1) puts the bottom centre of the icon on the shop's position.
     */
    private void addShopMarker(String title, GeoPoint location) {
        org.osmdroid.views.overlay.Marker marker = new org.osmdroid.views.overlay.Marker(mapView);
        marker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man));
        marker.setTitle(title);
        marker.setPosition(location);
        marker.setAnchor(0.5f, 1.0f);
        marker.setOnMarkerClickListener((m, view) -> onMarkerClick(marker, m, view));

        mapView.getOverlays().add(marker);
    }

    private boolean onMarkerClick(org.osmdroid.views.overlay.Marker marker, org.osmdroid.views.overlay.Marker m, MapView view) {

        if (selectedMarker != null) selectedMarker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man));
        selectedMarker = m;
        selectedMarker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man_selected));

        // The title is the only link from marker to shop. For example, title "12" selects
        // shops.get(12), the thirteenth shop received.
        int shopIndex = Integer.parseInt(selectedMarker.getTitle());
        ShopItem shopItem = shops.get(shopIndex);

        itemLine1.setText(shopItem.name);
        // Builds one line with the discount text and its formatted percentage, then the credit
        // text and its formatted percentage, each followed by a fixed unit word.
        String discountLabel = shopItem.textDiscount + " : " + AppUtils.formatDecimal(shopItem.percentDiscount) + " درصد - " +
                shopItem.textCredit + " : " + AppUtils.formatDecimal(shopItem.percentCredit) + " درصد";
        itemLine2.setText(discountLabel);
        itemLine3.setText(shopItem.address);
        // Resets to the default picture first, so the card never shows the previous shop's image
        // while a download runs.
        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_shops_list_default));

        // Uses a cached bitmap when there is one. Otherwise ShopImageTask downloads it and stores
        // it in shopItem.image for later taps.
        if (shopItem.image != null) itemImage.setImageBitmap(shopItem.image);
        else
            new ShopImageTask(itemImage, shopItem).execute(shopItem.imageUrl);

        itemCard.setVisibility(View.VISIBLE);
        marker.setPosition(m.getPosition());

        return false;
    }

    /**
     * Used for the first load, for every retry and for each next page. When offline, the dialog's
     * confirm retries the same shopId. Cancel drops that load, and no later pages are requested.
     */
    private void loadShops(final int shopId) {
        if (AppUtils.isConnected()) fetchShops(shopId);
        else {
            AppUtils.noConnectionDialog(context)
                    .setListener(new ConfirmCancelCallback() {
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
        // The JSON body is built by string concatenation from the device fields in AppUtils.
        // ShopID is the cursor, CityID, DistrictID and CategoryID are the filters, and ReferalID
        // is fixed.
        String requestData =
                "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\","
                        + "\"OS\" : \"Android\",\"OSVersion\" : \"" + AppUtils.osVersion + "\","
                        + "\"Resolution\" : \"" + AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\","
                        + "\"ReferalID\" : 11011,\"ShopID\" : " + shopId + ",\"CityID\" : " + cityId + ","
                        + "\"DistrictID\" : " + districtId + ",\"CategoryID\" : " + categoryId + "}";

        RequestBody requestBody = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestData);
        Request request = new Request.Builder()
                .url("https://api.club-service.example/ClubAPI/GetShops")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authorization)
                .post(requestBody)
                .build();

        // OkHttp calls these methods on a worker thread, so every view or dialog change is passed
        // through activity.runOnUiThread.
        okhttp3.Callback responseCallback = new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Any transport failure, on any page, offers a retry of that same page.
                activity.runOnUiThread(() -> retryAfterFailure(shopId));
            }

            private void retryAfterFailure(int shopId) {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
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
            public void onResponse(okhttp3.Call call, Response response) {
                if (response.isSuccessful()) {

                    int returnValue;
                    String returnMessage;
                    JSONObject jsonObject;

                    // Response can be successfully received, but is it a valid response?
                    try {
                        assert response.body() != null;
                        // Malformed JSON or a missing Result, ReturnValue or ReturnValueMessage
                        // all land in the catch, which offers a retry of the same page.
                        jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception ex) {
                        activity.runOnUiThread(() -> retryAfterParseError(shopId));
                        return;
                    }

                    // 0 means success. For 3000 and 4000 the server's message is shown with no
                    // retry. Any other code shows the message with a retry of the same page.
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
                        .setListener(new ConfirmCancelCallback() {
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
                        .setListener(new ConfirmCancelCallback() {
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
                // Only a later page gets a retry dialog. A failed first page (-1) shows nothing.
                if (shopId != -1) {
                    AppUtils.serverErrorDialog(context)
                            .setListener(new ConfirmCancelCallback() {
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
                // As with a missing array, a non-2xx reply offers a retry only for pages after the
                // first.
                if (shopId != -1) {
                    AppUtils.serverErrorDialog(context)
                            .setListener(new ConfirmCancelCallback() {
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
                if (!isAdded()) // the map was left (for the list) before these shops came
                    return;
                int i, shopCount = 0;
                ArrayList<ShopItem> sub = ShopItem.parseList(shopsArray);

                // The shops are appended before their markers are made, so each title taken from
                // shopMarkerCount matches the shop's position in shops.
                shops.addAll(sub);

                if ((shopCount = sub.size()) == 0) {
                    // An empty first page shows the not-found text. An empty later page just means
                    // the previous full page was the last one.
                    if (shopId == -1) notFoundText.setVisibility(View.VISIBLE);
                } else {
                    for (i = 0; i < shopCount; i++) {
                        ShopItem item = sub.get(i);
                        addShopMarker(Integer.toString(shopMarkerCount), new GeoPoint(item.locationX, item.locationY));
                        shopMarkerCount++;
                    }

                    // A full page of 10 shops means more may follow; request the next page after the last one
                    if (shopCount == 10) {
                        // For example, a page of 10 whose last shop has shopId 57 triggers a
                        // request with ShopID 57. A page of 7 stops the paging.
                        lastShopId = sub.get(shopCount - 1).shopId;
                        loadShops(lastShopId);
                    }
                }
            }
        };

        AppUtils.client.newCall(request).enqueue(responseCallback);
    }

    @Override
    public void onResume() {
        // Forwards the fragment's lifecycle to the map view so it can resume and pause its own
        // work.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the map view when the fragment is destroyed.
        mapView.onDetach();
    }

    /**
     * Downloads one image URL off the main thread. Any exception results in null, which leaves the
     * default picture in place.
     */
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
                // Caches the bitmap on the shop so later taps on the same marker skip the
                // download.
                shop.image = bitmap;
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
