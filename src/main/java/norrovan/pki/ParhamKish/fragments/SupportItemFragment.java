/*
 * Shows one support conversation: it loads the thread's messages and header from the server, lets
 * the user reply with optional image attachments, and adds a sent reply to the list without
 * reloading. Work starts in onCreateView, which wires the buttons and runs the fetch. The fetch
 * stores the ticket id, the attachment size limit and the allowed extensions, and creates the list
 * and adapter. Sending a reply and checking a picked file both read those fields, so they assume a
 * successful fetch came first. Network calls run on OkHttp's background thread and pass every UI
 * change back through activity.runOnUiThread.
 */
package norrovan.pki.ParhamKish.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.TicketReplyAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.DialogReadyCallback;
import norrovan.pki.ParhamKish.dialog.PermissionDialog;
import norrovan.pki.ParhamKish.model.ChildTicket;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.ImageUtils;
import norrovan.pki.ParhamKish.others.SnackbarHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportItemFragment extends Fragment {

    /**
     * Set once in onCreateView and then read by the OkHttp callbacks and dialogs, which run after
     * onCreateView has returned.
     */
    View rootView;
    Activity activity;
    Context context;
    /**
     * Read from the "TicketID" argument in fetchTicket and later sent by sendMessage, so a reply
     * always targets the thread that was last fetched.
     */
    private long ticketId;
    /**
     * Both are filled only by a successful fetch reply (from "AllowedFileExtensions" and
     * "Capacitylimited"), and onActivityResult checks every picked file against them.
     */
    private JSONArray allowedExtensions;
    private int attachmentLimitKb;
    /**
     * Trimmed text captured in onSendClick; sendMessage puts it in the request, and onMessageSent
     * reads it again to show the new row.
     */
    private String messageText;
    /**
     * Attachment state for the pending reply; clearAttachment nulls all of it, and sendMessage
     * adds file fields only while attachmentBase64 is non-null.
     */
    private String attachmentPath;
    private String attachmentName;
    private String attachmentExtension;
    private String attachmentBase64;
    private int attachmentSizeKb;
    private RelativeLayout titleLayout;
    private RecyclerView ticketsRecycler;
    /**
     * Created together in populateTicket; onMessageSent appends to the same list and notifies the
     * same adapter.
     */
    private ArrayList<ChildTicket> items;
    private TicketReplyAdapter adapter;
    private ImageButton attachmentButton;
    private LinearLayout attachmentLayout;
    private TextView attachmentNameView;
    private EditText messageInput;


    /**
     * Binds the views, wires the click handlers and starts the first load. The header stays hidden
     * until populateTicket has data for it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_support_item, container, false);


        activity = getActivity();
        context = getContext();

        titleLayout = rootView.findViewById(R.id.rlTitle);
        titleLayout.setVisibility(View.GONE);

        ticketsRecycler = rootView.findViewById(R.id.rvTickets);

        attachmentButton = rootView.findViewById(R.id.btnAttachment);
        attachmentButton.setOnClickListener(this::onAttachmentClick);

        attachmentLayout = rootView.findViewById(R.id.llAttachment);
        attachmentNameView = rootView.findViewById(R.id.tvAttachment);

        ImageButton deleteAttachmentButton = rootView.findViewById(R.id.btnDeleteAttachment);
        deleteAttachmentButton.setOnClickListener(this::onDeleteAttachmentClick);

        messageInput = rootView.findViewById(R.id.etMessage);

        ImageButton sendButton = rootView.findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this::onSendClick);


        // The first load goes through runAction so that it gets the same connectivity check and
        // retry dialog as a manual retry.
        final String action = "GetInfo";
        runAction(action);
        return rootView;
    }

    /**
     * Opens the picker at once if storage read access is already granted. Otherwise it shows an
     * explanation dialog, and the system request is made only from that dialog's ready callback.
     */
    private void onAttachmentClick(View view) {
        if (AppUtils.hasPermission(context, "READ_EXTERNAL_STORAGE")) {
            openFilePicker();
        } else {
            new PermissionDialog(context,"جهت بارگذاری فایل، اجازه دسترسی به خواندن کارت حافظه تلفن همراه شما مورد نیاز می باشد. درصورت موافقت، در مرحله بعد، گزینه Allow را انتخاب نمایید.")
                    .setListener(new DialogReadyCallback() {
                        // Dismisses the explanation and asks for the permission with request code
                        // 2002, which onRequestPermissionsResult matches before it opens the
                        // picker.
                        @Override
                        public void onDialogReady(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            // request the storage permission
                            SupportItemFragment.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2002);
                        }

                        @Override
                        public void onCleared() {

                        }
                    })
                    .show();
        }
    }

    private void onDeleteAttachmentClick(View view) {
        clearAttachment();
    }

    /**
     * Refuses to send text that is empty after trimming: a message of only spaces shows a snackbar
     * and moves focus back to the input instead of making a request.
     */
    private void onSendClick(View view) {
        messageText = messageInput.getText().toString().trim();
        if (TextUtils.isEmpty(messageText)) {
            new SnackbarHelper(getView(), "متن پیام خود را وارد نمایید").show();
            messageInput.requestFocus();
        } else {
            runAction("SendMessage");
        }
    }

    /**
     * Resets both the stored attachment fields and the attachment row. This makes the next send go
     * without file fields and hides the file name.
     */
    private void clearAttachment(){

        attachmentPath = null;
        attachmentName = null;
        attachmentExtension = null;
        attachmentBase64 = null;
        attachmentSizeKb = 0;

        attachmentNameView.setText("");
        attachmentLayout.setVisibility(View.GONE);
        attachmentButton.setImageResource(R.drawable.ic_attachment_accent);
    }

    /**
     * Sends "GetInfo" to fetchTicket and "SendMessage" to sendMessage, and ignores any other
     * string. Without a connection it shows a dialog instead, and the dialog's confirm calls
     * runAction again, which checks the connection again.
     */
    private void runAction(String action){
        if(AppUtils.isConnected()) {
            if(action.equals("GetInfo")){
                fetchTicket();
            }
            else if(action.equals("SendMessage"))
                sendMessage();
        }
        else {

            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    // Confirm passes the same action back in, so a send that was blocked offline
                    // is retried as a send, not as a reload.
                    if(action.equals("GetInfo"))
                        runAction("GetInfo");
                    else if(action.equals("SendMessage"))
                        runAction("SendMessage");
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    /**
     * Shows the loading indicator, builds the reply JSON by string concatenation and posts it
     * asynchronously. Within this class the indicator is hidden only in onMessageSent, so it stays
     * up through the error paths.
     */
    private void sendMessage() {

        AppUtils.showLoading(context,true);
        String attachmentInfo = "";
        // The attachment fields are built as a fragment that ends in a comma, so they fit between
        // the "PriorityID" entry and the "Content" entry of the body.
        if(attachmentBase64 != null) {
            // The sent name drops the last extension: "photo.jpg" becomes "photo", and the
            // extension travels on its own field.
            String fileName = attachmentName.substring(0, attachmentName.lastIndexOf("."));
            attachmentInfo = "\"FileName\" : " + JSONObject.quote(fileName) +
                    ",\"Extension\" : \"" + attachmentExtension +
                    "\",\"Attachment \" : \"" + attachmentBase64 +
                    "\",";
        }

        // The session token is wrapped in its own small JSON object and sent as the Authorization
        // header, apart from the request body.
        String authorization = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // Holds the same device fields as the fetch body, plus the ticket id and fixed placeholder
        // values for title, department and priority. Only the file name and the message content go
        // through JSONObject.quote.
        String json = "{\"MacAddress\" : \"" + AppUtils.macAddress +
                "\",\"Browser\" : \"" + AppUtils.deviceManufacturer +
                "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel +
                "\",\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion +
                "\",\"Resolution\" : \"" + AppUtils.screenResolution +
                "\",\"IP\" : \"" +
                AppUtils.ipAddress +
                "\",\"TicketID\" : " + ticketId +
                ",\"Title\" : \"-\",\"DepartmentID\" : -1," +
                "\"PriorityID\" : -1," +
                attachmentInfo +
                "\"Content\" : " + JSONObject.quote(messageText) + "}";
        RequestBody requestBody = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/SetTicket")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization",authorization)
                .post(requestBody)
                .build();

        // OkHttp calls these methods on a background thread, so each outcome is handed to the UI
        // thread before it touches views or dialogs.
        Callback responseCallback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::retryOnFailure);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    int responseStatusCode;
                    String result;

                    try {
                        // A missing body, bad JSON or a missing "Result" key throws inside this
                        // try. All of these end in the retry dialog, without a status switch.
                        assert response.body() != null;
                        JSONObject object = new JSONObject(response.body().string());
                        responseStatusCode = object.getJSONObject("Result").getInt("ReturnValue");
                        result = object.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryOnParseError);
                        return;
                    }

                    // ReturnValue 0 means the reply was saved. 3000 and 4000 go to
                    // showErrorDialog, and any other code shows the server message in a warning
                    // whose confirm re-sends.
                    switch (responseStatusCode) {
                        case 0:
                            activity.runOnUiThread(this::onMessageSent);
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity,result);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity,result);
                            break;
                        default:
                            activity.runOnUiThread(() -> showError(result));
                            break;
                    }
                } else {
                    activity.runOnUiThread(this::retryOnBadResponse);
                }
            }

            // Each retry dialog re-enters through runAction("SendMessage"), so a retry checks
            // connectivity and rebuilds the body from the current fields.
            private void retryOnFailure() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("SendMessage");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            private void retryOnParseError() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("SendMessage");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            private void retryOnBadResponse() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("SendMessage");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            private void showError(String result) {
                AppUtils.warningDialog(activity,result,true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("SendMessage");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Adds the reply locally instead of fetching the thread again. The placeholder point
            // "-1" and empty date mark a row built on the client, and the file name falls back to
            // "" when nothing was attached.
            private void onMessageSent() {
                ChildTicket newTicket = new ChildTicket();
                newTicket.point = "-1";
                newTicket.userName = "کاربر";
                newTicket.content = messageText;
                newTicket.regDateTime = "";
                newTicket.fileName = (attachmentName == null) ? "" : attachmentName;

                items.add(newTicket);
                adapter.notifyDataSetChanged();
                // scroll to the newest message
                ticketsRecycler.scrollToPosition(items.size() - 1);
                // Clearing happens after the row is built, because the row reads attachmentName
                // before clearAttachment nulls it.
                clearAttachment();
                messageInput.setText("");
                AppUtils.showLoading(context,false);


            }
        };

        AppUtils.client.newCall(request).enqueue(responseCallback);

    }

    /**
     * Shows the loading indicator, reads the ticket id from the fragment arguments and posts the
     * device fields with that id. The reply fills the header, the message list and the attachment
     * rules.
     */
    private void fetchTicket() {
        AppUtils.showLoading(context,true);
        assert getArguments() != null;
        // When "TicketID" is missing, the id defaults to 0, and that 0 is also what sendMessage
        // would use later.
        ticketId = getArguments().getLong("TicketID",0);

        String authorization = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String json = "{\"MacAddress\" : \"" + AppUtils.macAddress +
                "\",\"Browser\" : \"" + AppUtils.deviceManufacturer +
                "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel +
                "\",\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion +
                "\",\"Resolution\" : \"" + AppUtils.screenResolution +
                "\",\"IP\" : \"" +
                AppUtils.ipAddress +
                "\",\"TicketID\" : " + ticketId + "}";
        RequestBody requestBody = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetTheTicket")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization",authorization)
                .post(requestBody)
                .build();

        Callback responseCallback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::retryOnFailure);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    int responseStatusCode;
                    JSONObject object;
                    String result;

                    try {
                        assert response.body() != null;
                        object = new JSONObject(response.body().string());
                        responseStatusCode = object.getJSONObject("Result").getInt("ReturnValue");
                        result = object.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryOnParseError);
                        return;
                    }

                    // Only status 0 parses the thread details. A second try block around them
                    // sends a missing key to its own retry dialog instead of leaving the screen
                    // half filled.
                    switch (responseStatusCode) {
                        case 0:
                            String title;
                            String statusName;
                            String statusColor;
                            String depName;

                            JSONArray theTicket;
                            try {
                                title = object.getString("Title");
                                depName = object.getString("DepartmentName");
                                statusName = object.getString("StatusName");
                                statusColor = object.getString("StatusColor");
                                theTicket = object.getJSONArray("TheTicket");

                                // These are saved here, on the background thread, before
                                // populateTicket runs, so a file picked later is checked against
                                // this ticket's rules.
                                attachmentLimitKb = object.getJSONObject("Ticket").getInt("Capacitylimited");
                                allowedExtensions = object.getJSONObject("Ticket").getJSONArray("AllowedFileExtensions");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::retryOnDetailsError);
                                return;
                            }
                            // The parsed values are captured in the lambda, so the UI thread
                            // builds the list and header from this reply's data.
                            activity.runOnUiThread(() -> populateTicket(theTicket, title, statusName, depName, statusColor));
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity,result);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity,result);
                            break;
                        default:
                            activity.runOnUiThread(() -> showError(result));
                            break;
                    }
                } else {
                    activity.runOnUiThread(this::retryOnBadResponse);
                }
            }

            private void retryOnFailure() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("GetInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            private void retryOnParseError() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("GetInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            private void retryOnDetailsError() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("GetInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            private void retryOnBadResponse() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("GetInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            private void showError(String message) {
                AppUtils.warningDialog(activity,message,true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("GetInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Replaces items and adapter with new ones on every successful fetch. It then scrolls
            // to the last row, fills and shows the header, and hides the loading indicator.
            private void populateTicket(JSONArray jsonArray, String title, String statusName, String departmentName, String statusColor) {
                items = ChildTicket.parseList(jsonArray);
                adapter = new TicketReplyAdapter(items);
                ticketsRecycler.setLayoutManager(new LinearLayoutManager(context));
                ticketsRecycler.setItemAnimator(new DefaultItemAnimator());
                ticketsRecycler.setAdapter(adapter);
                // scroll to the newest message
                ticketsRecycler.scrollToPosition(items.size()-1);


                TextView titleV = (TextView) rootView.findViewById(R.id.tvName);
                TextView statusNameV = (TextView) rootView.findViewById(R.id.tvStatusName);
                TextView departmentNameV = (TextView) rootView.findViewById(R.id.tvDepartmentName);
                titleV.setText(title);
                statusNameV.setText(statusName);
                departmentNameV.setText(departmentName);
                // status color arrives as "r, g, b"
                String[] colors = statusColor.split(",");
                // Each part is trimmed before parsing, so "12, 200, 45" gives Color.rgb(12, 200,
                // 45). Fewer than three parts, or a part that is not a number, throws here.
                statusNameV.setTextColor(Color.rgb(Integer.parseInt(colors[0].trim()), Integer.parseInt(colors[1].trim()), Integer.parseInt(colors[2].trim())));
                titleLayout.setVisibility(View.VISIBLE);

                AppUtils.showLoading(context,false);


            }
        };

        AppUtils.client.newCall(request).enqueue(responseCallback);
    }

    /**
     * Acts only on code 2002 with the first result granted. A denial or an empty result array just
     * returns, and no message is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        }
    }

    /**
     * Limits the picker to images and uses request code 1, which onActivityResult checks before it
     * reads the result.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Turns the picked URI into a file path, derives the name, extension and size from it, and
     * then checks size first and extension second. Only a file that passes both is decoded to a
     * bitmap and stored as base64 for the next send.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {

                if(selectedImage.toString().contains("file:///")){
                    attachmentPath = selectedImage.getPath();
                }
                else {
                    if (Build.VERSION.SDK_INT < 19){
                        attachmentPath = ImageUtils.getRealPathFromUri(context,selectedImage);
                    }
                    else{
                        attachmentPath = ImageUtils.getPathFromUri(context,selectedImage);
                    }
                }
                // For "/storage/pics/photo.jpg" the name is "photo.jpg" and the extension is
                // "JPG". A name with no dot gives the whole name, upper-cased, as the extension.
                attachmentName = attachmentPath.substring(attachmentPath.lastIndexOf("/")+ 1);
                attachmentExtension = attachmentName.substring(attachmentName.lastIndexOf(".") +1).toUpperCase();

                // The size is whole kilobytes by integer division: 153600 bytes gives 150 and 1500
                // bytes gives 1. So a file just under one KB over the limit still passes.
                attachmentSizeKb = Integer.parseInt(String.valueOf(new File(attachmentPath).length()/1024));
                // Going over the limit clears everything that was just set and shows the limit in
                // a warning. The extension is not checked in that case.
                if (attachmentSizeKb > attachmentLimitKb)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearAttachment();
                            AppUtils.warningDialog(activity,"حجم فایل ضمیمه نباید بیشتر از " + attachmentLimitKb + "KB باشد.",false)
                                    .setListener(new ConfirmCancelCallback() {
                                        @Override
                                        public void onConfirm() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    })
                                    .show();
                        }
                    });
                else if (isExtensionDisallowed()) {
                    clearAttachment();
                    // JSONArray.toString gives ["JPG","PNG"], and taking the text between the
                    // first and last characters leaves "JPG","PNG" for the warning text.
                    String allowedExtensionsString = allowedExtensions.toString();
                    allowedExtensionsString = allowedExtensionsString.substring(1, allowedExtensionsString.length() - 1);
                    AppUtils.warningDialog(activity,"فقط فایل های ضمیمه با فرمت های  \n" + allowedExtensionsString + "\n مجاز می باشند." ,false)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            })
                            .show();
                }
                else {
                    try {
                        // The bitmap is decoded from the content URI, not from the derived path.
                        // If decoding or encoding fails, the attachment is cleared on the UI
                        // thread and no message is shown.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(),data.getData());
                        attachmentBase64 = ImageUtils.encodeBitmap(bitmap);
                        attachmentButton.setImageResource(R.drawable.ic_attachment_accent);
                        attachmentNameView.setText(attachmentName);
                        attachmentLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearAttachment();
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Returns false at the first entry that exactly equals the upper-cased extension. The match is
     * case-sensitive, so an entry written as "jpg" never matches. Entries that can't be read as
     * strings are skipped.
     */
    private boolean isExtensionDisallowed() {
        for (int i=0; i< allowedExtensions.length(); i++){
            try {
                if(attachmentExtension.equals(allowedExtensions.getString(i)))
                    return false;
            } catch (JSONException ignore) {
            }
        }
        // Reached when no entry matched, and also when the allowed list is empty, so an empty list
        // rejects every file.
        return true;
    }


}
