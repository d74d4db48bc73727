package norrovan.pki.ParhamKish.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.c_2;

import d.aa;
import d.y;
import d.z;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.BarcodeLocation;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONObject;
import org.osmdroid.e.b.f;
import org.osmdroid.f.e_2;
import org.osmdroid.views.MapView;
import org.osmdroid.views.b.b_2;

public class BechinMapFragment extends c_2
{
	private Activity activity;
	private Context context;
	View rootView;
	private CardView itemCard;
	private TextView itemLine1 , itemLine2 , notFoundText;
	private ImageView itemImage;
	private MapView mapView;
	private b_2 selectedMarker;
	private ArrayList<BarcodeLocation> places;
	private int lastPlaceId;
	private int markerCount = 0;
	
	@SuppressLint ("StaticFieldLeak")
	private class ImageLoadTask extends AsyncTask <String, Void, Bitmap>
	{
		ImageView imageView;
		BarcodeLocation place;
		ImageLoadTask (ImageView imageView, BarcodeLocation barcodeLocation)
		{
			this.imageView = imageView;
			this.place = barcodeLocation;
		}
		
		@Override
		protected Bitmap doInBackground (String... urls)
		{
			String url = urls[0];
			Bitmap bitmap = null;
			try
			{
				InputStream inputStream = new URL (url).openStream();   // Download Image from URL
				bitmap = BitmapFactory.decodeStream (inputStream);       // Decode Bitmap
			}
			catch (Exception ignored)
			{
			}
			
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result)
		{
			if (result != null)
			{
				place.image = result;
				imageView.setImageBitmap(result);
			}
		}
	}
	
	// Builds the map view and starts loading the places
	@Override
	public View a (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.a(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_shops_map_osm , container , false);
		activity = z();
		context = x();
		org.osmdroid.b.a_2.a().a(context, PreferenceManager.getDefaultSharedPreferences(context));
		
		mapView = rootView.findViewById(R.id.mapView);
		mapView.setTileSource(f.a);
		mapView.setMultiTouchControls(true);
		mapView.setClickable(true);
		org.osmdroid.a.b_2 mapController = mapView.getController();
		mapController.a(15.0f);
		e_2 startPoint = new e_2(36.398108, 59.307404);
		mapController.b(startPoint);
		mapController.a(startPoint);
		places = new ArrayList<>();
		
		itemCard = rootView.findViewById(R.id.cvItem);
		itemImage = rootView.findViewById(R.id.imgItemImage);
		itemLine1 = rootView.findViewById(R.id.tvItemLine1);
		itemLine2 = rootView.findViewById(R.id.tvItemLine2);
		itemCard.setOnClickListener(view -> onCardClick(view));
		itemCard.setVisibility(View.INVISIBLE);
		
		notFoundText = rootView.findViewById(R.id.tvItemNotFound);
		loadPlaces(-1);
		
		return rootView;
	}
	
	private void onCardClick(View view)
	{
		itemCard.setVisibility(View.INVISIBLE);
		selectedMarker.a(C().getDrawable(R.drawable.ic_location_shandize_man));
	}
	
	// The marker id is the index of its place in the places list
	private void addMarker(String id , e_2 position)
	{
		b_2 marker = new b_2(mapView);
		marker.a(C().getDrawable(R.drawable.ic_location_shandize_man));
		marker.a(id);
		marker.a(position);
		marker.a(0.5f , 1);
		marker.a((marker1 , view) -> BechinMapFragment.this.onMarkerClick(marker , marker1 , view));
		mapView.getOverlays().add(marker);
	}
	
	private boolean onMarkerClick(b_2 marker , b_2 marker1 , MapView mapView)
	{
		if (selectedMarker != null)
			selectedMarker.a(C().getDrawable(R.drawable.ic_location_shandize_man));
		
		selectedMarker = marker1;
		selectedMarker.a(C().getDrawable(R.drawable.ic_location_shandize_man_selected));
		
		//Get Place Data
		int placeId = Integer.parseInt(marker1.n());
		BarcodeLocation selectedPlace = places.get(placeId);
		
		//Show Place Data
		itemLine1.setText(selectedPlace.address);
		itemLine2.setText(selectedPlace.description);
		itemImage.setImageDrawable(C().getDrawable(R.drawable.ic_shops_list_default));
		if (selectedPlace.image != null)
			itemImage.setImageBitmap(selectedPlace.image);
		else
			new ImageLoadTask(itemImage , selectedPlace).execute(selectedPlace.imageUrl);
		itemCard.setVisibility(View.VISIBLE);
		
		marker.a(marker1.b());
		return false;
	}
	
	private void loadPlaces(int lastPlaceId)
	{
		if (AppUtils.isConnected())
			requestPlaces(lastPlaceId);
		else
			AppUtils.noConnectionDialog(context)
					.setCallback(new ConfirmCancelCallback()
					{
						@Override
						public void onConfirm ()
						{
							loadPlaces(lastPlaceId);
						}
						
						@Override
						public void onCancel () { }
					}).show();
	}
	
