/*
 * Runs a screen for opening a new support ticket. When the view is created it posts device details
 * to the GetTicket endpoint. A successful reply fills the department and priority spinners, stores
 * the attachment size limit and allowed extensions, and only then enables the save button. The
 * user may attach one file through the system document picker, after granting storage read access
 * if needed. Its name, extension, size and URI stay in fields until cleared. Saving checks the
 * form and attachment, then posts a JSON body with the file in Base64 to the SetTicket endpoint;
 * both requests pass through requestAction's connectivity check and report back through
 * runOnUiThread.
 */
package norrovan.pki.ParhamKish.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.DepartmentSpinnerAdapter;
import norrovan.pki.ParhamKish.adapter.PrioritySpinnerAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.DialogReadyCallback;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.dialog.PermissionDialog;
import norrovan.pki.ParhamKish.model.Department;
import norrovan.pki.ParhamKish.model.PriorityItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewFragment extends Fragment {

    /**
     * Kept so the views found in onCreateView stay reachable from the callbacks that run later.
     */
    View rootView;
    private Context context;
    private Activity activity;

    private EditText titleEditText;
    private EditText contentEditText;
    private Spinner departmentSpinner;
    private Spinner prioritySpinner;
    private TextView attachmentLabel;
    private ImageButton deleteAttachmentButton;
    private Button saveButton;

    /**
     * The attachment fields are always set together in onActivityResult and cleared together in
     * clearAttachment; sendTicket treats a non-null attachmentPath as meaning a file is attached.
     */
    private String attachmentPath;
    private String attachmentName;
    private Uri attachmentFile;
    private String attachmentExtension;
    /**
     * Whole kilobytes from integer division, so 1,500 bytes becomes 1 and anything under 1,024
     * bytes becomes 0.
     */
    private int attachmentSizeKb;

    /**
     * Set from the GetTicket reply's "Capacitylimited" value and compared with attachmentSizeKb,
     * so both are in kilobytes; it stays 0 until that reply is read.
     */
    private int capacityLimit;
    /**
     * Null until GetInfo succeeds; the save button stays disabled until then, so sendTicket only
     * reaches isAllowedExtension after this is assigned.
     */
    private JSONArray allowedExtensions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_support_new, container, false);
        activity = getActivity();
        context = getContext();

        titleEditText = (EditText) rootView.findViewById(R.id.etTitle);
        contentEditText = (EditText) rootView.findViewById(R.id.etContent);
        departmentSpinner = (Spinner) rootView.findViewById(R.id.spnDepartment);
        prioritySpinner = (Spinner) rootView.findViewById(R.id.spnPriority);
        attachmentLabel = (TextView) rootView.findViewById(R.id.tvAttachment);
        deleteAttachmentButton = (ImageButton) rootView.findViewById(R.id.btnDeleteAttachment);
        // Method references bind the click handlers, so each handler gets the clicked view it
        // ignores.
        deleteAttachmentButton.setOnClickListener(this::clearAttachment);
        LinearLayout addFileButton = (LinearLayout) rootView.findViewById(R.id.llAttachment);
        addFileButton.setOnClickListener(this::pickAttachment);
        saveButton = (Button) rootView.findViewById(R.id.btnSave);
        // Save stays off until populateSpinners runs, which happens only after the info reply has
        // filled the spinners, the size limit and the extension list.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this::onSaveClick);

        // The form data is fetched again each time the view is created, for example after the view
        // is rebuilt.
        requestAction("GetInfo");
        return rootView;
    }

    /**
     * Resets every attachment field so that sendTicket's attachmentPath check skips the file
     * block, puts the label back to its prompt and hides the delete button.
     */
    private void clearAttachment(View view) {
        attachmentPath = null;
        attachmentName = null;
        attachmentExtension = null;
        attachmentFile = null;
        attachmentSizeKb = 0;
        attachmentLabel.setText("انتخاب فایل ضمیمه");
        deleteAttachmentButton.setVisibility(View.GONE);
    }

    private void pickAttachment(View view) {
        // With read access already held the picker opens at once; otherwise an explanation dialog
        // comes first and the picker opens only from onRequestPermissionsResult.
        boolean accessValid = AppUtils.hasPermission(context, "READ_EXTERNAL_STORAGE");
        if (accessValid) {
            openFilePicker();
        } else {
            new PermissionDialog(context, "جهت بارگذاری فایل، اجازه دسترسی به خواندن کارت حافظه تلفن همراه شما مورد نیاز می باشد." +
                    " درصورت موافقت، در مرحله بعد، گزینه Allow را انتخاب نمایید.").setListener(new DialogReadyCallback() {
                @Override
                public void onDialogReady(AlertDialog alertDialog) {
                    alertDialog.dismiss();
                    // Asked through the fragment, not the activity, so the result comes back to
                    // this fragment's onRequestPermissionsResult under code 2002.
                    SupportNewFragment.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2002);
                }

                @Override
                public void onCleared() {

                }
            }).show();
        }
    }

    private void onSaveClick(View view) {
        // Goes through requestAction so the connectivity check and its retry dialog also guard
        // ticket creation.
        requestAction("CreateTicket");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested, so only the first result is read; a denial, or an
        // empty result from a cancelled request, opens nothing.
        if(requestCode == 2002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            openFilePicker();
        }
    }

    private void openFilePicker(){
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(chooseFile, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or another request code leaves the current attachment untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            // The URI path is a fallback name. For a path that is no real file, File.length gives
            // 0, so the size stays 0 unless the cursor supplies one.
            attachmentPath = data.getData().getPath();
            assert attachmentPath != null;
            attachmentFile = data.getData();
            long attachmentSize = (new File(attachmentPath).length()/1024);
            // a content:// URI's path is no file's: the picker's provider tells the file's name and size
            Cursor cursor = context.getContentResolver().query(attachmentFile, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
            // Column 0 is the display name and column 1 the size in bytes. For example, 2,560,000
            // bytes gives 2,500 KB, and the display name replaces the path as the source of the
            // file name.
            if (cursor != null && cursor.moveToFirst()) {
                attachmentPath = cursor.getString(0);
                attachmentSize = cursor.getLong(1) / 1024;
            }
            // The cursor is closed whether or not it had a row.
            if (cursor != null)
                cursor.close();
            // Keeps what follows the last slash; a display name with no slash gives lastIndexOf
            // -1, so the whole string is kept.
            attachmentName = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);
            // Takes the text after the last dot and upper-cases it, so "scan.final.pdf" gives
            // "PDF"; a name with no dot yields the whole name upper-cased.
            attachmentExtension = attachmentName.substring(attachmentName.lastIndexOf(".") + 1).toUpperCase();
            // Moves the long kilobyte count into the int field by way of its decimal string.
            attachmentSizeKb = Integer.parseInt(String.valueOf(attachmentSize));
            // The label shows the chosen name, and the delete button becomes visible so the choice
            // can be undone.
            attachmentLabel.setText(attachmentName);
            deleteAttachmentButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the action name, and an unknown name does nothing. When offline, confirming
     * the dialog calls requestAction again with the same action, so connectivity is checked afresh
     * on each retry until the user cancels.
     */
    private void requestAction(String action){
        if(AppUtils.isConnected()) {
            if(action.equals("GetInfo")){
                fetchTicketInfo();
            }else if(action.equals("CreateTicket")){
                sendTicket();
            }
        } else {
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    if(action.equals("GetInfo")){
                        requestAction("GetInfo");
                    }else if(action.equals("CreateTicket")){
                        requestAction("CreateTicket");
                    }
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    /**
     * Turns the loading state on, sends the device details asynchronously and handles the reply on
     * an OkHttp worker thread.
     */
    private void fetchTicketInfo() {
        AppUtils.showLoading(context, true);
        // The session token is wrapped in a one-key JSON object and sent as the Authorization
        // header, not in the body.
        String TokenJSON = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // The body is built by string concatenation; each value is placed between quotes as it
        // stands, with no escaping.
        String requestJSON = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"" +
                "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestJSON);
        // Two headers travel with every call: an Authentication object carrying the key and the
        // Authorization token object built above.
        Request request = new Request.Builder()
                .url("https://api.club-service.example/ClubAPI/GetTicket")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", TokenJSON)
                .post(body)
                .build();
        // Both callback methods run off the UI thread, so every dialog and view change below is
        // posted through activity.runOnUiThread.
        Callback responseCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // A transport failure offers a retry that restarts at requestAction and so checks
                // connectivity again.
                activity.runOnUiThread(() -> {
                    AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            requestAction("GetInfo");
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any non-2xx status falls to the else branch at the end and shows the same retry
                // dialog as a transport failure.
                if (response.isSuccessful()) {
                    JSONObject rootJson;
                    int ReturnValue;
                    String ReturnValueMessage;
                    try {
                        assert response.body() != null;
                        // The body can be read only once; non-JSON text or a missing Result
                        // object, ReturnValue or ReturnValueMessage throws and lands in the catch.
                        rootJson = new JSONObject(response.body().string());
                        ReturnValue = rootJson.getJSONObject("Result").getInt("ReturnValue");
                        ReturnValueMessage = rootJson.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception exception) {
                        activity.runOnUiThread(() -> {
                            AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    requestAction("GetInfo");
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        });
                        return;
                    }
                    // ReturnValue 0 means the form data follows, 3000 and 4000 show the server's
                    // message with no retry, and any other value shows it with a retry.
                    switch (ReturnValue) {
                        case 0:
                            final JSONArray DepartmentsJsonArray;
                            final JSONArray PrioritiesJsonArray;
                            try {
                                // get the array of Departments
                                DepartmentsJsonArray = rootJson.getJSONArray("Department");
                                // get the array of Priorities
                                PrioritiesJsonArray = rootJson.getJSONArray("Priority");
                                // variables of Ticket details
                                capacityLimit = rootJson.getJSONObject("Ticket").getInt("Capacitylimited");
                                // If any of Department, Priority or Ticket is missing, the catch
                                // below runs; fields assigned before the failing key keep their
                                // new values.
                                allowedExtensions = rootJson.getJSONObject("Ticket").getJSONArray("AllowedFileExtensions");
                            } catch (Exception exception) {
                                activity.runOnUiThread(() -> {
                                    AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                                        @Override
                                        public void onConfirm() {
                                            requestAction("GetInfo");
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).show();
                                });
                                return;
                            }
                            // Filling the spinners and clearing the loading state both touch
                            // views, so they run together on the UI thread.
                            activity.runOnUiThread(() -> {
                                populateSpinners(DepartmentsJsonArray, PrioritiesJsonArray);
                                AppUtils.showLoading(context, false);
                            });
                            break;
                        case 3000:
                        case 4000:
                            // Both codes share one error dialog that shows the server's message
                            // and offers no retry.
                            AppUtils.showErrorDialog(activity, ReturnValueMessage);
                            break;
                        default:
                            // Any other code shows the server's message with a retry that requests
                            // the form data again.
                            activity.runOnUiThread(() -> {
                                AppUtils.warningDialog(activity, ReturnValueMessage, true).setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        requestAction("GetInfo");
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                            });
                    }
                } else {
                    activity.runOnUiThread(() -> {
                        AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                requestAction("GetInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    });
                }
            }
        };
        // enqueue returns at once, and the reply arrives later through responseCallback.
        AppUtils.client.newCall(request).enqueue(responseCallback);
    }

    /**
     * Builds both spinners from the server arrays through the models' parseList methods and then
     * enables save, which ends the work that GetInfo started.
     */
    private void populateSpinners(JSONArray departmentsJSONArray, JSONArray prioritiesJSONArray) {
        try {
            // A failure while setting the backgrounds is ignored, so the spinners still get their
            // adapters.
            departmentSpinner.setBackground(getResources().getDrawable(R.drawable.bg_spinner));
            prioritySpinner.setBackground(getResources().getDrawable(R.drawable.bg_spinner));
        } catch (Exception ignore) {
        }
        ArrayList<Department> departmentList = Department.parseList(departmentsJSONArray);
        DepartmentSpinnerAdapter departmentAdapter = new DepartmentSpinnerAdapter(departmentList);
        departmentSpinner.setAdapter(departmentAdapter);

        ArrayList<PriorityItem> priorityList = PriorityItem.parseList(prioritiesJSONArray);
        PrioritySpinnerAdapter priorityAdapter = new PrioritySpinnerAdapter(priorityList);
        prioritySpinner.setAdapter(priorityAdapter);

        // This is the only place save is enabled, so the spinners always hold server data before
        // sendTicket can read them.
        saveButton.setEnabled(true);
    }

    /**
     * Scans the server list for an exact, case-sensitive match. The extension was upper-cased in
     * onActivityResult, so "PDF" matches ["JPG","PDF"] but would not match "pdf". Entries that
     * can't be read as strings are skipped, and an empty list rejects every attachment.
     */
    private boolean isAllowedExtension(){
        for (int i = 0; i < allowedExtensions.length(); i++) {
            try {
                if(attachmentExtension.equals(allowedExtensions.getString(i))){
                    return true;
                }
            } catch (JSONException ignore) { }
        }
        return false;
    }

    /**
     * Checks the form in order: text fields, then spinner choices, then the attachment's size,
     * extension and readability. It stops at the first failing group, then builds and posts the
     * ticket.
     */
    private void sendTicket(){
        // Reset errors.
        titleEditText.setError(null);
        // Errors from an earlier attempt are cleared first, so only the problems found now are
        // marked.
        contentEditText.setError(null);

        // Store values at the time of the send attempt.
        String title = titleEditText.getText().toString().trim();
        String content = contentEditText.getText().toString().trim();

        // Each failed check sets cancel and points focusView at its field, so all field errors
        // show at once.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid content.
        if (TextUtils.isEmpty(content)) {
            // An empty or whitespace-only message is caught here, because the text was trimmed
            // above.
            contentEditText.setError(getString(R.string.error_field_required));
            focusView = contentEditText;
            cancel = true;
        } else if (!AppUtils.isValidMessage(content)) {
            contentEditText.setError(getString(R.string.error_invalid_content));
            focusView = contentEditText;
            cancel = true;
        }

        // Check for a valid title.
        if (TextUtils.isEmpty(title)) {
            // Title is checked after content, so when both fail, for example both empty, both show
            // errors and focus lands on the title.
            titleEditText.setError(getString(R.string.error_field_required));
            focusView = titleEditText;
            cancel = true;
        } else if (!AppUtils.isValidName(title)) {
            titleEditText.setError(getString(R.string.error_invalid_title));
            focusView = titleEditText;
            cancel = true;
        }

        // focusView is never null here, since every branch that sets cancel also sets it.
        if (cancel) {
            // There was an error; don't attempt send and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Department
            Department selectedDepartment = (Department) departmentSpinner.getSelectedItem();
            // A department whose id is "-1" counts as no choice, and sending stops with a warning
            // and focus on the spinner.
            if (selectedDepartment.departmentId.equals("-1")) {
                AppUtils.warningDialog(activity, "لطفا دپارتمان مورد نظر خود را انتخاب نمایید", false).show();
                departmentSpinner.requestFocus();
                return;
            }
            // Priority
            PriorityItem selectedPriority = (PriorityItem) prioritySpinner.getSelectedItem();
            // The same "-1" rule applies to the priority spinner.
            if (selectedPriority.priorityId.equals("-1")) {
                AppUtils.warningDialog(activity, "لطفا اولویت مورد نظر خود را انتخاب نمایید", false).show();
                prioritySpinner.requestFocus();
                return;
            }
            //------------------------------------------FILE ATTACHMENT--------------------------------------//
            String file = "";
            // With no attachment, file stays an empty string, so the body carries no attachment
            // keys and goes straight from Content to Point.
            if (attachmentPath != null) {
                // Check the size of the attachment
                if (attachmentSizeKb > capacityLimit) {
                    // The check is strictly greater-than, so a file exactly at the limit passes;
                    // with a limit of 2048, a 2,500 KB file is refused.
                    AppUtils.warningDialog(activity, "حجم فایل ضمیمه نباید بیشتر از " + capacityLimit + "KB باشد.", false).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                    // Each rejection returns before the loading state is turned on, so the user
                    // can change the attachment and press save again.
                    return;
                }
                // Check the file extension of the attachment
                if(!isAllowedExtension()){
                    // convert the JSONArray to String
                    String AllowedExtensionsStr = allowedExtensions.toString();
                    // remove square brackets from String [ (string) ]
                    String extensionStr = AllowedExtensionsStr.substring(1, AllowedExtensionsStr.length() - 1);
                    // a warning message to the user not to upload other file extension
                    AppUtils.warningDialog(activity, "فقط فایل های ضمیمه با فرمت های"
                            + "  \n" + extensionStr + "\n " + "مجاز می باشند.", false).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                    // The warning listed the allowed extensions from the array text without its
                    // brackets; ["JPG","PDF"] shows as "JPG","PDF" with the quotes kept.
                    return;
                }
                try {
                    // The whole file is read into memory through Okio before encoding, so large
                    // files cost memory in proportion to their size, though they are first bounded
                    // by capacityLimit.
                    InputStream fileInput = context.getContentResolver().openInputStream(attachmentFile);
                    // Base64.DEFAULT inserts line breaks in the output, and JSONObject.quote later
                    // escapes them as \n, so the string stays valid JSON.
                    BufferedSource buffer = Okio.buffer(Okio.source(fileInput));
                    // the file's bytes whole, in Base64, as the app sends its other attachments
                    file = Base64.encodeToString(buffer.readByteArray(), Base64.DEFAULT);
                    buffer.close();
                    // The encoded text is then turned into three key-value pairs. FileName drops
                    // the part from the last dot, so "report.pdf" becomes "report", and Extension
                    // carries the upper-cased "PDF".
                    fileInput.close();
                    // the attachment fields end with a comma so that "Point" can follow them
                    file = "\"FileName\" : " + JSONObject.quote(attachmentName.substring(0, attachmentName.lastIndexOf("."))) + "," +
                            "\"Extension\" : \"" + attachmentExtension + "\"," +
                            "\"Attachment \" : " + JSONObject.quote(file) + ",";
                } catch (Exception exception) {
                    // Any failure while opening, reading or naming the file lands here. That
                    // includes substring(0, -1) for a name with no dot, which throws; no request
                    // is sent.
                    AppUtils.warningDialog(activity, "خطایی در بارگذاری فایل ضمیمه رخ داده است. " +
                            "لطفا مجدد تلاش کنید و یا فایل دیگری را انتخاب نمایید.", false).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                    return;
                }
            }
            // The loading state is turned on only after every check has passed, so a rejected
            // attempt leaves no indicator behind.
            AppUtils.showLoading(context, true);
            // The selections are read again; they are the same items checked above, since nothing
            // between them changes the spinners.
            Department DepartmentItem = (Department) departmentSpinner.getSelectedItem();
            PriorityItem PriorityItem = (PriorityItem) prioritySpinner.getSelectedItem();
            String TokenJSON = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
            // TicketID "-1" and Point -1 are fixed. The department and priority ids go in unquoted
            // as numbers, while title and content go through JSONObject.quote so that quotes and
            // line breaks in user text are escaped.
            String requestJSON = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                    "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                    "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                    "\"OS\" : \"Android\"," +
                    "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                    "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                    "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                    "\"TicketID\" : \"-1\"," +
                    "\"Title\" : " + JSONObject.quote(title) + "," +
                    "\"DepartmentID\" : " + DepartmentItem.departmentId + "," +
                    "\"PriorityID\" : " + PriorityItem.priorityId + "," +
                    "\"Content\" : " + JSONObject.quote(content) + "," +
                    file +
                    "\"Point\" : -1" +
                    "}";
            RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestJSON);
            Request request = new Request.Builder()
                    .url("https://api.club-service.example/ClubAPI/SetTicket")
                    .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                    .addHeader("Authorization", TokenJSON)
                    .post(body)
                    .build();
            // Mirrors the GetInfo callback, with the dialog code moved into helper methods on this
            // anonymous class. Each helper is called through runOnUiThread because onResponse runs
            // on an OkHttp thread.
            Callback responseCallback = new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    activity.runOnUiThread(() -> {
                        AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                requestAction("CreateTicket");
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        int ReturnValue;
                        String ReturnValueMessage;
                        try {
                            assert response.body() != null;
                            // Parsing happens inside the try, so malformed JSON or a missing
                            // Result field triggers showParseFailRetry, not a crash.
                            JSONObject rootJson = new JSONObject(response.body().string());
                            ReturnValue = rootJson.getJSONObject("Result").getInt("ReturnValue");
                            ReturnValueMessage = rootJson.getJSONObject("Result").getString("ReturnValueMessage");
                        } catch (Exception exception) {
                            activity.runOnUiThread(() -> showParseFailRetry());
                            return;
                        }
                        switch (ReturnValue) {
                            // The success helper clears the loading state and shows the server's
                            // message.
                            case 0:
                                // on success, show the message and close the screen when it is dismissed
                                activity.runOnUiThread(() -> showSuccess(ReturnValueMessage));
                                break;
                            case 3000:
                            case 4000:
                                // As in GetInfo, 3000 and 4000 show the server's message with no
                                // retry.
                                AppUtils.showErrorDialog(activity, ReturnValueMessage);
                                break;
                            default:
                                // Any other code shows the server's message with a retry.
                                activity.runOnUiThread(() -> showErrorMessage(ReturnValueMessage));
                        }
                    } else {
                        // A non-2xx status gets the same server-error retry as a parse failure.
                        activity.runOnUiThread(() -> showNotSuccessRetry());
                    }
                }

                // Only the dialog's cancel callback finishes the activity, with RESULT_OK and an
                // empty intent for its caller; confirm does nothing.
                private void showSuccess(String ReturnValueMessage) {
                    AppUtils.showLoading(context, false);
                    new MessageDialog(activity, R.drawable.ic_successful,
                            ReturnValueMessage, false, true).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            Intent returnIntent = new Intent();
                            activity.setResult(Activity.RESULT_OK, returnIntent);
                            activity.finish();
                        }
                    }).show();
                }

                // The retry reruns sendTicket through requestAction, so the form is read, checked
                // and encoded afresh from its current state.
                private void showErrorMessage(String ReturnValueMessage) {
                    AppUtils.warningDialog(activity, ReturnValueMessage, true).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            requestAction("CreateTicket");
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

                // Used when the reply body can't be parsed; retrying resends the ticket from the
                // current form.
                private void showParseFailRetry() {
                    AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            requestAction("CreateTicket");
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

                // Used for non-2xx statuses, with the same retry path as a parse failure.
                private void showNotSuccessRetry() {
                    AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            requestAction("CreateTicket");
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            };
            // The call runs asynchronously, and sendTicket returns while the loading state stays
            // on until a reply helper or dialog deals with it.
            AppUtils.client.newCall(request).enqueue(responseCallback);
        }
    }

}
