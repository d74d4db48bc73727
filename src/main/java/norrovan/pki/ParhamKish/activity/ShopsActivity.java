/*
 * Shows shops either as a list or on a map by swapping one fragment into the frame layout, and
 * lets the user narrow them by city, district and category through a filter dialog. The filter
 * fields are shared state: every fragment is built from the current city, coordinates, district
 * and category, and a dialog selection overwrites them before the visible fragment is rebuilt.
 * Filter choices are fetched from the server only on the first filter tap; once cities is set,
 * later taps open the dialog directly. Network and server failures show dialogs whose confirm
 * button restarts loadFilterInfo, so every retry goes through the same connection check.
 */
package norrovan.pki.ParhamKish.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.dialog.ShopFilterDialog;
import norrovan.pki.ParhamKish.fragments.ShopsListFragment;
import norrovan.pki.ParhamKish.fragments.ShopsMapOSMFragment;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.ShopSelectListener;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShopsActivity extends AppCompatActivity {

    /**
     * Both arrays are filled from the server's filter response; a null cities is how
     * onFiltersClick decides that the info still has to be fetched.
     */
    JSONArray cities, categories;
    /**
     * Current filter, passed to every fragment; district and category start at -1 and keep that
     * value until the filter dialog reports a selection.
     */
    int cityId = 2198, districtId = -1, categoryId = -1;
    /**
     * Coordinates of the selected city, sent to fragments under the keys CityLocationX and
     * CityLocationY and replaced by the values the filter dialog reports.
     */
    double cityLatitude = 36.398108, cityLongitude = 59.307404;
    Button filtersButton;
    /**
     * Only one of the two view buttons is visible at a time, the one that switches away from the
     * fragment on screen; openFilterDialog reads this visibility to tell which view is active.
     */
    Button listViewButton;
    Button mapViewButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops);
        findViewById(R.id.btnBack).setOnClickListener(this::onBackClick);
        filtersButton = findViewById(R.id.btnFilters);
        filtersButton.setOnClickListener(this::onFiltersClick);
        listViewButton = findViewById(R.id.btnListView);
        mapViewButton = findViewById(R.id.btnMapView);
        listViewButton.setOnClickListener(this::onListViewClick);
        mapViewButton.setOnClickListener(this::onMapViewClick);
        // Shows the list view first by running the same handler a tap would, which also sets the
        // starting button visibility.
        listViewButton.performClick();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onFiltersClick(View view) {
        // The first tap fetches filter info, and the dialog opens when it arrives; later taps
        // reuse the loaded arrays.
        if (cities == null)
            loadFilterInfo();
        else
            openFilterDialog();
    }

    /**
     * Replaces the frame with a list fragment for the current filter, then hides the list button
     * and shows the map button so the user can switch.
     */
    private void onListViewClick(View view) {
        ShopsListFragment fragment = new ShopsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CityID", cityId);
        bundle.putDouble("CityLocationX", cityLatitude);
        bundle.putDouble("CityLocationY", cityLongitude);
        bundle.putInt("DistrictID", districtId);
        bundle.putInt("CategoryID", categoryId);
        fragment.setArguments(bundle);
        showFragment(fragment);
        listViewButton.setVisibility(View.GONE);
        mapViewButton.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of onListViewClick for the map; the two handlers and the dialog callback build
     * identical bundles, so a new argument key must be added in all three places.
     */
    private void onMapViewClick(View view) {
        ShopsMapOSMFragment fragment = new ShopsMapOSMFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CityID", cityId);
        bundle.putDouble("CityLocationX", cityLatitude);
        bundle.putDouble("CityLocationY", cityLongitude);
        bundle.putInt("DistrictID", districtId);
        bundle.putInt("CategoryID", categoryId);
        fragment.setArguments(bundle);
        showFragment(fragment);
        listViewButton.setVisibility(View.VISIBLE);
        mapViewButton.setVisibility(View.GONE);
    }

    private void openFilterDialog() {
        // The loaded arrays and current ids go to the dialog, and the user's choice comes back
        // through onShopSelected.
        new ShopFilterDialog(this, cities, categories, cityId, districtId, categoryId).setListener(new ShopSelectListener() {
            @Override
            public void onShopSelected(int cityID, String cityName, double cityLocationX, double cityLocationY, int districtID, String districtName, int catID, String catName) {
                // The selection is stored first so the bundle below and any later view switch use
                // the new filter.
                cityId = cityID;
                cityLatitude = cityLocationX;
                cityLongitude = cityLocationY;
                districtId = districtID;
                categoryId = catID;
                // The button label joins the city and category names with a comma; the district
                // name is not shown.
                String text =cityName +"، "+ catName;
                filtersButton.setText(text);
                Fragment fragment;
                // A visible map button means the list is on screen, so the view the user is
                // already in is rebuilt with the new arguments rather than switched.
                if (mapViewButton.getVisibility() == View.VISIBLE) {
                    fragment = new ShopsListFragment();
                } else {
                    fragment = new ShopsMapOSMFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("CityID", cityId);
                bundle.putDouble("CityLocationX", cityLatitude);
                bundle.putDouble("CityLocationY", cityLongitude);
                bundle.putInt("DistrictID", districtId);
                bundle.putInt("CategoryID", categoryId);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }

            // Reset does nothing here; the current filter and button label stay as they were.
            @Override
            public void onReset() {
            }
        }).show();
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment is in frameLayout, so only one view exists at a time;
        // nothing is added to the back stack, so Back does not step between views.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    /**
     * Loads shop filter info from internet, or
     * shows a no-connection dialog that retries when confirmed.
     */
    private void loadFilterInfo() {
        // Without a connection a dialog is shown, and its confirm calls this method again, so the
        // check repeats until there is a connection or the user cancels.
        if (AppUtils.isConnected())
            requestShopsFilterInfo();
        else
            AppUtils.noConnectionDialog(this)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            loadFilterInfo();
                        }

                        @Override
                        public void onCancel() {
                            //empty as no action is needed
                        }
                    }).show();
    }

    /**
     * Requests the shop filter info from the server
     * and opens the filter dialog once it has been loaded.
     */
    private void requestShopsFilterInfo() {
        // The loading indicator stays up until onFilterInfoLoaded hides it.
        AppUtils.showLoading(this, true);
        // The session token from AppUtils is sent in the Authorization header as a small JSON
        // object.
        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // Device details come from AppUtils, where SplashActivity stored them during its version
        // check, plus a fixed ReferalID.
        String requestContent = "{\"MacAddress\" : \"" + AppUtils.macAddress
                + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer
                + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel
                + "\",\"OS\" : \"Android\",\"OSVersion\" : \"" + AppUtils.osVersion
                + "\",\"Resolution\" : \"" + AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\",\"ReferalID\" :11011}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestContent);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetShopsFilterInfo")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authToken)
                .post(body).build();
        // OkHttp calls these methods on a background thread, so UI work is posted with
        // runOnUiThread; the private helpers below are reached only through those posts.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(this::showNetworkError);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int returnValue;
                String returnValueMessage;
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    try {
                        assert response.body() != null;
                        jsonObject = new JSONObject(response.body().string());
                        // Status code and message both sit under Result; a missing key or
                        // malformed body lands in the catch and shows the retry dialog.
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        runOnUiThread(this::showServerError);
                        return;
                    }
                    // 0 means the filter arrays are present; other codes lead to the server's
                    // message being shown to the user.
                    switch (returnValue) {
                        case 0:
                            try {
                                // Keys must match the server response exactly, including the
                                // spellings Citys and Categorys.
                                cities = jsonObject.getJSONArray("Citys");
                                categories = jsonObject.getJSONArray("Categorys");
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.serverErrorDialog(ShopsActivity.this)
                                                .setListener(new ConfirmCancelCallback() {
                                                    @Override
                                                    public void onConfirm() {
                                                        loadFilterInfo();
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        //empty as no action is needed
                                                    }
                                                }).show();
                                    }
                                });
                                return;
                            }
                            // The dialog opens only after both arrays are stored, because
                            // openFilterDialog passes them straight to it.
                            runOnUiThread(this::onFilterInfoLoaded);
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(ShopsActivity.this, returnValueMessage);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(ShopsActivity.this, returnValueMessage);
                        default:
                            runOnUiThread(() -> onFilterInfoError(returnValueMessage));
                    }
                } else {
                    // A non-success HTTP status gets the same retry dialog as an unreadable body.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.serverErrorDialog(ShopsActivity.this)
                                    .setListener(new ConfirmCancelCallback() {
                                        @Override
                                        public void onConfirm() {
                                            loadFilterInfo();
                                        }

                                        @Override
                                        public void onCancel() {
                                            //empty as no action is needed
                                        }
                                    }).show();
                        }
                    });
                }
            }

            // Used for transport failures such as timeouts; confirming restarts from the
            // connection check.
            private void showNetworkError() {
                AppUtils.serverErrorDialog(ShopsActivity.this)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadFilterInfo();
                            }

                            @Override
                            public void onCancel() {
                                //empty as no action is needed
                            }
                        }).show();
            }

            private void showServerError() {
                AppUtils.serverErrorDialog(ShopsActivity.this)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadFilterInfo();
                            }

                            @Override
                            public void onCancel() {
                                //empty as no action is needed
                            }
                        }).show();
            }

            // Hides the loading indicator started in requestShopsFilterInfo, then opens the dialog
            // with the freshly loaded arrays.
            private void onFilterInfoLoaded() {
                AppUtils.showLoading(ShopsActivity.this, false);
                openFilterDialog();
            }

            // The server's message is shown in a warning dialog whose confirm retries the whole
            // load.
            private void onFilterInfoError(String errorMessage) {
                AppUtils.warningDialog(ShopsActivity.this, errorMessage, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadFilterInfo();
                            }

                            @Override
                            public void onCancel() {
                                //empty as no action is needed
                            }
                        }).show();
            }
        };
        // Uses the shared client built in SplashActivity, with its 15-second limits and API_BASE
        // interceptor; enqueue returns at once and the callback runs later.
        AppUtils.client.newCall(request).enqueue(callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so this activity's views get the app's custom
        // font.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
