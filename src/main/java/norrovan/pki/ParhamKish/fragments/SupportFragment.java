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

import androidx.fragment.app.c_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d.aa;
import d.e_2;
import d.f;
import d.y;
import d.z;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.adapter.SupportAdapter;
import norrovan.pki.ParhamKish.callback.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.TicketListItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportFragment extends c_2 {

    View rootView;
    private final int requestCode = 1000;
    Activity activity;
    private Context context;
    private TextView emptyText;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_support, container, false);
        activity = z();
        context = x();

        emptyText = rootView.findViewById(R.id.tvItemNotFound);
        FloatingActionButton fabNewTicket = rootView.findViewById(R.id.fabNewTicket);
        fabNewTicket.setOnClickListener(v -> onNewTicketClick(v));
        loadTickets();

        return rootView;
    }

    private void onNewTicketClick(View v) {
        Intent intent = new Intent(z(), DetailActivity.class);
        intent.putExtra("FragmentName", "SupportNewFragment");
        AppUtils.secondaryActivity = activity;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) loadTickets();
    }

    private void loadTickets() {
        if (AppUtils.isConnected()) fetchTickets();
        else AppUtils.noConnectionDialog(context)
                .setCallback(new ConfirmCancelCallback() {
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
        AppUtils.showLoading(context, true);
        emptyText.setVisibility(View.INVISIBLE);
        String authorization = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String requestData =
                "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" + AppUtils.password + "\",\"BrowserVersion\" : \"" + AppUtils.email + "\","
                        + "\"OS\" : \"Android\",\"OSVersion\" : \"" + AppUtils.fullName + "\","
                        + "\"Resolution\" : \"" + AppUtils.sessionId + "\",\"IP\" : \"" + AppUtils.ipAddress + "\"}";

        z requestBody = z.a(AppUtils.JSON_MEDIA_TYPE, requestData);
        y request = new y.a_2()
                .a("https://api.club-service.example/ClubAPI/GetTickets")
                .a("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .b("Authorization", authorization)
                .a(requestBody)
                .a();

        f responseCallback = new f() {
            @Override
            public void a(e_2 call, IOException e) {
                activity.runOnUiThread(() -> retryAfterFailure());
            }

            private void retryAfterFailure() {
                AppUtils.serverErrorDialog(context)
                        .setCallback(new ConfirmCancelCallback() {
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
            public void a(e_2 call, aa response) {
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
                        activity.runOnUiThread(() -> retryAfterParseError());
                        return;
                    }

                    switch (returnValue) {
                        case 0: {
                            JSONArray ticketsArray;
                            try {
                                ticketsArray = jsonObject.getJSONArray("Tickets");
                            } catch (Exception ex) {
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
                        .setCallback(new ConfirmCancelCallback() {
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
                        .setCallback(new ConfirmCancelCallback() {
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
                        .setCallback(new ConfirmCancelCallback() {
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
                        .setCallback(new ConfirmCancelCallback() {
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

            private void showTickets(JSONArray ticketsArray) {
                if (ticketsArray.length() == 0) emptyText.setVisibility(View.VISIBLE);
                else {
                    ArrayList<TicketListItem> supportList = TicketListItem.parseList(ticketsArray);
                    SupportAdapter adapter = new SupportAdapter(activity, supportList);
                    ListView lvSupport = rootView.findViewById(R.id.lvSupport);
                    lvSupport.setAdapter(adapter);
                    lvSupport.setOnItemClickListener((parent, view, position, id) -> onTicketClick(supportList, parent, view, position, id));
                }

                AppUtils.showLoading(context, false);
            }

            private void onTicketClick(ArrayList supportList, AdapterView parent, View view, int position, long id) {
                long ticketId =  Long.parseLong(((TicketListItem) supportList.get(position)).ticketId);
                Intent intent = new Intent(SupportFragment.this.z(), DetailActivity.class);
                intent.putExtra("FragmentName", "SupportItemFragment");
                intent.putExtra("TicketID", ticketId);
                AppUtils.secondaryActivity = activity;
                SupportFragment.this.a(intent);
            }
        };

        AppUtils.client.a(request).a(responseCallback);
    }
}
