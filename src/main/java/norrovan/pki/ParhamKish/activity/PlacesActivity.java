/*
 * Shows places as either a list fragment or a map fragment inside R.id.frameLayout. Both are built
 * from the same five filter values held in this activity's fields: city id, the two city
 * coordinates, district id and category id. The first tap on the filters button fetches the city
 * and category arrays from GetShopsFilterInfo and then opens PlacesFilterDialog. A choice in that
 * dialog overwrites the fields, retitles the button and rebuilds the view currently on screen. The
 * two view buttons act as a toggle that shows only the hidden view's button, and the filter
 * callback reads that visibility to tell which view is current.
 */
package norrovan.pki.ParhamKish.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.ShopPickListener;
import norrovan.pki.ParhamKish.dialog.PlacesFilterDialog;
import norrovan.pki.ParhamKish.fragments.PlacesListFragment;
import norrovan.pki.ParhamKish.fragments.PlacesMapOSMFragment;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PlacesActivity extends AppCompatActivity {

    /**
     * Starting filter values for the first fragment; district and category stay -1 until the
     * filter dialog supplies a choice.
     */
    int cityId = 2198, districtId = -1, categoryId = -1;
    double cityLocationX = 36.398108, cityLocationY = 59.307404;
    /**
     * Set by a successful filter-info reply; only cityArray is tested for null, so once it is set,
     * later filter taps open the dialog without a request.
     */
    JSONArray cityArray, categoryArray;

    // UI elements
    Button filtersButton;
    /**
     * After onCreate only one of these is visible at a time; showFilterDialog reads
     * mapViewButton's visibility to know which fragment is on screen.
     */
    Button listViewButton, mapViewButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);

        // Buttons
        findViewById(R.id.btnBack).setOnClickListener(view -> this.onBackClick(view));
        filtersButton = findViewById(R.id.btnFilters);
        filtersButton.setOnClickListener(view -> this.onFiltersClick(view));
        listViewButton = findViewById(R.id.btnListView);
        mapViewButton = findViewById(R.id.btnMapView);
        listViewButton.setOnClickListener(view -> this.onListViewClick(view));
        mapViewButton.setOnClickListener(view -> this.onMapViewClick(view));
        // Open list screen in start
        listViewButton.performClick();
    }

    private void onBackClick(View v){
        finish();
    }

    /**
     * On the first tap the data is fetched, and the success path opens the dialog by itself, so
     * the user does not need to tap again.
     */
    private void onFiltersClick(View v){
        // If data is not available
        if (cityArray == null) {
            loadFilterInfo();
        }else
            showFilterDialog();
    }

    /**
     * Replaces the shown fragment with a new list fragment carrying the current filter values,
     * then swaps the toggles so that only the map button remains.
     */
    private void onListViewClick(View v){
        PlacesListFragment listFragment = new PlacesListFragment();
        Bundle args = new Bundle();
        args.putInt("CityID", cityId);
        args.putDouble("CityLocationX", cityLocationX);
        args.putDouble("CityLocationY", cityLocationY);
        args.putInt("DistrictID", districtId);
        args.putInt("CategoryID", categoryId);
        listFragment.setArguments(args);
        // Replace
        replaceFragment(listFragment);
        // Hide list button
        listViewButton.setVisibility(View.GONE);
        mapViewButton.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of onListViewClick: a new map fragment gets the same five arguments, and only the
     * list button stays visible afterwards.
     */
    private void onMapViewClick(View v){
        PlacesMapOSMFragment mapFragment = new PlacesMapOSMFragment();
        Bundle args = new Bundle();
        args.putInt("CityID", cityId);
        args.putDouble("CityLocationX", cityLocationX);
        args.putDouble("CityLocationY", cityLocationY);
        args.putInt("DistrictID", districtId);
        args.putInt("CategoryID", categoryId);
        mapFragment.setArguments(args);
        // Replace
        replaceFragment(mapFragment);
        // Hide map button
        listViewButton.setVisibility(View.VISIBLE);
        mapViewButton.setVisibility(View.GONE);
    }

    /**
     * The dialog receives the cached arrays and the current ids; callers reach this only after
     * cityArray has been loaded.
     */
    private void showFilterDialog(){
        PlacesFilterDialog dialog = new PlacesFilterDialog(PlacesActivity.this, cityArray,
                categoryArray, cityId, districtId, categoryId);
        dialog.setListener(new ShopPickListener() {
            @Override
            public void onShopSelected(int cityId, String cityName, double cityLocationX, double cityLocationY, int districtId, String districtName, int categoryId, String categoryName) {
                PlacesActivity.this.cityId = cityId;
                PlacesActivity.this.cityLocationX = cityLocationX;
                PlacesActivity.this.cityLocationY = cityLocationY;
                PlacesActivity.this.districtId = districtId;
                PlacesActivity.this.categoryId = categoryId;
                // Change button title
                String title = cityName + "، " + categoryName;
                filtersButton.setText(title);
                // Replace new fragment list
                Fragment fragment;
                // A visible map button means the list is on screen, so the list is rebuilt;
                // otherwise the map is rebuilt. Either way the user stays on the same view with
                // the new filters.
                if (mapViewButton.getVisibility() == View.VISIBLE)
                    fragment = new PlacesListFragment();
                else
                    fragment = new PlacesMapOSMFragment();
                Bundle args = new Bundle();
                args.putInt("CityID", PlacesActivity.this.cityId);
                args.putDouble("CityLocationX", PlacesActivity.this.cityLocationX);
                args.putDouble("CityLocationY", PlacesActivity.this.cityLocationY);
                args.putInt("DistrictID", PlacesActivity.this.districtId);
                args.putInt("CategoryID", PlacesActivity.this.categoryId);
                fragment.setArguments(args);
                // Replace
                replaceFragment(fragment);
            }

            // A reset from the dialog leaves the current filters and fragment unchanged.
            @Override
            public void onReset() {
            }
        }).show();
    }

    /**
     * commit schedules the swap on the main thread; every caller here runs on that thread.
     */
    private void replaceFragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    /**
     * Sends the request only when AppUtils reports a connection; otherwise, confirming the
     * no-connection dialog re-enters this method, so the user can keep retrying until online.
     */
    private void loadFilterInfo() {
        if (AppUtils.isConnected()) {
            fetchFilterInfo();
        } else
            AppUtils.noConnectionDialog(PlacesActivity.this)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            loadFilterInfo();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
    }

    private void fetchFilterInfo(){
        // The loading indicator is hidden by loadFilters once the reply has been parsed
        // successfully.
        AppUtils.showLoading(this, true);
        // Json data
        String authorization =
                "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";

        // Device details cached in AppUtils are inserted into the JSON text by plain
        // concatenation, as they stand.
        String requestContent ="{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" +  AppUtils.deviceManufacturer + "\","
                + "\"BrowserVersion\" : \"" +  AppUtils.deviceModel + "\","
                + "\"OS\" : \"Android\","
                + "\"OSVersion\" : \"" +  AppUtils.osVersion + "\","
                + "\"Resolution\" : \"" +  AppUtils.screenResolution + "\","
                + "\"IP\" : \"" +  AppUtils.ipAddress + "\","
                + "\"ReferalID\" :-11011"
                + "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestContent);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetShopsFilterInfo")
                .header("Authentication",
                        "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authorization)
                .post(body).build();

        // OkHttp calls both methods on a worker thread; showConnectionError, loadFilters and
        // showError are posted to the UI thread with runOnUiThread.
        Callback httpCallbacks = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showConnectionError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx HTTP status gets the same retry dialog as a network failure.
                if (response.isSuccessful()) {
                    JSONObject responseJson;
                    int returnValue;
                    String returnValueMessage;

                    // Try to get response body
                    try {
                        assert response.body() != null;
                        responseJson = new JSONObject(response.body().string());
                        returnValue = responseJson.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = responseJson.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        // Server problem
                        showConnectionError();
                        return;
                    }

                    // ReturnValue chooses the outcome: 0 stores the arrays and opens the dialog;
                    // 3000, 4000 and any other value show the server's message.
                    switch (returnValue) {
                        case 0://success
                            // Try to get cities and categories
                            try {
                                // The keys "Citys" and "Categorys" must match the reply's own
                                // spelling exactly.
                                cityArray = responseJson.getJSONArray("Citys");
                                categoryArray = responseJson.getJSONArray("Categorys");
                            } catch (Exception e) {
                                // Server problem
                                showConnectionError();
                                return;
                            }
                            // Show filter dialog
                            PlacesActivity.this.runOnUiThread(() -> loadFilters());
                            break;

                        case 3000://error
                            AppUtils.showErrorDialog(PlacesActivity.this, returnValueMessage);
                            break;

                        // For 4000 the message appears twice: once in an error dialog and once in
                        // a warning whose confirm retries the fetch.
                        case 4000:
                            AppUtils.showErrorDialog(PlacesActivity.this, returnValueMessage);
                            runOnUiThread(() -> showError(returnValueMessage));
                            break;

                        default:
                            runOnUiThread(() -> showError(returnValueMessage));
                            break;
                    }
                } else
                    showConnectionError();
            }

            // Runs on the UI thread, hides the loading indicator started in fetchFilterInfo, then
            // opens the dialog with the freshly stored arrays.
            private void loadFilters(){
                // Hide loading
                AppUtils.showLoading(PlacesActivity.this, false);
                // Load filter dialog
                showFilterDialog();
            }

            // Confirming runs loadFilterInfo again, which rechecks connectivity before fetching.
            private void showError(String message) {
                AppUtils.warningDialog(PlacesActivity.this, message, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadFilterInfo();
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
            }
        };

        //Call async :
        AppUtils.client.newCall(request).enqueue(httpCallbacks);
    }

    /**
     * Can be called from the network thread because it posts the dialog to the UI thread.
     */
    private void showConnectionError() {
        runOnUiThread(() -> showRetryDialog());
    }

    /**
     * Confirm restarts the fetch from loadFilterInfo; cancel leaves cityArray null, so the next
     * filters tap tries again.
     */
    private void showRetryDialog() {
        AppUtils.serverErrorDialog(PlacesActivity.this)
                .setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadFilterInfo();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font handling applies to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
