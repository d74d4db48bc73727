/*
 * Shows a support conversation in a RecyclerView, choosing a user or an operator layout for each
 * message from its point field, and lets the user rate an unrated operator reply. A rating change
 * travels from onRatingChanged to submitRating, which checks the connection, and on to sendRating,
 * which posts through the shared AppUtils client. The response callback shows success, an error,
 * or a dialog that either retries through submitRating or resets the bar to zero. All dialogs and
 * the loading indicator use AppUtils.activeActivity, so that static must point at the visible
 * activity while a request runs.
 */
package norrovan.pki.ParhamKish.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.ChildTicket;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONObject;

import static norrovan.pki.ParhamKish.others.AppUtils.JSON_MEDIA_TYPE;
import static norrovan.pki.ParhamKish.others.AppUtils.activeActivity;
import static norrovan.pki.ParhamKish.others.AppUtils.deviceModel;
import static norrovan.pki.ParhamKish.others.AppUtils.osVersion;
import static norrovan.pki.ParhamKish.others.AppUtils.ipAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.macAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.mainActivity;
import static norrovan.pki.ParhamKish.others.AppUtils.noConnectionDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.deviceManufacturer;
import static norrovan.pki.ParhamKish.others.AppUtils.serverErrorDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.screenResolution;
import static norrovan.pki.ParhamKish.others.AppUtils.sessionToken;
import static norrovan.pki.ParhamKish.others.AppUtils.showErrorDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.warningDialog;

