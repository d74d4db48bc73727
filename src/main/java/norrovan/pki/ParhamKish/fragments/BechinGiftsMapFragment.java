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
        super.a(savedInstanceState);
        /*Inflate the layout for this fragment*/
        rootView = inflater.inflate(R.layout.fragment_bechin_gifts_map, container, false);
        Context context = x();
        assert u() != null;
        double addressLocationX = u().getDouble("AddressLocationX", 0);
        double addressLocationY = u().getDouble("AddressLocationY", 0);
        Configuration.getInstance().a(context, PreferenceManager.getDefaultSharedPreferences(context));
        mapView = rootView.findViewById(R.id.mapView);
        mapView.setTileSource(TileSourceFactory.a);
        mapView.setMultiTouchControls(true);
        mapView.setClickable(true);
        GeoPoint point = new GeoPoint(addressLocationX, addressLocationY);
        addMarker(point);
        IMapController mapController = mapView.getController();
        mapController.a(14f);
        mapController.b(point);
        mapController.a(point);
        return rootView;
    }

    private void addMarker(GeoPoint point) {
        Marker marker = new Marker(mapView);
        Drawable markerImage = C().getDrawable(R.drawable.ic_location_shandize_man);
        marker.a(markerImage);
        marker.setPosition(point);
        marker.a(0.5f, 1f);
        mapView.getOverlays().add(marker);
    }

    @Override
    public void c_() {
        mapView.h();
        super.c_();
    }

    @Override
    public void d_() {
        super.d_();
        mapView.g();
    }

    @Override
    public void o() {
        super.o();
        mapView.i();
    }
}
