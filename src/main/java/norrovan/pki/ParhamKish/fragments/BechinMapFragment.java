/*
 * Shows an osmdroid map, fetches barcode places from the server one page at a time, puts a marker
 * on the map for each place, and shows a card with the address, description and image of the
 * tapped marker. onCreateView sets up the map and calls loadPlaces(-1). loadPlaces checks the
 * connection and then calls requestPlaces, whose OkHttp callback posts to the UI thread either
 * onPlacesReceived or an error handler. Each error dialog retries loadPlaces with the same id.
 * onPlacesReceived appends to places and titles each marker with its index in that list, which is
 * how marker taps find their place. It keeps requesting while pages come back full.
 */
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
import androidx.fragment.app.Fragment;

import okhttp3.Response;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.BarcodeLocation;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONObject;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class BechinMapFragment extends Fragment
{
	/**
	 * Captured in onCreateView; used to post callback results onto the UI thread and to build
	 * dialogs.
	 */
	private Activity activity;
	private Context context;
	View rootView;
	private CardView itemCard;
	private TextView itemLine1 , itemLine2 , notFoundText;
	private ImageView itemImage;
	private MapView mapView;
	/**
	 * Marker currently drawn with the selected icon; null until the first tap, and the card only
	 * becomes visible after a tap has set it.
	 */
	private Marker selectedMarker;
	/**
	 * Every place received so far, in arrival order; index i belongs to the marker titled with the
	 * string form of i.
	 */
	private ArrayList<BarcodeLocation> places;
	private int lastPlaceId;
	/**
	 * Next marker title; it grows in step with places, so each title equals the index of its
	 * place.
	 */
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
			// Only the first URL is used.
			String url = urls[0];
			Bitmap bitmap = null;
			try
			{
				// Any failure to open or decode leaves bitmap null, so onPostExecute does nothing
				// and the default image stays.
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
			// Nothing is stored on failure, so the next tap on the same marker starts a new
			// download.
			if (result != null)
			{
				place.image = result;
				imageView.setImageBitmap(result);
			}
		}
	}
	
	// Builds the map view and starts loading the places
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_shops_map_osm , container , false);
		activity = getActivity();
		context = getContext();
		// The osmdroid configuration is loaded from the default shared preferences before any
		// tiles are requested.
		org.osmdroid.config.Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
		
		mapView = rootView.findViewById(R.id.mapView);
		mapView.setTileSource(TileSourceFactory.MAPNIK);
		mapView.setMultiTouchControls(true);
		mapView.setClickable(true);
		org.osmdroid.api.IMapController mapController = mapView.getController();
		mapController.setZoom(15.0f);
		// Fixed start centre at zoom 15; the map is not moved to fit the markers once they load.
		GeoPoint startPoint = new GeoPoint(36.398108, 59.307404);
		mapController.setCenter(startPoint);
		mapController.animateTo(startPoint);
		// Created before loadPlaces so onPlacesReceived always has a list to append to.
		places = new ArrayList<>();
		
		itemCard = rootView.findViewById(R.id.cvItem);
		itemImage = rootView.findViewById(R.id.imgItemImage);
		itemLine1 = rootView.findViewById(R.id.tvItemLine1);
		itemLine2 = rootView.findViewById(R.id.tvItemLine2);
		itemCard.setOnClickListener(view -> onCardClick(view));
		itemCard.setVisibility(View.INVISIBLE);
		
		notFoundText = rootView.findViewById(R.id.tvItemNotFound);
		// -1 marks the first page; the error handlers use it to tell the first page from later
		// ones.
		loadPlaces(-1);
		
		return rootView;
	}
	
	/**
	 * Hides the card and puts the normal icon back on the selected marker; selectedMarker stays
	 * set, so the next tap just resets it again.
	 */
	private void onCardClick(View view)
	{
		itemCard.setVisibility(View.INVISIBLE);
		selectedMarker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man));
	}
	
	// The marker id is the index of its place in the places list
	private void addMarker(String id , GeoPoint position)
	{
		Marker marker = new Marker(mapView);
		marker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man));
		marker.setTitle(id);
		marker.setPosition(position);
		// The anchor (0.5, 1) puts the bottom centre of the icon on the position, so the pin's tip
		// marks the place.
		marker.setAnchor(0.5f , 1);
		// osmdroid passes the marker being clicked, so both marker arguments refer to the same
		// marker.
		marker.setOnMarkerClickListener((clickedMarker , view) -> BechinMapFragment.this.onMarkerClick(marker , clickedMarker , view));
		mapView.getOverlays().add(marker);
	}
	
	/**
	 * Moves the highlight from the old marker to the new one, parses the title back to an index
	 * into places, and fills the card. Returning false leaves the tap unconsumed.
	 */
	private boolean onMarkerClick(Marker marker , Marker clickedMarker , MapView mapView)
	{
		if (selectedMarker != null)
			selectedMarker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man));
		
		selectedMarker = clickedMarker;
		selectedMarker.setIcon(getResources().getDrawable(R.drawable.ic_location_shandize_man_selected));
		
		//Get Place Data
		int placeIndex = Integer.parseInt(clickedMarker.getTitle());
		BarcodeLocation selectedPlace = places.get(placeIndex);
		
		//Show Place Data
		itemLine1.setText(selectedPlace.address);
		itemLine2.setText(selectedPlace.description);
		// The default image is set first so the previous place's picture is not shown while the
		// new one downloads.
		itemImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_shops_list_default));
		if (selectedPlace.image != null)
			itemImage.setImageBitmap(selectedPlace.image);
		else
			new ImageLoadTask(itemImage , selectedPlace).execute(selectedPlace.imageUrl);
		itemCard.setVisibility(View.VISIBLE);
		
		marker.setPosition(clickedMarker.getPosition());
		return false;
	}
	
	/**
	 * When offline, confirming the dialog retries with the same id. Cancelling drops this load, so
	 * no later pages are requested.
	 */
	private void loadPlaces(int lastPlaceId)
	{
		if (AppUtils.isConnected())
			requestPlaces(lastPlaceId);
		else
			AppUtils.noConnectionDialog(context)
					.setListener(new ConfirmCancelCallback()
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
	
	/**
	 * The body is built by string concatenation; BarcodeID carries the paging id, which is -1 for
	 * the first page, and ReferalID and CityID are always -1.
	 */
	private void requestPlaces(int lastPlaceId)
	{
		// The session token is wrapped in a small JSON object and sent as the Authorization
		// header.
		String token = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
		String body = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \""
						+ AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \""
						+ AppUtils.deviceModel + "\",\"OS\" : \"Android\",\"OSVersion\" : \""
						+ AppUtils.osVersion + "\",\"Resolution\" : \""
						+ AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress
						+ "\",\"ReferalID\" : -1,\"BarcodeID\" : " + lastPlaceId + ",\"CityID\" : -1}";
		RequestBody requestBody = RequestBody.create(AppUtils.JSON_MEDIA_TYPE , body);
		Request request = new Request.Builder()
						.url("https://api.picking.example/PickingAPI/GetBarcodePlaceList")
						.header("Authentication" , "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
						.addHeader("Authorization" , token)
						.post(requestBody).build();
		
		okhttp3.Callback callback = new okhttp3.Callback()
		{
			@Override
			public void onFailure (okhttp3.Call call , IOException e)
			{
				// OkHttp runs callbacks on a background thread, so all UI work is posted with
				// runOnUiThread.
				activity.runOnUiThread(() -> BechinMapFragment.this.onNetworkError(lastPlaceId));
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
						// The body is read once as a string; a missing Result object or field
						// throws and goes to onResponseParseError.
						responseObject = new JSONObject(response.body().string());
						returnValue = responseObject.getJSONObject("Result").getInt("ReturnValue");
						returnMessage = responseObject.getJSONObject("Result").getString("ReturnValueMessage");
					}
					catch (Exception ignored)
					{
						activity.runOnUiThread(() -> BechinMapFragment.this.onResponseParseError(lastPlaceId));
						return;
					}
					
					// 0 means success. 3000 and 4000 show an error dialog with no retry, and any
					// other code shows a warning dialog whose confirm retries.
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
		
		// The call is queued and the method returns at once; results arrive through the callback.
		AppUtils.client.newCall(request).enqueue(callback);
	}
	
	/**
	 * Every error handler shows a dialog whose confirm calls loadPlaces with the same id, so
	 * paging resumes at the page that failed.
	 */
	private void onNetworkError (int lastPlaceId)
	{
		AppUtils.serverErrorDialog(context)
				.setListener(new ConfirmCancelCallback()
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
				.setListener(new ConfirmCancelCallback()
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
		// A server error on the first page is dropped without a dialog; later pages offer a retry.
		if (lastPlaceId == -1)
			return;
		AppUtils.serverErrorDialog(context)
				.setListener(new ConfirmCancelCallback()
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
				.setListener(new ConfirmCancelCallback()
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
	
	/**
	 * Parses the "BarcodePlace" array and appends it to places. For example, a first page of 10
	 * gets titles "0" to "9", and a second page of 3 gets "10" to "12", matching their indices in
	 * places.
	 */
	private void onPlacesReceived (JSONObject responseObject , int lastPlaceId)
	{
		try
		{
			ArrayList<BarcodeLocation> list = BarcodeLocation.parseList(responseObject.getJSONArray("BarcodePlace"));
			places.addAll(list);
			int barcodeCount = list.size();
			if (barcodeCount == 0)
			{
				// An empty first page shows the not-found text; an empty later page just ends
				// paging.
				if (lastPlaceId == -1)
					notFoundText.setVisibility(View.VISIBLE);
			}
			else
			{
				for (int i = 0 ; i < barcodeCount ; i++)
				{
					BarcodeLocation place = list.get(i);
					// GeoPoint takes latitude then longitude, so locationX is used as latitude and
					// locationY as longitude.
					addMarker(Integer.toString(markerCount), new GeoPoint(place.locationX , place.locationY));
					markerCount++;
				}
				// A full page of 10 means more places may follow
				if (barcodeCount == 10)
				{
					// The next request sends the barcodeId of this page's last place, so full
					// pages chain one after another without user action until a page has fewer
					// than 10.
					this.lastPlaceId = list.get(barcodeCount - 1).barcodeId;
					loadPlaces(this.lastPlaceId);
				}
			}
		}
		catch (Exception ignored)
		{
			// Any parse failure goes to onListError, which stays silent for the first page.
			activity.runOnUiThread(() -> BechinMapFragment.this.onListError(lastPlaceId));
		}
	}
	
	private void onListError (int lastPlaceId)
	{
		if (lastPlaceId == -1)
			return;
		AppUtils.serverErrorDialog(context)
				.setListener(new ConfirmCancelCallback()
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
	public void onResume()
	{
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Detaching releases the map view's resources when the fragment is destroyed.
		mapView.onDetach();
	}
}
