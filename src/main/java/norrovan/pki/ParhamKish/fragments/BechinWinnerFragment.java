package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.aa;
import d.f;
import d.y;
import d.z;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.WinnerAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.dialogs.WinnerDialog;
import norrovan.pki.ParhamKish.model.Winner;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BechinWinnerFragment extends c_2
{
	View rootView;
	Activity activity;
	Context context;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private WinnerAdapter adapter;
	private RecyclerView.n scrollListener;
	private ArrayList<Winner> winners;
	private long lastWinnerId;
	
	// Builds the list view and starts loading the first page of winners
	@Override
	public View a (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_bechin_winner , container , false);
		activity = z();
		context = x();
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
		recyclerView.setItemAnimator(new androidx.recyclerview.widget.c_2());
		recyclerView.a(new androidx.recyclerview.widget.d_2(context , 1));
		// Loads the next page once the list can no longer scroll down
		scrollListener = new RecyclerView.n()
		{
			@Override
			public void a (RecyclerView recyclerView , int newState)
			{
				super.a(recyclerView, newState);
				
				if (!recyclerView.canScrollVertically(1))
				{
					BechinWinnerFragment.this.recyclerView.b(this);
					BechinWinnerFragment.this.loadWinners(BechinWinnerFragment.this.lastWinnerId + 1);
				}
			}
		};
		recyclerView.a(scrollListener);
	}
	
	private void loadWinners(long lastWinnerId)
	{
		if (AppUtils.isConnected())
			requestWinners(lastWinnerId);
		else
			AppUtils.noConnectionDialog(context)
					.setCallback(new ConfirmCancelCallback()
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
		if (lastWinnerId == -1)
			AppUtils.showLoading(context , true);
		else
			progressBar.setVisibility(View.VISIBLE);
		
		String token = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
		String body = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \""
						+ AppUtils.browserName + "\",\"BrowserVersion\" : \""
						+ AppUtils.browserVersion + "\",\"OS\" : \"Android\",\"OSVersion\" : \""
						+ AppUtils.osVersion + "\",\"Resolution\" : \""
						+ AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress
						+ "\",\"WinnerID\" : " + lastWinnerId + "}";
		
		z requestBody = z.a(AppUtils.JSON_MEDIA_TYPE , body);
		y request = new y.a_2()
						.a("http://api.picking.example/PickingAPI/GetWinnersList")
						.a("Authentication" , "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
						.b("Authorization" , token)
						.a(requestBody).a();
		f callback = new f()
		{
			@Override
			public void a (d.e_2 call , IOException e)
			{
				activity.runOnUiThread(() -> BechinWinnerFragment.this.onNetworkError(lastWinnerId));
			}

			@Override
			public void a (d.e_2 call , aa response)
			{
				if (response.c())
				{
					JSONObject responseObject;
					int returnValue;
					String returnMessage;
					
					try
					{
						assert response.f() != null;
						responseObject = new JSONObject(response.f().d());
						returnValue = responseObject.getJSONObject("Result").getInt("ReturnValue");
						returnMessage = responseObject.getJSONObject("Result").getString("ReturnValueMessage");
					}
					catch (Exception ignored)
					{
						activity.runOnUiThread(() -> BechinWinnerFragment.this.onResponseParseError(lastWinnerId));
						return;
					}
					
					switch (returnValue)
					{
						case 0:
						{
							JSONArray list;
							try
							{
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
				
		AppUtils.client.a(request).a(callback);
	}
	
	private void onNetworkError (long lastWinnerId)
	{
		progressBar.setVisibility(View.GONE);
		AppUtils.serverErrorDialog(context)
				.setCallback(new ConfirmCancelCallback()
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
		if (lastWinnerId != -1)
			progressBar.setVisibility(View.GONE);
		AppUtils.serverErrorDialog(context)
				.setCallback(new ConfirmCancelCallback()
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
				.setCallback(new ConfirmCancelCallback()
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
				.setCallback(new ConfirmCancelCallback()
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
		AppUtils.warningDialog(z() , error , true)
				.setCallback(new ConfirmCancelCallback()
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
	
	private void onWinnersReceived (JSONArray list , long lastWinnerId)
	{
		ArrayList<Winner> localList = Winner.parseList(list);
		int winnersCount = localList.size();
			if (lastWinnerId == -1)
			{
				if (winnersCount == 0)
				{
					((TextView)rootView.findViewById(R.id.tvItemNotFound)).setVisibility(View.VISIBLE);
					recyclerView.b(scrollListener);
				}
				else
				{
					winners = localList;
					adapter = new WinnerAdapter(context , winners).setOnDetailClickListener((title, date, time, message, rahCode) ->
							onWinnerClicked(title, date, time, message, rahCode));
					recyclerView.setAdapter(adapter);
					// A full page of 10 means more winners may follow
					if (winnersCount == 10)
						this.lastWinnerId = localList.get(winnersCount - 1).winnerId;
					else
						recyclerView.b(scrollListener);
				}
				AppUtils.showLoading(context , false);
			}
			else
			{
				if (winnersCount != 0)
				{
					winners.addAll(localList);
					adapter.d();
					if (winnersCount == 10)
					{
						this.lastWinnerId = localList.get(winnersCount - 1).winnerId;
						recyclerView.a(scrollListener);
					}
				}
				progressBar.setVisibility(View.GONE);
			}
	}
	
	private void onWinnerClicked (String title, String date, String time, String message, String rahCode)
	{
		new WinnerDialog(context, title, date, time, message, rahCode).show();
	}
	
}