public class TicketReplyAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference as passed in; getItemCount treats null as an empty list, but binding
     * expects a non-null list.
     */
    private ArrayList<ChildTicket> messages;


    public TicketReplyAdapter(ArrayList<ChildTicket> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Picks the layout from the view type: -1 inflates the user message layout and any other value
     * the operator layout, and the holder looks up only the views that layout contains.
     */
    public SupportViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == -1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_support_user, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_support_operator, parent, false);
        }
        return new SupportViewHolder(view, viewType);

    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the message's point string parsed as an int, so "-1" marks a user
        // message and "0" or any rating marks an operator reply; a point such as "3.5" throws
        // NumberFormatException here.
        return Integer.parseInt(messages.get(position).point);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The holder is always a SupportViewHolder because onCreateViewHolder creates nothing
        // else.
        bindViewHolder((SupportViewHolder) holder, position);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindViewHolder(SupportViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Every failure while binding, including parse errors or a missing view, is caught and
        // ignored, leaving the row partly filled.
        try {

            TextView userName = holder.userName;
            TextView content = holder.content;
            TextView dateTime = holder.dateTime;

            userName.setText(messages.get(position).userName);
            content.setText(messages.get(position).content);
            dateTime.setText(messages.get(position).regDateTime);

            // Operator replies carry a rating bar: a point of 0 means not yet rated, so the bar
            // stays editable and reports changes; any other point is shown read-only.
            if (getItemViewType(position) != -1) {
                RatingBar ratingBar = holder.ratingBar;
                float point = Float.parseFloat(messages.get(position).point);
                if (point == 0) {
                    // The listener captures this bind's position, which is used later to look up
                    // the reply's childTicketId.
                    ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> onRatingChanged(position, ratingBar1, rating, fromUser));
                } else {
                    ratingBar.setIsIndicator(true);
                    ratingBar.setRating(point);
                    // Touching an already rated bar only shows a warning; returning false leaves
                    // the event unconsumed, and the indicator bar keeps its value.
                    ratingBar.setOnTouchListener((v, event) -> onTouch(v,event));
                }
            } else {
                // User messages show the attachment row only when fileName is non-empty; a null
                // fileName throws and is swallowed by the catch.
                String fileName = messages.get(position).fileName;
                LinearLayout linearLayout = holder.attachmentLayout;
                TextView textView = holder.fileName;
                if (!fileName.equals("")) {
                    textView.setText(fileName);
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception ignored) {

        }

    }


    /**
     * A rating of 0 is ignored, so resetting the bar to 0 after a cancelled submission sends
     * nothing; choosing 4 stars submits 4.0 for that reply's childTicketId.
     */
    private void onRatingChanged(int position, RatingBar ratingBar1, float rating, boolean fromUser) {
        if (rating != (float) 0) {
            submitRating(ratingBar1, rating, Long.parseLong(messages.get(position).childTicketId));
        }
    }

    /**
     * Static because it uses no adapter state; it shows a warning on activeActivity and returns
     * false so the touch is not consumed.
     */
    private static boolean onTouch(View v,MotionEvent event){
        warningDialog(activeActivity,"برای این پاسخ قبلا رای ثبت گردیده است", false).show();
        return false;
    }

    /**
     * Sends only when AppUtils reports a connection; otherwise a no-connection dialog whose
     * confirm calls this method again, so retries repeat until connected, while cancel leaves the
     * bar at the chosen value.
     */
    private void submitRating(RatingBar ratingBar, float rate, long ticketId) {

        if (AppUtils.isConnected()) {
            sendRating(ratingBar, rate, ticketId);
        } else {

            noConnectionDialog(activeActivity)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            submitRating(ratingBar, rate, ticketId);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        }
    }

    private void sendRating(RatingBar ratingBar, float rate, long ticketId) {

        // The indicator is hidden at the start of onResponse.
        AppUtils.showLoading(activeActivity, true);

        // The session token goes into the Authorization header as a small JSON object;
        // JSONObject.quote escapes it, and String.valueOf turns a null token into "null".
        String headerValue = "{\"Token\" : " + JSONObject.quote(String.valueOf(sessionToken)) + "}";

        // The body is built by hand: string fields go through JSONObject.quote for escaping, while
        // TicketID and Point are written raw, e.g. reply 152 rated 4 gives "TicketID" : 152 and
        // "Point" : 4.0.
        String jPostData = "{\"MacAddress\" : " + JSONObject.quote(String.valueOf(macAddress)) + "," +
                "\"Browser\" : " + JSONObject.quote(String.valueOf(deviceManufacturer)) + "," +
                "\"BrowserVersion\" : " + JSONObject.quote(String.valueOf(deviceModel)) + "," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : " + JSONObject.quote(String.valueOf(osVersion)) + "," +
                "\"Resolution\" : " + JSONObject.quote(String.valueOf(screenResolution)) + "," +
                "\"IP\" : " + JSONObject.quote(String.valueOf(ipAddress)) + "," +
                "\"TicketID\" : " + ticketId + "," +
                "\"Point\" : " + rate + "}";

        okhttp3.RequestBody postData = null;
        // This okhttp3 overload takes a MediaType and a String, sending the text as the JSON body.
        postData = okhttp3.RequestBody.create(JSON_MEDIA_TYPE, jPostData);


        // The request carries a fixed Authentication header plus the per-session Authorization
        // header and goes out as a POST.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://api.loyalty.example/ClubAPI/SetPoint")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", headerValue)
                .post(postData)
                .build();

        // OkHttp runs this callback on a background thread, so UI work such as the dialogs is
        // posted to the main thread with runOnUiThread.
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure offers a retry through submitRating, or resets the bar to 0 on
                // cancel.
                activeActivity.runOnUiThread(() -> retryOnServerError(ratingBar, rate, ticketId));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {

                AppUtils.showLoading(activeActivity, false);

                // Only a 2xx status is parsed; any other status leads to the same retry-or-reset
                // dialog.
                if (response.isSuccessful()) {

                    int returnValue;
                    String returnValueMessage;

                    try {
                        assert response.body() != null;
                        // The body must be JSON with a Result object holding ReturnValue and
                        // ReturnValueMessage; a missing body, invalid JSON or a missing key lands
                        // in the catch.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activeActivity.runOnUiThread(() -> retryOnServerErrorAfterFailure(ratingBar, rate, ticketId));
                        return;
                    }

                    // ReturnValue 0 is success; 3000 and 4000 close the active activity and show
                    // the message on mainActivity; any other code shows the server's message with
                    // a retry option.
                    switch (returnValue) {
                        case 0:
                            activeActivity.runOnUiThread(() -> showSuccess(returnValueMessage));
                            break;
                        case 3000:
                            activeActivity.finish();
                            showErrorDialog(mainActivity, returnValueMessage);
                            break;
                        case 4000:
                            activeActivity.finish();
                            showErrorDialog(mainActivity, returnValueMessage);
                            break;
                        default:
                            activeActivity.runOnUiThread(() -> showWarningThenRetry(returnValueMessage, ratingBar, rate, ticketId));
                            break;
                    }


                } else {
                    activeActivity.runOnUiThread(() -> retryOnServerErrorAfterResult(ratingBar, rate, ticketId));
                }
            }

            // The success dialog has empty callbacks, so the bar keeps the submitted rating.
            private void showSuccess(String returnValueMessage) {

                MessageDialog dialog = new MessageDialog(activeActivity, R.drawable.ic_successful, returnValueMessage, false, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                dialog.show();
            }


            // Confirm resubmits the same rating through submitRating, which checks the connection
            // first; cancel clears the bar, which onRatingChanged ignores because the rating is 0.
            private void showWarningThenRetry(String returnValueMessage, RatingBar ratingBar1, float rating, long ticketId) {
                warningDialog(activeActivity, returnValueMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        submitRating(ratingBar1, rating, ticketId);
                    }

                    @Override
                    public void onCancel() {
                        ratingBar1.setRating(0);
                    }
                }).show();
            }

            // This retry-or-reset choice is used after a transport failure.
            private void retryOnServerError(RatingBar ratingBar1, float rating, long ticketId) {
                AppUtils.serverErrorDialog(activeActivity).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        submitRating(ratingBar1, rating, ticketId);
                    }

                    @Override
                    public void onCancel() {
                        ratingBar1.setRating(0);
                    }
                }).show();
            }

            // This variant is used when a successful response cannot be parsed.
            private void retryOnServerErrorAfterFailure(RatingBar ratingBar1, float rating, long ticketId) {
                serverErrorDialog(activeActivity).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        submitRating(ratingBar1, rating, ticketId);
                    }

                    @Override
                    public void onCancel() {
                        ratingBar1.setRating(0);
                    }
                }).show();
            }

            // This variant is used when the server answers with a non-2xx status.
            private void retryOnServerErrorAfterResult(RatingBar ratingBar1, float rating, long ticketId) {
                AppUtils.serverErrorDialog(activeActivity).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        submitRating(ratingBar1, rating, ticketId);
                    }

                    @Override
                    public void onCancel() {
                        ratingBar1.setRating(0);
                    }
                }).show();
            }

        };

        // The call is enqueued asynchronously, so sendRating returns at once and the result
        // arrives in the callback above.
        AppUtils.client.newCall(request).enqueue(callback);

    }


    /**
     * Holds the views of one row; which fields are set depends on the view type, so ratingBar is
     * null for user rows, and attachmentLayout and fileName are null for operator rows.
     */
    static class SupportViewHolder extends RecyclerView.ViewHolder {

        TextView userName, content, dateTime, fileName;
        RatingBar ratingBar;
        LinearLayout attachmentLayout;

        @SuppressLint("ClickableViewAccessibility")
        SupportViewHolder(View itemView, int viewType) {
            super(itemView);

            this.userName = itemView.findViewById(R.id.tvUserName);
            this.content = itemView.findViewById(R.id.tvContent);
            this.dateTime = itemView.findViewById(R.id.tvDateTime);

            if (viewType != -1) {
                this.ratingBar = itemView.findViewById(R.id.ratingBarPoint);
            } else {
                this.attachmentLayout = itemView.findViewById(R.id.llAttachment);
                this.fileName = itemView.findViewById(R.id.tvFileName);
            }
        }

    }

}
