/*
 * Draws the shops for the city and category given in the fragment arguments as markers on an
 * osmdroid map centred on the city. Tapping a marker shows a card with that shop's name,
 * description and image. onCreateView sets up the map and card views, then loadShops(-1) starts
 * the same paged GetShops request the list screen uses. Paging here does not wait for the user:
 * each page of exactly 10 shops immediately requests the next, until a shorter page arrives. Each
 * marker's title is the index of its shop in shops, which is how a tap finds its data.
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
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.ShopItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class PlacesMapOSMFragment extends Fragment {
    private Context context;
    private Activity activity;
    View rootView;

    private MapView mapView;
    /**
     * The marker currently drawn with the selected icon. It is null until the first tap.
     */
    private Marker selectedMarker;
    /**
     * Number of markers added so far, used as the next marker's title. After each page is drawn it
     * equals shops.size(), which keeps titles valid as indexes into shops.
     */
    private int markerCount = 0;

    private CardView cardView;
    private ImageView itemImage;
    private TextView itemLine1;
    private TextView itemLine2;
    private TextView notFoundText;

    private ArrayList<ShopItem> shops;
    /**
     * Id of the last shop in the most recent full page, sent unchanged as ShopID for the next
     * page.
     */
    private int lastShopId;

    private int cityId;                  // From fragment arguments
    /**
     * cityX is passed to GeoPoint as latitude and cityY as longitude.
     */
    private double cityX, cityY;         // From fragment arguments
    /**
     * Set to -1 when arguments are present and sent as DistrictID with every request.
     */
    private int districtId;
    private int categoryId;              // From fragment arguments

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_places_map_osm, container, false);
        activity = getActivity();
        this.context = getContext();

        // Load the osmdroid configuration
        Configuration.getInstance().load(this.context,
                PreferenceManager.getDefaultSharedPreferences(this.context));

        mapView = rootView.findViewById(R.id.mapView);
        // MAPNIK is the standard OpenStreetMap tile source. Multi-touch controls enable pinch
        // zoom.
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        mapView.setClickable(true);

        if (getArguments() != null) {
            cityId = getArguments().getInt("CityID");
            cityX = getArguments().getDouble("CityLocationX");
            cityY = getArguments().getDouble("CityLocationY");
            districtId = -1;
            categoryId = getArguments().getInt("CategoryID");
        }

        //Set Map Params and Center
        IMapController mapController = mapView.getController();
        // Zoom 15, centred on the city. Without arguments both coordinates stay 0.
        mapController.setZoom(15f);
        GeoPoint center = new GeoPoint(cityX, cityY);
        mapController.setCenter(center);
        mapController.animateTo(center);

        shops = new ArrayList<>();

        cardView = rootView.findViewById(R.id.cvItem);
        itemImage = rootView.findViewById(R.id.imgItemImage);
        itemLine1 = rootView.findViewById(R.id.tvItemLine1);
        itemLine2 = rootView.findViewById(R.id.tvItemLine2);
        // Lets a long description scroll inside the card.
        itemLine2.setMovementMethod(new ScrollingMovementMethod());
        cardView.setOnClickListener(this::onCardClick);
        // The card starts hidden and only becomes visible in onMarkerTap, which also sets
        // selectedMarker, so onCardClick always has a marker to reset.
        cardView.setVisibility(View.INVISIBLE);

        notFoundText = rootView.findViewById(R.id.tvItemNotFound);

        loadShops(-1);
        return rootView;
    }

    /**
     * Hides the card and gives the selected marker its normal icon again. selectedMarker keeps its
     * value, so the next tap resets it once more.
     */
    private void onCardClick(View v) {
        cardView.setVisibility(View.INVISIBLE);
        selectedMarker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man));
    }

    /**
     * The title carries the marker's index into shops; onMarkerTap parses it back.
     */
    private void addMarker(String title, GeoPoint point) {
        final Marker marker = new Marker(this.mapView);
        marker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man));
        marker.setTitle(title);
        marker.setPosition(point);
        // Anchor (0.5, 1.0) puts the bottom centre of the icon on the point, so the tip of the pin
        // marks the shop.
        marker.setAnchor(0.5f, 1.0f);
        marker.setOnMarkerClickListener((clickedMarker, view) -> onMarkerTap(marker, clickedMarker, view));
        // add the marker
        this.mapView.getOverlays().add(marker);
    }

    /**
     * Moves the highlight from the previous marker to the tapped one, parses the tapped marker's
     * title back to a shops index, and fills the card. Example: the third shop of the second page
     * has title "12", so shops.get(12) supplies its text. The default image is set first so the
     * previous shop's picture is replaced at once. A cached bitmap is used directly; otherwise
     * ShopImageLoader fetches imageUrl. Returning false reports the tap as not consumed by this
     * listener.
     */
    private boolean onMarkerTap(Marker marker, Marker clickedMarker, MapView view) {
        if (selectedMarker != null)
            selectedMarker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man));
        selectedMarker = clickedMarker;
        clickedMarker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man_selected));

        int index = Integer.parseInt(clickedMarker.getTitle());
        ShopItem shopItem = shops.get(index);
        itemLine1.setText(shopItem.name);
        itemLine2.setText(shopItem.description);
        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_shops_list_default));
        if (shopItem.image != null) {
            itemImage.setImageBitmap(shopItem.image);
        } else {
            ShopImageLoader loader = new ShopImageLoader(itemImage, shopItem);
            loader.execute(shopItem.imageUrl);
        }
        cardView.setVisibility(View.VISIBLE);
        marker.setPosition(clickedMarker.getPosition());
        return false;
    }

    /**
     * Downloads one shop image on a background thread. Back on the UI thread it shows the image in
     * the card and stores it on the ShopItem, so later taps on that shop skip the download.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShopImageLoader extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        ShopItem shop;

        ShopImageLoader(ImageView imageView, ShopItem shop) {
            this.imageView = imageView;
            this.shop = shop;
        }

        @Override
        protected Bitmap doInBackground(String... uri) {
            String urlDisplay = uri[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urlDisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            setShopImage(result);
        }

        /**
         * A null result leaves the default image in place and caches nothing, so the next tap on
         * that shop tries again.
         */
        protected void setShopImage(Bitmap result) {
            if (result != null) {
                shop.image = result;
                imageView.setImageBitmap(result);
            }
        }
    }

    /**
     * The same connectivity check as the list screen. Confirm retries with the same id; cancel
     * does nothing, which also ends loading of any further pages.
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
     * Builds the same GetShops request as the list screen. No loading indicator is shown; markers
     * simply appear as pages arrive.
     */
    private void requestShops(final int lastShopId) {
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
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on OkHttp's thread, so the dialog is posted to the UI thread.
                activity.runOnUiThread(() -> showNetworkErrorDialog(lastShopId));
            }

            // Offers a retry of the same page through loadShops.
            private void showNetworkErrorDialog(final int lastShopId) {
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
                // Check For Unsuccessful Response
                if (!response.isSuccessful()) {
                    activity.runOnUiThread(() -> showConnectionDialog(lastShopId));
                    return;
                }

                // Check For Request Result
                JSONObject result;
                int returnValue;
                String errorMessage;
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
                    // 0 is success, with the shops in the top-level Shops array.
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
                    // Codes 3000 and 4000 show the server's message with no retry, which ends the
                    // page chain.
                    case 3000:
                        AppUtils.showErrorDialog(activity, errorMessage);
                        break;

                    case 4000:
                        AppUtils.showErrorDialog(activity, errorMessage);
                        break;

                    // Any other code shows the message as a warning whose confirm button retries
                    // this page.
                    default:
                        activity.runOnUiThread(() -> showServerMessage(errorMessage, lastShopId));
                        break;
                }
            }

            private void showParseErrorDialog(final int lastShopId) {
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

            // The retry dialog appears only for a later page. For the first page (-1), a missing
            // Shops array shows nothing.
            private void showShopsErrorDialog(final int shopId) {
                if (shopId != -1)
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

            // The shops are added to shops before any marker is created, so each marker's title is
            // a valid index by the time it can be tapped.
            private void showShops(JSONArray shopsJson, final int lastShopId) {
                if (!isAdded()) // the map was left (for the list) before these places came
                    return;
                ArrayList<ShopItem> templist = ShopItem.parseList(shopsJson);

                // Call for Update Shops;
                PlacesMapOSMFragment.this.shops.addAll(templist);

                int size = templist.size();
                // An empty first page shows the not-found text. An empty later page adds nothing
                // and ends paging, because its size is not 10.
                if (size == 0) {
                    if (lastShopId == -1) {
                        notFoundText.setVisibility(View.VISIBLE);
                        return;
                    }

                } else {
                    // Example: with markerCount at 10 after the first page, a second page of 3
                    // shops gets markers "10", "11" and "12", matching shops indexes 10 to 12.
                    for (int i = 0; i < size; i++) {
                        ShopItem shop = templist.get(i);
                        String id = Integer.toString(markerCount);
                        GeoPoint point = new GeoPoint(shop.locationX, shop.locationY);
                        addMarker(id, point);
                        ++markerCount;
                    }
                }
                // A full page chains straight into the next request using the last shop's id.
                // Unlike the list screen, no 1 is added. Any shorter page ends the chain.
                if (size == 10) {
                    PlacesMapOSMFragment.this.lastShopId = templist.get(size - 1).shopId;
                    loadShops(PlacesMapOSMFragment.this.lastShopId);
                }
            }

            // Shows the server's message as a warning. Confirming reruns the same page.
            private void showServerMessage(String errorMessage, final int shopId) {
                AppUtils.warningDialog(activity, errorMessage, true)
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

            // As in showShopsErrorDialog, only a later page gets a retry dialog after a
            // non-success HTTP status.
            private void showConnectionDialog(final int shopId) {
                if (shopId != -1)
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
        };
        AppUtils.client.newCall(request).enqueue(callback);
    }


    /**
     * Forwards the fragment's resume to the MapView, as osmdroid expects its host to do.
     */
    @Override
    public void onResume() {
        this.mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Forwards the fragment's pause to the MapView.
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Detaches the MapView once the fragment is destroyed.
        super.onDestroy();
        this.mapView.onDetach();
    }
}
