/*
 * Shows a paged list of events fetched from the GetEvents endpoint, and opens a detail screen when
 * an event is tapped. onCreateView builds the list and then calls loadEvents(-1) for the first
 * page; -1 marks that first request, which uses the full-screen loading indicator, while later
 * pages use the inline progressBar. Each load checks connectivity first, then requestEvents posts
 * device details and an EventID through OkHttp on a background thread, and the callback moves
 * every view change onto the main thread with runOnUiThread. Paging state lives in items, adapter
 * and lastEventId. The scroll listener is detached while a page loads and is reattached only after
 * a full page of 10 arrives, so scrolling starts at most one page request at a time.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.adapter.EventAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.Event;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import static norrovan.pki.ParhamKish.others.AppUtils.deviceModel;
import static norrovan.pki.ParhamKish.others.AppUtils.osVersion;
import static norrovan.pki.ParhamKish.others.AppUtils.ipAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.JSON_MEDIA_TYPE;
import static norrovan.pki.ParhamKish.others.AppUtils.macAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.deviceManufacturer;
import static norrovan.pki.ParhamKish.others.AppUtils.screenResolution;
import static norrovan.pki.ParhamKish.others.AppUtils.isConnected;
import static norrovan.pki.ParhamKish.others.AppUtils.noConnectionDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.serverErrorDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.sessionToken;
import static norrovan.pki.ParhamKish.others.AppUtils.showErrorDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.showLoading;
import static norrovan.pki.ParhamKish.others.AppUtils.warningDialog;

public class EventsFragment extends Fragment {

    /**
     * Inflated layout; showEvents looks up tvItemNotFound through it after the request returns.
     */
    View rootView;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    private EventAdapter adapter;
    /**
     * Backing list handed to the adapter; the first page replaces it, and later pages append to
     * this same instance so notifyDataSetChanged shows the new rows.
     */
    private ArrayList<Event> items;
    private Context context;
    private Activity activity;
    /**
     * Event id of the last item in the most recent full page; the next page is requested with this
     * value minus one.
     */
    private int lastEventId;
    /**
     * Inline indicator for later pages; the first page uses showLoading instead.
     */
    private ProgressBar progressBar;

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------   onCreateView   --------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_events, container, false);

        // Kept in a field because the OkHttp callback needs an Activity for runOnUiThread and for
        // the error dialogs.
        activity = getActivity();
        context = getContext();

        // Must run before loadEvents, because showEvents and requestEvents use recyclerView,
        // scrollListener and progressBar, which are set up here.
        setupRecyclerView();
        loadEvents(-1);

        return rootView;

    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------   setupRecyclerView   ---------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void setupRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        progressBar = rootView.findViewById(R.id.progressBar);

        // Starts empty, and stays the empty list when the first page returns no events.
        items = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.rvMain);
        // Tells RecyclerView that its own size does not change with the adapter's contents, so
        // item changes don't force it to measure itself again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // Loads the next page once the list can't scroll further down
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Direction 1 means downward, so this is true once the last row is fully in view.
                // Because this fires on every scroll-state change, the listener is removed first
                // so that one bottom reach starts only one request.
                if (!recyclerView.canScrollVertically(1)) {
                    EventsFragment.this.recyclerView.removeOnScrollListener(scrollListener);
                    // Example: if the last full page ended with event id 57, this requests EventID
                    // 56. showEvents re-adds the listener only if that page is full.
                    loadEvents(lastEventId - 1);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------   loadEvents   ----------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void loadEvents(final int eventId) {

        // When offline, the dialog's confirm retries with the same eventId, which checks
        // connectivity again; cancel does nothing.
        if (isConnected()) {
            requestEvents(eventId);
        } else
            noConnectionDialog(context)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            loadEvents(eventId);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show();

    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------   requestEvents   -------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void requestEvents(final int eventId) {

        // -1 selects the full-screen loader for the first page; any other id shows the inline bar
        // below the list.
        if (eventId == -1)
            showLoading(context, true);
        else
            progressBar.setVisibility(View.VISIBLE);

        // Authorization header value, a small JSON object that carries the current session token.
        String Auth = "{\"Token\" : \"" + sessionToken + "\"}";
        // Request body as a hand-built JSON string; EventID is the value passed in, -1 on the
        // first load, unquoted because it is a number.
        String json = "{" +
                "\"MacAddress\" : \"" + macAddress + "\"," +
                "\"Browser\" : \"" + deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + osVersion + "\"," +
                "\"Resolution\" : \"" + screenResolution + "\"," +
                "\"IP\" : \"" + ipAddress + "\"," +
                "\"EventID\" : " + eventId +
                "}";

        // Tags the string with JSON_MEDIA_TYPE so OkHttp sends it with that content type.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);

        // header() sets Authentication and addHeader() appends Authorization; the request is a
        // POST carrying the JSON body.
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetEvents")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", Auth)
                .post(requestBody)
                .build();

        // OkHttp calls these methods on a background thread, so every view change below is posted
        // with activity.runOnUiThread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network-level failure such as a timeout or no route; the user gets a retry
                // dialog.
                activity.runOnUiThread(this::retryAfterFailure);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Non-2xx status codes go straight to retryAfterServerError.
                if (response.isSuccessful()) {
                    int value = 0;
                    String valueMessage = "";
                    final JSONObject jsonObject;
                    try {
                        // Assertions are usually disabled on Android, but a null body still throws
                        // inside this try, so it reaches the catch and the retry path.
                        assert response.body() != null;
                        jsonObject = new JSONObject(response.body().string());
                        // Result.ReturnValue chooses the branch below; 0 is the success path that
                        // reads the Events array.
                        value = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        valueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryAfterResponseError);
                        return;
                    }

                    switch (value) {
                        case 0:
                            final JSONArray jsonArray;

                            try {
                                // A success response without an Events array is treated like a
                                // server error and offers a retry.
                                jsonArray = jsonObject.getJSONArray("Events");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::retryAfterEventsError);
                                return;
                            }

                            // jsonArray is final so the lambda can capture it; parsing and list
                            // updates happen on the main thread.
                            activity.runOnUiThread(() -> showEvents(jsonArray));
                            break;
                        // 4000 and 3000 are handled identically: hide the inline bar on later
                        // pages, then show the server's message with no retry.
                        case 4000:
                            if (eventId != -1)
                                activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                            showErrorDialog(activity, valueMessage);
                            break;
                        case 3000:
                            if (eventId != -1)
                                activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                            showErrorDialog(activity, valueMessage);
                            break;
                        // Any other code shows the server's message in a warning dialog whose
                        // confirm retries the same page.
                        default:
                            // valueMessage is reassigned above, so it is copied into an
                            // effectively final local that the lambda can capture.
                            String finalValueMessage = valueMessage;
                            activity.runOnUiThread(() -> showErrorMessage(finalValueMessage));
                    }
                } else {
                    activity.runOnUiThread(this::retryAfterServerError);
                }
            }

            // Hides the inline bar for any eventId; for the first page it was never shown, so this
            // has no visible effect there.
            private void retryAfterFailure() {
                progressBar.setVisibility(View.GONE);
                // Each retry calls loadEvents with the captured eventId, so it re-requests the
                // same page and rechecks connectivity.
                serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadEvents(eventId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Same retry dialog as above, but it is reached when the HTTP status is not
            // successful.
            private void retryAfterServerError() {
                if (eventId != -1)
                    progressBar.setVisibility(View.GONE);
                serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadEvents(eventId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Reached when the body can't be read or Result is missing its fields.
            private void retryAfterResponseError() {
                if (eventId != -1)
                    progressBar.setVisibility(View.GONE);
                serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadEvents(eventId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Reached when ReturnValue is 0 but Events is missing or is not an array.
            private void retryAfterEventsError() {
                if (eventId != -1)
                    progressBar.setVisibility(View.GONE);
                serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadEvents(eventId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // A page of exactly 10 items counts as full and keeps paging going; fewer ends paging.
            // Example: the first page returns 10 items with the last id 57, so lastEventId becomes
            // 57. The next page returns 4 items, which are appended, and the listener is not
            // re-added.
            private void showEvents(@NonNull JSONArray jsonArray) {
                ArrayList<Event> listData = Event.parseList(jsonArray);
                int itemsCount = listData.size();
                if (eventId == -1) {
                    // An empty first page shows the not-found text and detaches the listener so
                    // scrolling never requests more.
                    if (listData.size() == 0) {
                        TextView tvItemNotFound = rootView.findViewById(R.id.tvItemNotFound);
                        tvItemNotFound.setVisibility(View.VISIBLE);
                        recyclerView.removeOnScrollListener(scrollListener);
                    } else {
                        items = listData;
                        adapter = new EventAdapter(items)
                                .setEventListener(this::openDetail);
                        recyclerView.setAdapter(adapter);
                        // On the first page the listener is still attached from setupRecyclerView,
                        // so it only needs removing when the page is short.
                        if (itemsCount == 10)
                            lastEventId = listData.get(itemsCount - 1).eventId;
                        else
                            recyclerView.removeOnScrollListener(scrollListener);
                    }
                    // Hides the full-screen loader in both first-page branches.
                    showLoading(context, false);
                } else {
                    // For later pages the listener was removed when the scroll reached the bottom.
                    // It comes back only with a full page, so a short or empty page stops paging.
                    if (itemsCount != 0) {
                        items.addAll(listData);
                        // Redraws every row, including the ones that were already shown.
                        adapter.notifyDataSetChanged();
                        if (itemsCount == 10) {
                            lastEventId = listData.get(itemsCount - 1).eventId;
                            recyclerView.addOnScrollListener(scrollListener);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }

            // Opens DetailActivity with FragmentName set to EventsItemFragment and ID set to the
            // tapped event's id.
            private void openDetail(int eventId) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("FragmentName", "EventsItemFragment");
                intent.putExtra("ID", eventId);
                startActivity(intent);
            }

            // The third argument to warningDialog is passed as true; its confirm reloads the same
            // page.
            private void showErrorMessage(String valueMessage) {
                if (eventId != -1)
                    progressBar.setVisibility(View.GONE);
                warningDialog(activity, valueMessage, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadEvents(eventId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        };

        // enqueue returns at once, and the response arrives later in callback. The request uses
        // the client shared in AppUtils.
        AppUtils.client.newCall(request).enqueue(callback);

    }

}
