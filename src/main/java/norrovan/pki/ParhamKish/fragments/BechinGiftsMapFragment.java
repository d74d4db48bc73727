/*
 * Shows one location on an osmdroid map, marked and centred at a fixed zoom. The coordinates come
 * from the fragment arguments AddressLocationX and AddressLocationY, which become the latitude and
 * longitude of a GeoPoint; a missing key gives 0. The map view's resume, pause and detach calls
 * follow the fragment's own lifecycle callbacks.
 */
package norrovan.pki.ParhamKish.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import norrovan.pki.ParhamKish.R;

public class BechinGiftsMapFragment extends Fragment {
    View rootView;
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*Inflate the layout for this fragment*/
        rootView = inflater.inflate(R.layout.fragment_bechin_gifts_map, container, false);
        Context context = getContext();
        // Arguments are required: without them the getDouble calls below would fail.
        assert getArguments() != null;
        double addressLocationX = getArguments().getDouble("AddressLocationX", 0);
        double addressLocationY = getArguments().getDouble("AddressLocationY", 0);
        // The osmdroid configuration is loaded from the default shared preferences before the map
        // view is set up.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        mapView = rootView.findViewById(R.id.mapView);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        mapView.setClickable(true);
        GeoPoint point = new GeoPoint(addressLocationX, addressLocationY);
        addMarker(point);
        IMapController mapController = mapView.getController();
        mapController.setZoom(14f);
        mapController.setCenter(point);
        // setCenter places the point at once, and animateTo then moves to the same point.
        mapController.animateTo(point);
        return rootView;
    }

    private void addMarker(GeoPoint point) {
        Marker marker = new Marker(mapView);
        Drawable markerImage = getResources().getDrawable(R.drawable.ic_location_shandize_man);
        marker.setIcon(markerImage);
        marker.setPosition(point);
        // Anchor (0.5, 1) puts the bottom centre of the icon on the point, so the icon's lower tip
        // marks the location.
        marker.setAnchor(0.5f, 1f);
        mapView.getOverlays().add(marker);
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDetach releases the map view when the fragment is destroyed.
        mapView.onDetach();
    }
}
