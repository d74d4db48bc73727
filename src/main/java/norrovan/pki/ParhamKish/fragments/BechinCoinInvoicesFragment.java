/*
 * Shows a paged, filterable list of coin transactions, with credit, debit and remaining totals,
 * fetched as JSON from a server endpoint. onCreateView builds the views and asks for the first
 * page with row number -1. loadPage checks connectivity, then fetchTransactions posts the filter
 * and row number and hands the parsed reply to the UI thread. Later pages are requested by a
 * scroll listener that detaches itself when the list hits bottom and is reattached only after a
 * full page of 15 rows arrives, so scrolling never queues a second request for the same page. The
 * filter dialog replaces the filter fields, clears the screen and restarts from the first page.
 */
package norrovan.pki.ParhamKish.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import norrovan.pki.ParhamKish.adapter.InvoiceAdapter;
import norrovan.pki.ParhamKish.dialog.InvoicesFilterDialog;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.ResultCallback;
import norrovan.pki.ParhamKish.model.Transaction;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BechinCoinInvoicesFragment extends Fragment {
    View rootView;
    Context context;
    Activity activity;

    private TextView sumCreditText, sumDebitText, remainText, itemNotFoundText, filterText;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private InvoiceAdapter adapter;
    private ArrayList<Transaction> transactions;

    /**
     * Row number of the last transaction in the most recent full page. The next page is requested
     * with this plus one: a page whose last row number is 30 makes the next request send RowNo 31.
     */
    private int lastRowNo;
    /**
     * Kept as one instance so that every removal and re-adding acts on the same object the
     * RecyclerView holds.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Filter state sent with every request and given to the dialog as its starting values. By
     * default highest-transactions mode is on and both dates hold the all-zero date string.
     */
    private boolean isHighestTransactions = true;
    private String fromDate = "0000/00/00", toDate = "0000/00/00";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*Inflate the layout for this fragment*/
        rootView = inflater.inflate(R.layout.fragment_bechin_coin_invoices, container, false);
        context = getContext();
        activity = getActivity();
        initViews();
        // -1 marks the first page: it uses the full-screen loading indicator and replaces the list
        // instead of extending it.
        loadPage(-1);
        return rootView;
    }
    /********************************************************* initViews() *********************************************************/
    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        progressBar = rootView.findViewById(R.id.progressBar);
        transactions = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rvMain);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the bottom edge is reached, or when the
                // content is too short to scroll at all.
                if (!recyclerView.canScrollVertically(1)) {
                    // Detaching before the request stops further scroll events from asking for the
                    // same page again while the reply is pending. onTransactionsLoaded reattaches
                    // it only when another full page may follow.
                    BechinCoinInvoicesFragment.this.recyclerView.removeOnScrollListener(this);
                    loadPage(lastRowNo + 1);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        sumCreditText = rootView.findViewById(R.id.tvSumCredit);
        sumDebitText = rootView.findViewById(R.id.tvSumDebit);
        remainText = rootView.findViewById(R.id.tvRemain);
        itemNotFoundText = rootView.findViewById(R.id.tvItemNotFound);
        filterText = rootView.findViewById(R.id.tvFilter);

        Button btnFilters = rootView.findViewById(R.id.btnFilters);
        btnFilters.setOnClickListener(v -> onFilterClick(v));
    }

    private void onFilterClick(View v) {
        // The dialog opens with the filter currently in effect.
        InvoicesFilterDialog invoicesFilterDialog = new InvoicesFilterDialog(context, isHighestTransactions, fromDate, toDate);
        invoicesFilterDialog.setListener(new ResultCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResult(boolean isHighestTransactions, String fromDate, String toDate) {
                // Dropping the adapter and blanking the totals clears the old results at once. The
                // transactions list itself is replaced when the first page for the new filter
                // arrives.
                recyclerView.setAdapter(null);
                itemNotFoundText.setVisibility(View.GONE);
                sumCreditText.setText("");
                sumDebitText.setText("");
                remainText.setText("");

                BechinCoinInvoicesFragment.this.isHighestTransactions = isHighestTransactions;
                BechinCoinInvoicesFragment.this.fromDate = fromDate;
                BechinCoinInvoicesFragment.this.toDate = toDate;

                // In highest-transactions mode the header shows a fixed label; otherwise it shows
                // the chosen from and to dates.
                if (BechinCoinInvoicesFragment.this.isHighestTransactions)
                    filterText.setText("10 گردش آخر");
                else
                    filterText.setText(String.format("از %s تا %s", BechinCoinInvoicesFragment.this.fromDate, BechinCoinInvoicesFragment.this.toDate));

                // a new list: scrolling to its end loads its next page again (once)
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
                loadPage(-1);
            }

            @Override
            public void onReset() { }
        });
        invoicesFilterDialog.show();
    }

    /****************************************************** fetchTransactions() *****************************************************/
    private void loadPage(int rowNo) {
        // Without a connection, a dialog offers to retry the same row number through loadPage,
        // which checks connectivity again.
        if (AppUtils.isConnected())
            fetchTransactions(rowNo);
        else
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    loadPage(rowNo);
                }

                @Override
                public void onCancel() { }
            }).show();
    }

    private void fetchTransactions(int rowNo) {
        // The first page blocks the screen with the shared loading indicator. Later pages show
        // only the progress bar, so the rows already loaded stay usable.
        if (rowNo == -1)
            AppUtils.showLoading(context, true);
        else
            progressBar.setVisibility(View.VISIBLE);

        String HeaderAuthentication = "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}";

        // Both headers carry small JSON objects as their values; the token comes from the shared
        // session state in AppUtils.
        String HeaderToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";

        // The body is built by string concatenation: device fields from AppUtils, then the filter
        // and the row number. IsHighestTransactions and RowNo are written as a bare JSON boolean
        // and a bare number, not as strings.
        String json = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\",\"OS\" : \"Android\",\"OSVersion\" : \"" + AppUtils.osVersion + "\",\"Resolution\" : \"" + AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\",\"FromDate\" : \"" + fromDate + "\",\"ToDate\" : \"" + toDate + "\",\"IsHighestTransactions\" : " + isHighestTransactions + ",\"RowNo\" : " + rowNo + "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);

        Request request = new Request.Builder()
                .url("https://api.company.example/PickingAPI/GetTransactionsCoins")
                .header("Authentication", HeaderAuthentication)
                .addHeader("Authorization", HeaderToken)
                .post(body)
                .build();

        // enqueue runs the call off the main thread, and OkHttp invokes these callbacks on a
        // worker thread. That is why every view change below is posted through runOnUiThread.
        AppUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> {
                    onNetworkFailure(rowNo);
                });
            }

            // On a network failure, the progress bar is hidden and a dialog offers to request the
            // same page again.
            private void onNetworkFailure(int rowNo) {
                progressBar.setVisibility(View.GONE);
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadPage(rowNo);
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status goes to onHttpFailure. A 2xx reply must carry a Result object
                // holding ReturnValue and ReturnValueMessage; if it does not, onParseFailure shows
                // the retry dialog.
                if (response.isSuccessful()) {
                    JSONObject jsonObj;
                    int returnValue;
                    String returnValueMessage;

                    try {
                        assert response.body() != null;
                        jsonObj = new JSONObject(response.body().string());

                        returnValue = jsonObj.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = jsonObj.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(() -> {
                            onParseFailure(rowNo);
                        });
                        return;
                    }

                    // ReturnValue 0 leads to onTransactionsLoaded. 3000 and 4000 show the server
                    // message in an error dialog with no retry. Any other value shows the message
                    // with a retry option.
                    switch (returnValue) {
                        case 0:
                            activity.runOnUiThread(() -> {
                                onTransactionsLoaded(jsonObj, rowNo);
                            });
                            break;
                        case 3000:
                        case 4000:
                            if (rowNo != -1)
                                activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> {
                                showErrorAndRetry(rowNo, returnValueMessage);
                            });
                            break;
                    }
                } else {
                    activity.runOnUiThread(() -> {
                        onHttpFailure(rowNo);
                    });
                }
            }

            private void onParseFailure(int rowNo) {
                if (rowNo != -1)
                    progressBar.setVisibility(View.GONE);
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadPage(rowNo);
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }

            // The totals are overwritten from every page's reply, so the figures shown are those
            // of the latest page fetched.
            private void onTransactionsLoaded(JSONObject jsonObj, int rowNo) {
                try {
                    JSONArray transactionsArray = jsonObj.getJSONArray("TransactionsCoins");
                    long sumCredit = jsonObj.getLong("SumCredit");
                    long sumDebit = jsonObj.getLong("SumDebit");
                    long remain = jsonObj.getLong("Remain");

                    sumCreditText.setText(String.format("%s", AppUtils.formatNumber(Long.toString(sumCredit))));
                    sumDebitText.setText(String.format("%s", AppUtils.formatNumber(Long.toString(sumDebit))));
                    remainText.setText(String.format("%s", AppUtils.formatNumber(Long.toString(remain))));

                    ArrayList<Transaction> pageTransactions = Transaction.parseList(transactionsArray);
                    int size = pageTransactions.size();
                    // First page: an empty result shows the not-found text and stops paging.
                    // Otherwise the page becomes the list under a fresh adapter. Exactly 15 rows
                    // is taken to mean more may follow. For example, 15 rows keep the listener and
                    // store the 15th row's number, while 9 rows detach it.
                    if (rowNo == -1) {
                        if (size == 0) {
                            itemNotFoundText.setVisibility(View.VISIBLE);
                            recyclerView.removeOnScrollListener(scrollListener);
                        } else {
                            transactions = pageTransactions;
                            adapter = new InvoiceAdapter(context, transactions);
                            recyclerView.setAdapter(adapter);
                            if (size == 15) {
                                lastRowNo = pageTransactions.get(size - 1).rowNo;
                            } else {
                                recyclerView.removeOnScrollListener(scrollListener);
                            }
                        }
                        AppUtils.showLoading(context, false);
                    } else {
                        // Later page: the rows are appended to the same list the adapter wraps, so
                        // notifyDataSetChanged is enough to show them. The listener was removed
                        // before the request and is added back only for a full page of 15, so an
                        // empty or short page ends paging.
                        if (size != 0) {
                            transactions.addAll(pageTransactions);
                            adapter.notifyDataSetChanged();
                            if (size == 15) {
                                lastRowNo = pageTransactions.get(size - 1).rowNo;
                                recyclerView.addOnScrollListener(scrollListener);
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    activity.runOnUiThread(() -> {
                        onDataFailure(rowNo);
                    });
                }
            }

            private void onDataFailure(int rowNo) {
                if (rowNo != -1)
                    progressBar.setVisibility(View.GONE);
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadPage(rowNo);
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }

            private void showErrorAndRetry(int rowNo, String returnValueMessage) {
                if (rowNo != -1)
                    progressBar.setVisibility(View.GONE);
                // The warning dialog shows the server's own message, and confirming it requests
                // the same row number again.
                AppUtils.warningDialog(getActivity(), returnValueMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadPage(rowNo);
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }

            private void onHttpFailure(int rowNo) {
                // For later pages the progress bar is hidden before the retry dialog appears.
                if (rowNo != -1)
                    progressBar.setVisibility(View.GONE);
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadPage(rowNo);
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }
        });
    }
}
