/*
 * Lists the user's support tickets from the server and opens ticket screens in DetailActivity.
 * onCreateView wires the new-ticket button and calls loadTickets, which checks connectivity and
 * then calls fetchTickets. The OkHttp callback parses the reply on a worker thread and returns to
 * the UI thread to fill the ListView or show a retry dialog. Every retry dialog's confirm runs
 * loadTickets again, so a retry repeats the whole fetch. Creating a ticket starts DetailActivity
 * for a result, and RESULT_OK reloads the list.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.adapter.SupportAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.TicketListItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportFragment extends Fragment {

    View rootView;
    /**
     * Passed to startActivityForResult for the new-ticket screen. onActivityResult never compares
     * it, so any RESULT_OK triggers a reload.
     */
    private final int requestCode = 1000;
    Activity activity;
    private Context context;
    /**
     * Hidden at the start of every fetch and shown only when the server returns an empty Tickets
     * array.
     */
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_support, container, false);
        activity = getActivity();
        context = getContext();

        emptyText = rootView.findViewById(R.id.tvItemNotFound);
        FloatingActionButton fabNewTicket = rootView.findViewById(R.id.fabNewTicket);
        fabNewTicket.setOnClickListener(v -> onNewTicketClick(v));
        loadTickets();

        return rootView;
    }

    /**
     * Opens DetailActivity with "SupportNewFragment" in the FragmentName extra. It stores this
     * fragment's activity in AppUtils.secondaryActivity before launching.
     */
    private void onNewTicketClick(View v) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("FragmentName", "SupportNewFragment");
        AppUtils.secondaryActivity = activity;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the returned activity reports RESULT_OK. A cancelled result leaves the
        // current list as it is.
        if (resultCode == Activity.RESULT_OK) loadTickets();
    }

    /**
     * When offline, the dialog's confirm retries the check and the fetch. Cancel does nothing, and
     * the list stays as it was.
     */
    private void loadTickets() {
        if (AppUtils.isConnected()) fetchTickets();
        else AppUtils.noConnectionDialog(context)
                .setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadTickets();
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    private void fetchTickets() {
        // The loading indicator is turned off in showTickets once the list or the empty text is
        // shown.
        AppUtils.showLoading(context, true);
        emptyText.setVisibility(View.INVISIBLE);
        String authorization = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // The body has only the device fields. There is no paging or filter, so one response holds
        // the whole list.
        String requestData =
                "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\","
                        + "\"OS\" : \"Android\",\"OSVersion\" : \"" + AppUtils.osVersion + "\","
                        + "\"Resolution\" : \"" + AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\"}";

        RequestBody requestBody = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestData);
        Request request = new Request.Builder()
                .url("https://api.club-service.example/ClubAPI/GetTickets")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authorization)
                .post(requestBody)
                .build();

        // Runs on OkHttp's worker thread, so all dialog and view work goes through
        // activity.runOnUiThread.
        Callback responseCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> retryAfterFailure());
            }

            private void retryAfterFailure() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadTickets();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {

                    int returnValue;
                    String returnMessage;
                    JSONObject jsonObject;

                    // Response can be successfully received, but is it a valid response?
                    try {
                        assert response.body() != null;
                        // Malformed JSON or a missing Result field falls into the catch and offers
                        // a full reload.
                        jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception ex) {
                        activity.runOnUiThread(() -> retryAfterParseError());
                        return;
                    }

                    // 0 means success. For 3000 and 4000 the server's message is shown without a
                    // retry. Any other code shows the message with a retry.
                    switch (returnValue) {
                        case 0: {
                            JSONArray ticketsArray;
                            try {
                                ticketsArray = jsonObject.getJSONArray("Tickets");
                            } catch (Exception ex) {
                                // A successful reply without a Tickets array is treated like a
                                // server error, and confirm reloads.
                                activity.runOnUiThread(() -> retryAfterMissingTickets());
                                return;
                            }
                            activity.runOnUiThread(() -> showTickets(ticketsArray));
                            break;
                        }
                        case 3000:
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showServerError(returnMessage));
                            break;
                    }
                } else
                    activity.runOnUiThread(() -> retryAfterHttpError());
            }

            private void showServerError(String message) {
                AppUtils.warningDialog(activity, message, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadTickets();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void retryAfterParseError() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadTickets();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void retryAfterMissingTickets() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadTickets();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void retryAfterHttpError() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadTickets();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            // Each load builds a new adapter, which replaces whatever the ListView showed before.
            private void showTickets(JSONArray ticketsArray) {
                if (ticketsArray.length() == 0) emptyText.setVisibility(View.VISIBLE);
                else {
                    ArrayList<TicketListItem> supportList = TicketListItem.parseList(ticketsArray);
                    SupportAdapter adapter = new SupportAdapter(activity, supportList);
                    ListView lvSupport = rootView.findViewById(R.id.lvSupport);
                    lvSupport.setAdapter(adapter);
                    // The click handler captures this load's supportList, so position indexes the
                    // same list the adapter shows.
                    lvSupport.setOnItemClickListener((parent, view, position, id) -> onTicketClick(supportList, parent, view, position, id));
                }

                AppUtils.showLoading(context, false);
            }

            private void onTicketClick(ArrayList supportList, AdapterView parent, View view, int position, long id) {
                // ticketId is held as a string on the item and parsed to a long. A non-numeric
                // value makes parseLong throw NumberFormatException.
                long ticketId =  Long.parseLong(((TicketListItem) supportList.get(position)).ticketId);
                Intent intent = new Intent(SupportFragment.this.getActivity(), DetailActivity.class);
                intent.putExtra("FragmentName", "SupportItemFragment");
                intent.putExtra("TicketID", ticketId);
                AppUtils.secondaryActivity = activity;
                // Started without a result, so coming back from a ticket does not reload the list.
                SupportFragment.this.startActivity(intent);
            }
        };

        AppUtils.client.newCall(request).enqueue(responseCallback);
    }
}
