/*
 * Shows winners in a paged RecyclerView. onCreateView sets up the list and calls loadWinners(-1).
 * loadWinners checks the connection and calls requestWinners, whose OkHttp callback posts to the
 * UI thread either onWinnersReceived or an error handler whose dialog retries the same id. The
 * first page shows a full-screen loading indicator and creates the adapter; later pages show the
 * bottom progress bar and append to the shared list. The scroll listener removes itself when the
 * bottom is reached, and onWinnersReceived re-adds it only after another full page, so at most one
 * page request runs at a time.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.WinnerAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.dialog.WinnerDialog;
import norrovan.pki.ParhamKish.model.Winner;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BechinWinnerFragment extends Fragment
{
	View rootView;
	Activity activity;
	Context context;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private WinnerAdapter adapter;
	/**
	 * Kept in a field so it can be removed while a page loads and added again afterwards.
	 */
	private RecyclerView.OnScrollListener scrollListener;
	/**
	 * The same list object is handed to the adapter, so appending to it and calling
	 * notifyDataSetChanged shows new rows.
	 */
	private ArrayList<Winner> winners;
	/**
	 * winnerId of the last item of the latest full page; the scroll listener adds 1 to it when
	 * asking for the next page.
	 */
	private long lastWinnerId;
	
	// Builds the list view and starts loading the first page of winners
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_bechin_winner , container , false);
		activity = getActivity();
		context = getContext();
		setupRecyclerView();
		loadWinners(-1);
		return rootView;
	}
	
	private void setupRecyclerView()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		progressBar = rootView.findViewById(R.id.progressBar);
		winners = new ArrayList<>();
		recyclerView = rootView.findViewById(R.id.rvMain);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(context , androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
		// Loads the next page once the list can no longer scroll down
		scrollListener = new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged (RecyclerView recyclerView , int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				
				// canScrollVertically(1) is false once the list cannot scroll further down,
				// meaning the last row is visible.
				if (!recyclerView.canScrollVertically(1))
				{
					// Removed before requesting so further scroll events cannot start duplicate
					// requests; if a retry dialog is cancelled it stays removed and paging ends.
					BechinWinnerFragment.this.recyclerView.removeOnScrollListener(this);
					// For example, if the last winner had id 120, the next request sends WinnerID
					// 121.
					BechinWinnerFragment.this.loadWinners(BechinWinnerFragment.this.lastWinnerId + 1);
				}
			}
		};
		recyclerView.addOnScrollListener(scrollListener);
	}
	
	/**
	 * When offline, confirming the dialog retries with the same id; cancelling drops the load.
	 */
	private void loadWinners(long lastWinnerId)
	{
		if (AppUtils.isConnected())
			requestWinners(lastWinnerId);
		else
			AppUtils.noConnectionDialog(context)
					.setListener(new ConfirmCancelCallback()
					{
						@Override
						public void onConfirm ()
						{
							loadWinners(lastWinnerId);
						}

						@Override
						public void onCancel () { }
					}).show();
	}
	
	private void requestWinners(long lastWinnerId)
	{
		// -1 marks the first page, which uses the full-screen loading indicator; later pages use
		// the bottom progress bar instead.
		if (lastWinnerId == -1)
			AppUtils.showLoading(context , true);
		else
			progressBar.setVisibility(View.VISIBLE);
		
		String token = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
		String body = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \""
						+ AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \""
						+ AppUtils.deviceModel + "\",\"OS\" : \"Android\",\"OSVersion\" : \""
						+ AppUtils.osVersion + "\",\"Resolution\" : \""
						+ AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress
						+ "\",\"WinnerID\" : " + lastWinnerId + "}";
		
		RequestBody requestBody = RequestBody.create(AppUtils.JSON_MEDIA_TYPE , body);
		Request request = new Request.Builder()
						.url("https://api.picking.example/PickingAPI/GetWinnersList")
						.header("Authentication" , "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
						.addHeader("Authorization" , token)
						.post(requestBody).build();
		Callback callback = new Callback()
		{
			@Override
			public void onFailure (okhttp3.Call call , IOException e)
			{
				// OkHttp runs callbacks on a background thread, so UI work is posted with
				// runOnUiThread.
				activity.runOnUiThread(() -> BechinWinnerFragment.this.onNetworkError(lastWinnerId));
			}

			@Override
			public void onResponse (okhttp3.Call call , Response response)
			{
				if (response.isSuccessful())
				{
					JSONObject responseObject;
					int returnValue;
					String returnMessage;
					
					try
					{
						assert response.body() != null;
						responseObject = new JSONObject(response.body().string());
						returnValue = responseObject.getJSONObject("Result").getInt("ReturnValue");
						returnMessage = responseObject.getJSONObject("Result").getString("ReturnValueMessage");
					}
					catch (Exception ignored)
					{
						activity.runOnUiThread(() -> BechinWinnerFragment.this.onResponseParseError(lastWinnerId));
						return;
					}
					
					// 0 means success. 3000 and 4000 show an error dialog with no retry, and any
					// other code shows a warning dialog whose confirm retries.
					switch (returnValue)
					{
						case 0:
						{
							JSONArray list;
							try
							{
								// The "BarcodeList" array is pulled out here on the background
								// thread; a missing array goes to onListError.
								list = responseObject.getJSONArray("BarcodeList");
							}
							catch (Exception ignored)
							{
								activity.runOnUiThread(() -> BechinWinnerFragment.this.onListError(lastWinnerId));
								return;
							}
							activity.runOnUiThread(() -> BechinWinnerFragment.this.onWinnersReceived(list , lastWinnerId));
							break;
						}
						case 3000:
						case 4000:
						{
							// The bottom bar is shown only for later pages, so it is only hidden
							// for them.
							if (lastWinnerId != -1)
								activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
							AppUtils.showErrorDialog(activity , returnMessage);
							break;
						}
						default:
						{
							activity.runOnUiThread(() -> BechinWinnerFragment.this.onReturnError(lastWinnerId, returnMessage));
							break;
						}
					}
				}
				else
					activity.runOnUiThread(() -> BechinWinnerFragment.this.onServerError(lastWinnerId));
			}
		};
				
		AppUtils.client.newCall(request).enqueue(callback);
	}
	
	private void onNetworkError (long lastWinnerId)
	{
		progressBar.setVisibility(View.GONE);
		AppUtils.serverErrorDialog(context)
				.setListener(new ConfirmCancelCallback()
				{
					@Override
					public void onConfirm ()
					{
						loadWinners(lastWinnerId);
					}
					
					@Override
					public void onCancel () { }
				}).show();
	}
	
	private void onResponseParseError (long lastWinnerId)
	{
		// The progress bar appears only for later pages, so only they hide it here; the same rule
		// holds in the handlers below.
		if (lastWinnerId != -1)
			progressBar.setVisibility(View.GONE);
		AppUtils.serverErrorDialog(context)
				.setListener(new ConfirmCancelCallback()
				{
					@Override
					public void onConfirm ()
					{
						loadWinners(lastWinnerId);
					}
					
					@Override
					public void onCancel () { }
				}).show();
	}
	
	private void onListError (long lastWinnerId)
	{
		if (lastWinnerId != -1)
			progressBar.setVisibility(View.GONE);
		AppUtils.serverErrorDialog(context)
				.setListener(new ConfirmCancelCallback()
				{
					@Override
					public void onConfirm ()
					{
						loadWinners(lastWinnerId);
					}
					
					@Override
					public void onCancel () { }
				}).show();
	}
	
	private void onServerError (long lastWinnerId)
	{
		if (lastWinnerId != -1)
			progressBar.setVisibility(View.GONE);
		AppUtils.serverErrorDialog(context)
				.setListener(new ConfirmCancelCallback()
				{
					@Override
					public void onConfirm ()
					{
						loadWinners(lastWinnerId);
					}
					
					@Override
					public void onCancel () { }
				}).show();
	}
	
	private void onReturnError (long lastWinnerId, String error)
	{
		if (lastWinnerId != -1)
			progressBar.setVisibility(View.GONE);
		AppUtils.warningDialog(getActivity() , error , true)
				.setListener(new ConfirmCancelCallback()
				{
					@Override
					public void onConfirm ()
					{
						loadWinners(lastWinnerId);
					}
					
					@Override
					public void onCancel () { }
				}).show();

	}
	
	/**
	 * Takes the first-page branch when lastWinnerId is -1, otherwise appends. A page of exactly 10
	 * stores the last winnerId so that scrolling to the bottom can fetch more; a shorter page ends
	 * paging.
	 */
	private void onWinnersReceived (JSONArray list , long lastWinnerId)
	{
		ArrayList<Winner> localList = Winner.parseList(list);
		int winnersCount = localList.size();
			if (lastWinnerId == -1)
			{
				if (winnersCount == 0)
				{
					((TextView)rootView.findViewById(R.id.tvItemNotFound)).setVisibility(View.VISIBLE);
					// With nothing listed, the listener is removed so reaching the bottom of an
					// empty list sends no request.
					recyclerView.removeOnScrollListener(scrollListener);
				}
				else
				{
					// The parsed list becomes the shared list, and the adapter keeps a reference
					// to it for later appends.
					winners = localList;
					adapter = new WinnerAdapter(context , winners).setOnDetailClickListener((title, date, time, message, rahCode) ->
							onWinnerClicked(title, date, time, message, rahCode));
					recyclerView.setAdapter(adapter);
					// A full page of 10 means more winners may follow
					if (winnersCount == 10)
						this.lastWinnerId = localList.get(winnersCount - 1).winnerId;
					else
						recyclerView.removeOnScrollListener(scrollListener);
				}
				// Closes the full-screen loading indicator opened in requestWinners for the first
				// page.
				AppUtils.showLoading(context , false);
			}
			else
			{
				// An empty later page adds nothing and leaves the listener removed, which ends
				// paging.
				if (winnersCount != 0)
				{
					winners.addAll(localList);
					adapter.notifyDataSetChanged();
					if (winnersCount == 10)
					{
						this.lastWinnerId = localList.get(winnersCount - 1).winnerId;
						// Added back only after a full page, because the listener removed itself
						// before this request.
						recyclerView.addOnScrollListener(scrollListener);
					}
				}
				progressBar.setVisibility(View.GONE);
			}
	}
	
	private void onWinnerClicked (String title, String date, String time, String message, String rahCode)
	{
		// Opens a dialog built from the fields that the adapter passes for the tapped row.
		new WinnerDialog(context, title, date, time, message, rahCode).show();
	}
	
}