	private void requestPlaces(int lastPlaceId)
	{
		String token = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
		String body = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \""
						+ AppUtils.browserName + "\",\"BrowserVersion\" : \""
						+ AppUtils.browserVersion + "\",\"OS\" : \"Android\",\"OSVersion\" : \""
						+ AppUtils.osVersion + "\",\"Resolution\" : \""
						+ AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress
						+ "\",\"ReferalID\" : -1,\"BarcodeID\" : " + lastPlaceId + ",\"CityID\" : -1}";
		z requestBody = z.a(AppUtils.JSON_MEDIA_TYPE , body);
		y request = new y.a_2()
						.a("http://api.picking.example/PickingAPI/GetBarcodePlaceList")
						.a("Authentication" , "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
						.b("Authorization" , token)
						.a(requestBody).a();
		
		d.f callback = new d.f()
		{
			@Override
			public void a (d.e_2 call , IOException e)
			{
				activity.runOnUiThread(() -> BechinMapFragment.this.onNetworkError(lastPlaceId));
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
						activity.runOnUiThread(() -> BechinMapFragment.this.onResponseParseError(lastPlaceId));
						return;
					}
					
					switch (returnValue)
					{
						case 0:
						{
							activity.runOnUiThread(() -> BechinMapFragment.this.onPlacesReceived(responseObject , lastPlaceId));
							break;
						}
						case 3000:
						case 4000:
						{
							AppUtils.showErrorDialog(activity , returnMessage);
							break;
						}
						default:
						{
							activity.runOnUiThread(() -> BechinMapFragment.this.onReturnError(returnMessage , lastPlaceId));
							break;
						}
					}
				}
				else
					activity.runOnUiThread(() -> BechinMapFragment.this.onServerError(lastPlaceId));
			}
		};
		
		AppUtils.client.a(request).a(callback);
	}
	
	private void onNetworkError (int lastPlaceId)
	{
		AppUtils.serverErrorDialog(context)
				.setCallback(new ConfirmCancelCallback()
				{
					@Override
					public void onConfirm ()
					{
						loadPlaces(lastPlaceId);
					}
					
					@Override
					public void onCancel () { }
				}).show();
	}
	
	private void onResponseParseError (int lastPlaceId)
	{
		AppUtils.serverErrorDialog(context)
				.setCallback(new ConfirmCancelCallback()
				{
					@Override
					public void onConfirm ()
					{
						loadPlaces(lastPlaceId);
					}
					
					@Override
					public void onCancel () { }
				}).show();
	}
	
	private void onServerError (int lastPlaceId)
	{
		if (lastPlaceId == -1)
			return;
		AppUtils.serverErrorDialog(context)
				.setCallback(new ConfirmCancelCallback()
				{
					@Override
					public void onConfirm ()
					{
						loadPlaces(lastPlaceId);
					}
					
					@Override
					public void onCancel () { }
				}).show();
	}
	
	private void onReturnError (String error , int lastPlaceId)
	{
		AppUtils.warningDialog(activity , error , true)
				.setCallback(new ConfirmCancelCallback()
				{
					@Override
					public void onConfirm ()
					{
						loadPlaces(lastPlaceId);
					}
					
					@Override
					public void onCancel () { }
				}).show();
	}
	
	private void onPlacesReceived (JSONObject responseObject , int lastPlaceId)
	{
		try
		{
			ArrayList<BarcodeLocation> list = BarcodeLocation.parseList(responseObject.getJSONArray("BarcodePlace"));
			places.addAll(list);
			int barcodeCount = list.size();
			if (barcodeCount == 0)
			{
				if (lastPlaceId == -1)
					notFoundText.setVisibility(View.VISIBLE);
			}
			else
			{
				for (int i = 0 ; i < barcodeCount ; i++)
				{
					BarcodeLocation place = list.get(i);
					addMarker(Integer.toString(markerCount), new e_2(place.locationX , place.locationY));
					markerCount++;
				}
				// A full page of 10 means more places may follow
				if (barcodeCount == 10)
				{
					this.lastPlaceId = list.get(barcodeCount - 1).barcodeId;
					loadPlaces(this.lastPlaceId);
				}
			}
		}
		catch (Exception ignored)
		{
			activity.runOnUiThread(() -> BechinMapFragment.this.onListError(lastPlaceId));
		}
	}
	
	private void onListError (int lastPlaceId)
	{
		if (lastPlaceId == -1)
			return;
		AppUtils.serverErrorDialog(context)
				.setCallback(new ConfirmCancelCallback()
				{
					@Override
					public void onConfirm ()
					{
						loadPlaces(lastPlaceId);
					}
					
					@Override
					public void onCancel () { }
				}).show();
	}
	
	// Lifecycle events are passed on to the map view
	@Override
	public void c_()
	{
		mapView.h();
		super.c_();
	}
	
	@Override
	public void d_()
	{
		super.d_();
		mapView.g();
	}
	
	@Override
	public void o()
	{
		super.o();
		mapView.i();
	}
}
