/*
 * Shows a paged list of lotteries. The first request sends LotteryID -1 under a full-screen
 * loading overlay. Each later request fires when the list can no longer scroll down, and sends the
 * id of the last loaded item plus one. pageIndex is both that cursor and the marker for first load
 * versus later page, which chooses overlay or bottom progress bar and replace or append. The
 * scroll listener is removed while a page loads and re-added only after a full page of ten, so a
 * shorter page ends paging. Responses are parsed on OkHttp's thread and bound on the UI thread.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import norrovan.pki.ParhamKish.adapter.LotteryAdapter;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.TicketSummary;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lottery list screen with scroll-driven paging. Tapping an item opens DetailActivity.
 */
public class LotteryFragment extends Fragment {

    View rootView;
    Activity activity;
    Context context;
    /**
     * List of lottery summaries. Its adapter is created once, on the first non-empty page.
     */
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Bottom progress bar, used only while a later page is loading.
     */
    private ProgressBar progressBar;
    private LotteryAdapter adapter;
    /**
     * Backing list of all loaded items. Later pages are appended to it.
     */
    private ArrayList<TicketSummary> lotteries;
    /**
     * Paging trigger. It is detached while a page request is in flight.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Id of the last item of the most recent full page. It is set only when a page holds exactly
     * ten items.
     */
    private int lastId;
    /**
     * Cursor sent as LotteryID. It stays -1 until the first scroll-triggered load, and every
     * callback branches on that value.
     */
    private int pageIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lottery, container, false);
        activity = getActivity();
        context = getContext();

        // The views, list and scroll listener must exist before loadData, because the callbacks
        // use them.
        initViews();
        loadData();

        return rootView;
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyView = rootView.findViewById(R.id.tvItemNotFound);
        lotteries = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rvMain);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // canScrollVertically(1) returning false means nothing is left below, which happens once
        // the user reaches the end of the loaded items.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    // The listener removes itself first so that more scroll events during the
                    // request do not start duplicate loads. bindLotteries re-adds it after a full
                    // page.
                    LotteryFragment.this.recyclerView.removeOnScrollListener(scrollListener);
                    // The next cursor is derived from the last item, so a last id of 57 sends
                    // LotteryID 58.
                    pageIndex = lastId + 1;
                    loadData();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Entry point for the first page, later pages and retries. A retry keeps the current
     * pageIndex, so it requests the same page again.
     */
    private void loadData() {
        if (AppUtils.isConnected()) {
            fetchLottery();
        } else {
            // Confirm checks connectivity again. Cancel sends nothing and leaves the scroll
            // listener detached for a later page.
            AppUtils.noConnectionDialog(context)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            loadData();
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
        }
    }

    private void fetchLottery() {
        // A first load blocks the screen with the overlay. A later page shows only the bottom bar
        // so the loaded items stay visible.
        if (pageIndex == -1) {
            AppUtils.showLoading(context, true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        //Set api params
        String privateKey = "YOUR_PRIVATE_KEY";
        String sessionToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // The body is built by concatenation. LotteryID is appended unquoted as an integer, for
        // example -1 on the first load.
        String rawRequestBody = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                "\"LotteryID\" : " + pageIndex +
                "}";

        //Create a request
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, rawRequestBody);
        // The request is a POST carrying the private-key object in Authentication and the session
        // token object in Authorization.
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetLottery")
                .header("Authentication", "{\"PrivateKey\" : \"" + privateKey + "\"}")
                .addHeader("Authorization", sessionToken)
                .post(body)
                .build();

        //Send request
        AppUtils.client
                .newCall(request)
                .enqueue(new Callback() {
                    // OkHttp calls this on a background thread after a network error or timeout.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        activity.runOnUiThread(
                                () -> showServerErrorDialog()
                        );
                    }

                    // The bottom bar is hidden only for a later page. Cancelling leaves the scroll
                    // listener detached, so scrolling no longer loads pages.
                    private void showServerErrorDialog() {
                        if (pageIndex != -1)
                            progressBar.setVisibility(View.GONE);

                        AppUtils.serverErrorDialog(context)
                                .setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadData();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Only HTTP 2xx responses are parsed. Other statuses go to
                        // showConnectionError.
                        if (response.isSuccessful()) {
                            int returnValue;
                            String message;
                            JSONObject json = null;
                            // The body is read once into a JSONObject. Any parse failure, or a
                            // missing Result field, goes to showServerErrorAgain and returns
                            // before the switch.
                            try {
                                assert response.body() != null;
                                json = new JSONObject(response.body().string());
                                returnValue = json.getJSONObject("Result").getInt("ReturnValue");
                                message = json.getJSONObject("Result").getString("ReturnValueMessage");
                            } catch (Exception e) {
                                activity.runOnUiThread(
                                        () -> showServerErrorAgain()
                                );
                                return;
                            }
                            final JSONObject finalJson = json;
                            switch (returnValue) {
                                // The Lottery array is read on the callback thread. data is
                                // assigned once, so the lambda can capture it, and a missing array
                                // goes to showServerErrorLater instead.
                                case 0:
                                    JSONArray data;
                                    try {
                                        data = finalJson.getJSONArray("Lottery");
                                    } catch (Exception e) {
                                        activity.runOnUiThread(
                                                () -> showServerErrorLater()
                                        );
                                        return;
                                    }

                                    activity.runOnUiThread(
                                            () -> bindLotteries(data)
                                    );
                                    break;
                                // Both codes close the hosting activity, after hiding the bottom
                                // bar when a later page was loading, and pass the message to
                                // AppUtils.showErrorDialog.
                                case 3000:
                                case 4000:
                                    if (pageIndex != -1)
                                        activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                                    activity.finish();
                                    AppUtils.showErrorDialog(activity, message);
                                    break;
                                // Any other ReturnValue shows the server message with an option to
                                // retry the same page.
                                default:
                                    activity.runOnUiThread(
                                            () -> showErrorMessage(message)
                                    );
                                    break;
                            }
                        } else {
                            // A non-2xx status lands here.
                            activity.runOnUiThread(
                                    () -> showConnectionError()
                            );
                        }
                    }

                    // Handles an unreadable body or missing Result fields. Confirm resends the
                    // same LotteryID.
                    private void showServerErrorAgain() {
                        if (pageIndex != -1)
                            progressBar.setVisibility(View.GONE);

                        AppUtils.serverErrorDialog(context)
                                .setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadData();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }

                    // Handles a successful response that lacks the Lottery array. Confirm retries
                    // the same page.
                    private void showServerErrorLater() {
                        if (pageIndex != -1)
                            progressBar.setVisibility(View.GONE);

                        AppUtils.serverErrorDialog(context)
                                .setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadData();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }

                    // Runs on the UI thread. TicketSummary.parseList converts the array, and its
                    // size decides whether paging continues.
                    private void bindLotteries(JSONArray data) {
                        ArrayList<TicketSummary> tempLotteries = TicketSummary.parseList(data);
                        int totalCount = tempLotteries.size();

                        // First page: an empty result shows the not-found text, and otherwise the
                        // parsed list becomes the backing list and the adapter is created.
                        if (pageIndex == -1) {
                            if (totalCount == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                LotteryFragment.this.lotteries = tempLotteries;
                                adapter = new LotteryAdapter(lotteries)
                                        .setLotteryListener(
                                                (id, title) -> {
                                                    Intent intent = new Intent(activity, DetailActivity.class);
                                                    intent.putExtra("FragmentName", "LotteryItemFragment");
                                                    intent.putExtra("LotteryID", id);
                                                    intent.putExtra("LotteryTitle", title);
                                                    LotteryFragment.this.startActivity(intent);
                                                }
                                        );
                                recyclerView.setAdapter(adapter);
                            }

                            // Exactly ten items means more may follow, so the last id is recorded.
                            // Fewer items, including zero, remove the listener that is still
                            // attached after the first load. With zero items the size check fails,
                            // so get is never called on the empty list.
                            if (totalCount == 10) {
                                lastId = lotteries.get(lotteries.size() - 1).id;
                            } else {
                                recyclerView.removeOnScrollListener(scrollListener);
                            }
                            // The overlay from fetchLottery is cleared once the first page is
                            // bound.
                            AppUtils.showLoading(context, false);
                        } else {
                            // Later page: items are appended to the backing list and the adapter
                            // is told to refresh. An empty page changes nothing.
                            if (tempLotteries.size() != 0) {
                                LotteryFragment.this.lotteries.addAll(tempLotteries);
                                adapter.notifyDataSetChanged();
                            }

                            // A full page re-adds the listener and moves the cursor, so ten items
                            // ending at id 40 make the next bottom scroll send 41. A shorter page
                            // leaves the listener detached, which ends paging.
                            if (tempLotteries.size() == 10) {
                                lastId = lotteries.get(lotteries.size() - 1).id;
                                recyclerView.addOnScrollListener(scrollListener);
                            }

                            // The bottom bar is hidden whether or not the page added items.
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    // Handles an unlisted ReturnValue. The server message is shown in a warning
                    // built with true, and confirm reloads the same page.
                    private void showErrorMessage(String message) {
                        if (pageIndex != -1)
                            progressBar.setVisibility(View.GONE);

                        AppUtils.warningDialog(activity, message, true)
                                .setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadData();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }

                    // Handles a non-2xx status. The bottom bar is hidden for a later page, and a
                    // server error dialog offers a retry through loadData.
                    private void showConnectionError() {
                        if (pageIndex != -1)
                            progressBar.setVisibility(View.GONE);

                        AppUtils.serverErrorDialog(context)
                                .setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadData();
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
