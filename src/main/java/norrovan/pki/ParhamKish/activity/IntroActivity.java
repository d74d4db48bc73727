/*
 * Shows an introductory image slider loaded from a remote service, then hands off to the login
 * screen. onCreate binds the views and calls checkNetworkAndLoad, which either posts the request
 * or shows a retry dialog. The OkHttp callback parses the reply off the main thread, stores the
 * slider array in trainingSliderItems and posts setupSlider back to the UI thread. setupSlider
 * fills the flipper and wires the buttons and swipes, and the adapter's listener uses slideCount
 * to drive button visibility and the dot indicator. Both skip and start open login and finish this
 * activity.
 */
package norrovan.pki.ParhamKish.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.IntroAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.SwipeGestureListener;
import norrovan.pki.ParhamKish.model.ImageInfo;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class IntroActivity extends AppCompatActivity {

    
    /**
     * The flipper's displayed child index is the current slide; swipes, the next button and the
     * back key all move it.
     */
    AdapterViewFlipper sliderFlipper;
    Button nextButton;
    Button skipButton;
    Button startButton;
    private LinearLayout dotsLayout;
    /**
     * Number of slides, set in setupSlider. Swipe bounds, last-slide detection and the dot count
     * all read it, so it stays 0 until the request succeeds.
     */
    int slideCount;
    /**
     * Written on the OkHttp callback thread before onSuccess is posted, and read by setupSlider on
     * the UI thread afterward.
     */
    JSONArray trainingSliderItems;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        sliderFlipper = findViewById(R.id.avfMain);
        nextButton = findViewById(R.id.btnNext);
        skipButton = findViewById(R.id.btnSkip);
        startButton = findViewById(R.id.btnStart);
        dotsLayout = findViewById(R.id.layoutDots);

        // Skip is wired here so it works even while loading; next and start are wired only once
        // slides exist.
        skipButton.setOnClickListener(this::skipIntro);
        checkNetworkAndLoad();
    }

    private void skipIntro(View v) {
        goToLogin();
    }


    /**
     * Each retry dialog's confirm calls this method again, so the user can keep retrying until a
     * connection appears; cancel does nothing further.
     */
    private void checkNetworkAndLoad() {
        if(AppUtils.isConnected()) {
            requestTrainingSlider();
        } else {
            AppUtils.noConnectionDialog(this)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            checkNetworkAndLoad();
                        }
                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
        }
    }


    private void requestTrainingSlider() {
        // Only the success path hides this loading indicator in this class.
        AppUtils.showLoading(IntroActivity.this, true);

        // The session token is sent as a small JSON object in the Authorization header rather than
        // as a bare value.
        String tokenHeader = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // The body is built by string concatenation from device fields held in AppUtils, each
        // inserted as is between quotes.
        String json = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                "\"ShopeID\" : 11011}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);

        Request request = new Request.Builder()
                .url("https://api.example/ClubAPI/GetTrainingSlider")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", tokenHeader)
                .post(body)
                .build();

        // OkHttp runs these methods off the main thread, so every dialog or view change is posted
        // through runOnUiThread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Inside the anonymous Callback, this refers to the Callback itself, so these
                // method references resolve to its private helpers below.
                runOnUiThread(this::showServerError);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    JSONObject data;
                    int returnValue;
                    String returnValueMessage;

                    // ReturnValue and ReturnValueMessage are read together. If the body, the
                    // Result object or either field is missing, the parse error dialog is shown
                    // instead.
                    try {
                        assert response.body() != null;
                        data = new JSONObject(response.body().string());
                        returnValue = data.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = data.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        runOnUiThread(this::showParseError);
                        return;
                    }

                    // Zero means success. Any other value shows the server's message in a warning
                    // dialog whose confirm retries the load.
                    if (returnValue == 0) {
                        try {
                            // A reply with ReturnValue 0 but no TrainingSlider array gets the
                            // generic server error dialog with retry.
                            trainingSliderItems = data.getJSONArray("TrainingSlider");
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.serverErrorDialog(IntroActivity.this)
                                            .setListener(new ConfirmCancelCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    checkNetworkAndLoad();
                                                }
                                                @Override
                                                public void onCancel() {
                                                }
                                            })
                                            .show();
                                }
                            });
                            return;
                        }
                        runOnUiThread(this::onSuccess);
                    } else {
                        runOnUiThread(() -> showResultError(returnValueMessage));
                    }
                } else {
                    // A non-2xx HTTP status gets the same retry dialog as a transport failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.serverErrorDialog(IntroActivity.this)
                                    .setListener(new ConfirmCancelCallback() {
                                        @Override
                                        public void onConfirm() {
                                            checkNetworkAndLoad();
                                        }
                                        @Override
                                        public void onCancel() {
                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }

            // The slider is built before the loading indicator is hidden, so the slides are in
            // place when it disappears.
            private void onSuccess() {
                setupSlider();
                AppUtils.showLoading(IntroActivity.this, false);
            }

            private void showResultError(String returnValueMessage) {
                AppUtils.warningDialog(IntroActivity.this, returnValueMessage, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                checkNetworkAndLoad();
                            }
                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void showParseError() {
                AppUtils.serverErrorDialog(IntroActivity.this)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                checkNetworkAndLoad();
                            }
                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void showServerError() {
                AppUtils.serverErrorDialog(IntroActivity.this)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                checkNetworkAndLoad();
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


    @SuppressLint("ClickableViewAccessibility")
    private void setupSlider() {
        // ImageInfo.parseList turns the JSON array into slide models; its size fixes slideCount
        // for all later bounds checks.
        ArrayList<ImageInfo> slidesList = ImageInfo.parseList(trainingSliderItems);
        slideCount = slidesList.size();

        IntroAdapter slidesAdapter = new IntroAdapter(this, slidesList)
                .setIntroListener(this::onSlideChanged);

        sliderFlipper.setAdapter(slidesAdapter);
        nextButton.setOnClickListener(this::onNextClicked);
        startButton.setOnClickListener(this::onStartClicked);

        // Slides advance only by user action, never on a timer.
        sliderFlipper.setAutoStart(false);
        sliderFlipper.setOnTouchListener(new SwipeGestureListener(this) {
            @Override
            public void onSwipeLeft() {
                // Example with 3 slides: at index 2 a left swipe is ignored, and at index 1 it
                // moves to 2.
                if (sliderFlipper.getDisplayedChild() < slideCount - 1) {
                    sliderFlipper.showNext();
                }
            }

            @Override
            public void onSwipeRight() {
                // Likewise, a right swipe on the first slide is ignored.
                if (sliderFlipper.getDisplayedChild() > 0) {
                    sliderFlipper.showPrevious();
                }
            }
        });

    }

    /**
     * Called with the index the adapter reports. On the last slide, next and skip hide and start
     * shows; otherwise it is the reverse. INVISIBLE keeps the buttons' space, so the layout does
     * not shift.
     */
    private void onSlideChanged(int index) {
        if(index == slideCount - 1) {
            nextButton.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.VISIBLE);

        } else {
            nextButton.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.INVISIBLE);
        }

        updateDots(index);
    }

    private void onNextClicked(View view) {
        // Unlike the swipe handler, this has no bounds check; it relies on onSlideChanged hiding
        // the next button on the last slide.
        sliderFlipper.showNext();
    }

    private void onStartClicked(View v) {
        goToLogin();
    }

    /**
     * Rebuilds every dot on each call rather than recoloring the existing ones. With 4 slides and
     * currentSlide 1, it adds four dots, the second in the active color.
     */
    private void updateDots(int currentSlide) {
        dotsLayout.removeAllViews();
        TextView[] dots = new TextView[slideCount];

        for (int i = 0; i < slideCount; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(32);

            if (i == currentSlide)
                dots[i].setTextColor(getResources().getColor(R.color.introDotsActive));
            else
                dots[i].setTextColor(getResources().getColor(R.color.introDotsInactive));

            dotsLayout.addView(dots[i]);
        }
    }


    /**
     * finish removes this activity from the back stack, so pressing back from login does not
     * return to the intro.
     */
    private void goToLogin() {
        startActivity(new Intent(IntroActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: it steps the flipper back one slide and never reaches the
        // default handling that would close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sliderFlipper.showPrevious();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
