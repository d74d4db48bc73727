/*
 * Hosts the signed-in main screen. A bottom navigation bar swaps fragments into one frame, a side
 * drawer opens DetailActivity with a FragmentName extra, and the toolbar menu changes with the
 * selected tab. Tapping the drawer-header avatar runs a chain: a storage permission check, then
 * CropImageActivity for a result, then a connectivity check, then an asynchronous upload; when the
 * upload succeeds, the avatar is redrawn from the same encoded photo. The static selectedTab is
 * written on every bottom-bar selection and drives both the toolbar menu and back handling. The
 * activity also stores itself and its bottom bar in AppUtils statics so that other code can reach
 * them.
 */
package norrovan.pki.ParhamKish.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.ConfirmDialogCallback;
import norrovan.pki.ParhamKish.callbacks.DialogReadyCallback;
import norrovan.pki.ParhamKish.dialog.PermissionDialog;
import norrovan.pki.ParhamKish.dialog.QrCodeDialog;
import norrovan.pki.ParhamKish.dialog.YesNoDialog;
import norrovan.pki.ParhamKish.fragments.AccountsFragment;
import norrovan.pki.ParhamKish.fragments.ChargingWalletFragment;
import norrovan.pki.ParhamKish.fragments.HomeFragment;
import norrovan.pki.ParhamKish.fragments.InvoicesFilterFragment;
import norrovan.pki.ParhamKish.fragments.PaymentSearchFragment;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.ImageUtils;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {


    /**
     * Index of the current bottom tab, from 0 for home up to 4. It is static, so it outlives this
     * activity instance, and onCreateOptionsMenu and handleBackPress both read it.
     */
    public static int selectedTab = 0;

    /**
     * One reused intent for DetailActivity; every drawer or menu action overwrites its
     * FragmentName extra before starting it, so only the latest value is sent.
     */
    Intent detailIntent;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    CircleImageView userAvatar;
    private Handler handler;
    /**
     * Encoded image copied from AppUtils.photo after cropping; it is sent in the upload body and
     * decoded again by loadAvatar.
     */
    String encodedPhoto = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        detailIntent = new Intent(getBaseContext(), DetailActivity.class);

        // Makes this activity reachable from code outside it through a static field in AppUtils.
        AppUtils.mainActivity = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Handler bound to the main thread's looper, used to defer fragment transactions until the
        // bottom-bar selection callback has returned.
        handler = new Handler();

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nv_app);
        userAvatar = navigationView.getHeaderView(0).findViewById(R.id.imgUserMenu);
        userAvatar.setOnClickListener(this::onAvatarClicked);
        setupNavigationDrawer();
        // setupBottomNavigation stores the view in AppUtils.bottomNavigation, so it must run
        // before the home tab is selected below and before any drawer item selects a tab.
        setupBottomNavigation();

        // Home is selected programmatically only on a fresh start, which fires
        // onBottomItemSelected and loads HomeFragment. After recreation, the fragment manager
        // restores the fragment that was shown.
        if (savedInstanceState == null) {
            AppUtils.bottomNavigation.setSelectedItemId(R.id.nav_home);
        }
    }

    private void onAvatarClicked(View view) {
        checkStoragePermission();
    }

    private void checkStoragePermission() {
        // Cropping starts at once only when both storage permissions are already granted.
        // Otherwise an explanatory dialog comes first, and its ready callback dismisses it and
        // triggers the system request with code 2002.
        if (AppUtils.hasPermission(this, "READ_EXTERNAL_STORAGE")
                && AppUtils.hasPermission(this, "WRITE_EXTERNAL_STORAGE")) {
            startCropActivity();
        } else {
            new PermissionDialog(
                    this,
                    "\u062c\u0647\u062a \u062a\u063a\u06cc\u06cc\u0631 \u062a\u0635\u0648\u06cc\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644\u060c \u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u06a9\u0627\u0631\u062a \u062d\u0627\u0641\u0638\u0647 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0634\u0645\u0627 \u0645\u0648\u0631\u062f \u0646\u06cc\u0627\u0632 \u0645\u06cc \u0628\u0627\u0634\u062f. \u062f\u0631\u0635\u0648\u0631\u062a \u0645\u0648\u0627\u0641\u0642\u062a\u060c \u062f\u0631 \u0645\u0631\u062d\u0644\u0647 \u0628\u0639\u062f\u060c \u06af\u0632\u06cc\u0646\u0647 Allow \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f.")
                    .setListener(new DialogReadyCallback() {
                        @Override
                        public void onDialogReady(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                            // Request code 2002 is matched in onRequestPermissionsResult, which
                            // then continues into the crop screen.
                            androidx.core.app.ActivityCompat.requestPermissions(
                                    MainActivity.this,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2002);
                        }

                        @Override
                        public void onCleared() {

                        }
                    }).show();
        }
    }

    private void startCropActivity() {
        // Request code 1001 is matched in onActivityResult.
        startActivityForResult(new Intent(this, CropImageActivity.class), 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both results must be granted, in the order they were requested. A denial of either, or
        // an interrupted request with an empty result array, does nothing.
        if (requestCode == 2002 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startCropActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The image is read from the static AppUtils.photo; the returned intent is only checked
        // for being non-null alongside RESULT_OK.
        if (requestCode == 1001 && resultCode == RESULT_OK && intent != null) {
            encodedPhoto = AppUtils.photo;
            checkNetworkThenUpload();
        }
    }

    private void checkNetworkThenUpload() {
        // Retries by recursion: confirming the no-connection dialog re-enters this method, which
        // either uploads or shows the dialog again, while cancelling ends the chain.
        if (AppUtils.isConnected()) {
            uploadProfilePhoto();
        } else {
            AppUtils.noConnectionDialog(this).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    checkNetworkThenUpload();
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    private void uploadProfilePhoto() {
        AppUtils.showLoading(this, true);

        // The session token travels in the Authorization header as a small JSON object, while the
        // device details and the photo go in the POST body.
        String authentication_json = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String data_json = "{"
                + "\"MacAddress\" : \"" + AppUtils.macAddress + "\""
                + ",\"Browser\" : \"" + AppUtils.deviceManufacturer + "\""
                + ",\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\""
                + ",\"OS\" : \"Android\""
                + ",\"OSVersion\" : \"" + AppUtils.osVersion + "\""
                + ",\"Resolution\" : \"" + AppUtils.screenResolution + "\""
                + ",\"IP\" : \"" + AppUtils.ipAddress + "\""
                + ",\"Photo\" : \"" + encodedPhoto + "\"" + "}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, data_json);

        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/SetPhotoPorfile")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authentication_json)
                .post(body)
                .build();

        // OkHttp calls these methods on a background thread, so dialog work is posted with
        // runOnUiThread. Confirming any error or warning dialog restarts from the connectivity
        // check.
        Callback callback = new Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(this::showServerError);
            }

            private void showServerError() {
                AppUtils.serverErrorDialog(MainActivity.this).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkNetworkThenUpload();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                // The loading indicator is hidden as soon as any HTTP response arrives, whatever
                // its status.
                AppUtils.showLoading(MainActivity.this, false);

                if (response.isSuccessful()) {
                    JSONObject result;
                    int ReturnValue;
                    String ReturnValueMessage;

                    try {
                        assert response.body() != null;
                        // Any parse failure, including a missing Result object or field, is
                        // handled like a server error.
                        result = new JSONObject(response.body().string());
                        ReturnValue = result.getJSONObject("Result").getInt("ReturnValue");
                        ReturnValueMessage = result.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        runOnUiThread(this::showServerError);
                        return;
                    }

                    // ReturnValue 0 refreshes the avatar, and 3000 or 4000 show an error dialog
                    // with the server message. Any other value shows a warning whose confirm
                    // button retries the upload.
                    switch (ReturnValue) {
                        case 0: // آپلود موفق
                            runOnUiThread(this::onUploadSuccess);
                            break;
                        case 3000:
                        case 4000:
                            AppUtils.showErrorDialog(MainActivity.this, ReturnValueMessage);
                            break;
                        default: // خطای دیگر
                            runOnUiThread(() -> showWarning(ReturnValueMessage));
                            break;
                    }

                } else {
                    // A non-2xx HTTP status gets the same retryable server-error dialog as a
                    // transport failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.serverErrorDialog(MainActivity.this).setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    checkNetworkThenUpload();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        }
                    });
                }
            }

            private void onUploadSuccess() {
                loadAvatar();
            }

            private void showWarning(String ReturnValueMessage) {
                AppUtils.warningDialog(MainActivity.this, ReturnValueMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkNetworkThenUpload();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        };

        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Decodes encodedPhoto into the header avatar. On any decoding exception it falls back to a
     * default picture, chosen by comparing AppUtils.genderName with a fixed string.
     */
    private void loadAvatar() {
        try {
            userAvatar.setImageBitmap(ImageUtils.decodeBitmap(encodedPhoto));
        } catch (Exception ignored) {
            // در صورت بروز خطا، نمایش عکس پروفایل پیشفرض
            if (AppUtils.genderName.equals("\u062e\u0627\u0646\u0645")) {
                userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default_woman));
            } else {
                userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default_men));
            }
        }
    }

    private void setupNavigationDrawer() {
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        // The toggle links the toolbar's drawer icon to the drawer; zero is passed for both
        // content-description resources.
        androidx.appcompat.app.ActionBarDrawerToggle drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };

        // Tints the drawer icon white.
        drawerToggle.getDrawerArrowDrawable().setColor(Color.WHITE);
        drawerLayout.addDrawerListener(drawerToggle);
        // Sets the icon to match whether the drawer is currently open or closed.
        drawerToggle.syncState();
    }

    private boolean onDrawerItemSelected(MenuItem menuItem) {
        // The drawer always closes first. The home item goes through the bottom bar, so the tab
        // index and title stay set in one place; most other items open DetailActivity, which
        // learns which screen to show from the FragmentName extra.
        drawerLayout.closeDrawers();

        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                AppUtils.bottomNavigation.setSelectedItemId(R.id.nav_home);
                break;
            case R.id.nav_change_pass_app:
                detailIntent.putExtra("FragmentName", "ChangePassAppFragment");
                startActivity(detailIntent);
                break;
            case R.id.nav_profile:
                detailIntent.putExtra("FragmentName", "ProfileFragment");
                startActivity(detailIntent);
                break;
            case R.id.nav_setting:
                detailIntent.putExtra("FragmentName", "SettingFragment");
                startActivity(detailIntent);
                break;
            case R.id.nav_referrer:
                detailIntent.putExtra("FragmentName", "ReferrerFragment");
                startActivity(detailIntent);
                break;
            case R.id.nav_introduce_to_friends:
                detailIntent.putExtra("FragmentName", "IntroduceToFriendsFragment");
                startActivity(detailIntent);
                break;
            case R.id.nav_support:
                detailIntent.putExtra("FragmentName", "SupportFragment");
                startActivity(detailIntent);
                break;
            case R.id.nav_payment_point:
                detailIntent.putExtra("FragmentName", "PaymentFragment");
                startActivity(detailIntent);
                break;
            case R.id.nav_lottery:
                detailIntent.putExtra("FragmentName", "LotteryFragment");
                startActivity(detailIntent);
                break;
            case R.id.nav_logout:
                confirmLogout();
                break;
        }

        // Returning true marks the tapped drawer item as handled and shows it as selected.
        return true;
    }

    private void setupBottomNavigation() {
        AppUtils.bottomNavigation = findViewById(R.id.bottomNavigationView);
        AppUtils.bottomNavigation.setOnNavigationItemSelectedListener(this::onBottomItemSelected);
    }

    /**
     * Records the tab index, builds a new fragment instance on every selection, and picks the
     * toolbar title for the chosen item.
     */
    private boolean onBottomItemSelected(MenuItem item) {
        androidx.fragment.app.Fragment selectedFragment = null;
        String selectedTitle = null;

        switch (item.getItemId()) {
            case R.id.nav_home:
                selectedTab = 0;
                selectedFragment = new HomeFragment();
                selectedTitle = "نمونه من";
                break;
            case R.id.nav_charging_wallet:
                selectedTab = 1;
                selectedFragment = new ChargingWalletFragment();
                selectedTitle = "\u0634\u0627\u0631\u0698 \u06a9\u06cc\u0641 \u067e\u0648\u0644";
                break;
            case R.id.nav_accounts:
                selectedTab = 2;
                selectedFragment = new AccountsFragment();
                selectedTitle = "\u0645\u0648\u062c\u0648\u062f\u06cc";
                break;
            case R.id.nav_invoices:
                selectedTab = 3;
                selectedFragment = new InvoicesFilterFragment();
                selectedTitle = "\u0635\u0648\u0631\u062a\u062d\u0633\u0627\u0628";
                break;
            case R.id.nav_payment:
                selectedTab = 4;
                selectedFragment = new PaymentSearchFragment();
                selectedTitle = "\u067e\u0631\u062f\u0627\u062e\u062a\u06cc \u0628\u062f\u0648\u0646 \u06a9\u0627\u0631\u062a";
                break;
        }

        androidx.fragment.app.Fragment finalSelectedFragment = selectedFragment;
        // The transaction is posted to the handler so it runs after this listener returns, not
        // inside it.
        handler.post(() -> showFragment(finalSelectedFragment));

        getSupportActionBar().setTitle(selectedTitle);
        // Rebuilds the toolbar menu so onCreateOptionsMenu can show or hide items for the new
        // selectedTab.
        invalidateOptionsMenu();

        // Returning true lets the bottom bar mark the item as selected.
        return true;
    }

    private void showFragment(androidx.fragment.app.Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        assert fragment != null;
        // Replace removes whatever fragment was in the frame, so only one tab's fragment is
        // attached at a time.
        ft.replace(R.id.frameLayoutApp, fragment, "");
        ft.commit();
    }

    /**
     * Asks for confirmation; only the yes path dismisses the dialog and logs out.
     */
    private void confirmLogout() {
        new YesNoDialog(MainActivity.this, "\u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0647\u0633\u062a\u06cc\u062f\u061f").setListener(new ConfirmDialogCallback() {
            @Override
            public void onConfirmWithDialog(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
                logout();
            }

            @Override
            public void onNo() {

            }
        }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_main, menu);
        MenuItem action_update = menu.findItem(R.id.action_update);
        MenuItem action_back = menu.findItem(R.id.action_back);
        MenuItem action_customer_code = menu.findItem(R.id.action_customer_code);
        MenuItem action_events = menu.findItem(R.id.action_events);

        // The update item is shown only when AppUtils.updateAvailable is set. The home tab shows
        // the customer-code and events items, and every other tab shows a back item instead.
        if (!AppUtils.updateAvailable) {
            action_update.setVisible(false);
        }

        if (selectedTab == 0) {
            action_back.setVisible(false);
            action_customer_code.setVisible(true);
            action_events.setVisible(true);
        } else {
            action_back.setVisible(true);
            action_customer_code.setVisible(false);
            action_events.setVisible(false);
        }

        return true;
    }

    /**
     * On home, back leads to the logout confirmation; on any other tab it returns to home. So from
     * any other tab, two presses reach the logout prompt.
     */
    private void handleBackPress() {
        if (selectedTab == 0) {
            confirmLogout();
        } else {
            AppUtils.bottomNavigation.setSelectedItemId(R.id.nav_home);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle presses on the action bar menu items
        switch (item.getItemId()) {
            case R.id.action_update:
                // Opens AppUtils.referralLink in a viewing app and finishes this activity.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.referralLink));
                startActivity(browserIntent);
                finish();
                break;
            case R.id.action_customer_code:
                // The QR dialog opens only once AppUtils.barcodeImage has been set; it shows the
                // gender name, first and last name, and customer id.
                if (AppUtils.barcodeImage != null) {
                    new QrCodeDialog(
                            this,
                            AppUtils.barcodeImage,
                            AppUtils.genderName + " " + AppUtils.firstName + " " + AppUtils.lastName,
                            "\u0634\u0646\u0627\u0633\u0647 \u0645\u0634\u062a\u0631\u06cc : " + AppUtils.customerId
                    ).show();
                }
                break;
            case R.id.action_events:
                detailIntent.putExtra("FragmentName", "EventsFragment");
                startActivity(detailIntent);
                break;
            case R.id.action_back:
                handleBackPress();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first; otherwise it takes the same path as the toolbar back
        // item. Returning true prevents the default behaviour of finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                handleBackPress();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the login screen, clears the stored session through AppUtils, and finishes so that
     * this screen is not left on the back stack.
     */
    private void logout() {
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        drawerLayout.closeDrawers();
        AppUtils.clearSession();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font handling applies to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
