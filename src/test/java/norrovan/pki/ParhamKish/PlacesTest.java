/*
 * Drives the places-of-interest and acceptor-shop screens, opened from home tiles 6 and 8, through
 * their paged list, their map and the city and category filter. Each test logs in, checks a row or
 * two, then switches to the map. pagedList and mapWithMarkers hold the shared waiting and checks,
 * so both screens are expected to page 10 rows at a time and to centre a zoom-15 map on their
 * places. The filter test checks that the list and the map both shrink to the same two places.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import norrovan.pki.ParhamKish.activity.PlacesActivity;
import norrovan.pki.ParhamKish.activity.ShopsActivity;

public class PlacesTest extends ClubTest {

    @Test
    public void placesOfInterestPageInAndShowOnTheMap() {
        PlacesActivity places = tile(login(), 6, PlacesActivity.class);
        // Eleven places means a full first page of 10 and one more row after scrolling, so row 10
        // below exists only once the second page has come.
        RecyclerView list = pagedList(places, 11);
        assertEquals("موزه مردم‌شناسی", text(row(list, 0), R.id.tvName));
        assertEquals("خانه تاریخی داروغه", text(row(list, 10), R.id.tvName));
        // Both clicks run while this thread holds the monitor of server, so any code synchronized
        // on that same object waits until the list is shown again. The map opened afterwards must
        // still get all 11 markers.
        synchronized (server) { // the member turns back to the list before the map's places have come
            places.findViewById(R.id.btnMapView).performClick();
            idle(0);
            places.findViewById(R.id.btnListView).performClick();
            idle(0);
        }

        MapView map = mapWithMarkers(places, 11, 36.398108, 59.307404);
        tapMarker(map, 0);
        assertEquals("موزه مردم‌شناسی", text(places, R.id.tvItemLine1));
        assertEquals("آشنایی با فرهنگ مردم خراسان", text(places, R.id.tvItemLine2));
    }

    @Test
    public void acceptorMerchantsPageInAndShowOnTheMapWithDiscountAndCredit() {
        ShopsActivity shops = tile(login(), 8, ShopsActivity.class);
        RecyclerView list = pagedList(shops, 11);
        assertEquals("کافه نارنج", text(row(list, 0), R.id.tvName));
        assertEquals("تخفیف : 10 درصد - اعتبار : 5 درصد", text(row(list, 0), R.id.tvDiscount));
        assertEquals("آدرس : مشهد، احمدآباد، خیابان پاستور", text(row(list, 0), R.id.tvAddress));
        // Percentages are shown as given, decimals included, so 1.5 stays 1.5 in the row text.
        assertEquals("تخفیف : 5 درصد - اعتبار : 1.5 درصد", text(row(list, 10), R.id.tvDiscount));
        synchronized (server) { // the member turns back to the list before the map's shops have come
            shops.findViewById(R.id.btnMapView).performClick();
            idle(0);
            shops.findViewById(R.id.btnListView).performClick();
            idle(0);
        }

        MapView map = mapWithMarkers(shops, 11, 36.398108, 59.307404);
        // Tapping marker 1 fills the three item lines with that shop's name, its
        // discount-and-credit text and its address.
        tapMarker(map, 1);
        assertEquals("رستوران سنتی توس", text(shops, R.id.tvItemLine1));
        assertEquals("تخفیف : 15 درصد - اعتبار : 3 درصد", text(shops, R.id.tvItemLine2));
        assertEquals("مشهد، وکیل‌آباد، بلوار هاشمیه", text(shops, R.id.tvItemLine3));
    }

    @Test
    public void filterByCityAndCategoryNarrowsListAndMap() {
        PlacesActivity places = tile(login(), 6, PlacesActivity.class);
        // The filter button is tapped only once the list has its adapter, that is, after the first
        // load.
        waitUntil(() -> list(places) != null && list(places).getAdapter() != null);
        places.findViewById(R.id.btnFilters).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spnCity) != null);
        Dialog filter = ShadowDialog.getLatestDialog();
        select(filter.findViewById(R.id.spnCity), "طرقبه");
        select(filter.findViewById(R.id.spnCategory), "پارک و تفریحگاه");
        filter.findViewById(R.id.btnApply).performClick();
        // The filter button's label becomes the chosen city and category, joined by an Arabic
        // comma.
        assertEquals("طرقبه، پارک و تفریحگاه", text(places, R.id.btnFilters));

        RecyclerView list = pagedList(places, 2);
        assertEquals("آبشار جاغرق", text(row(list, 0), R.id.tvName));
        assertEquals("پارک جنگلی طرقبه", text(row(list, 1), R.id.tvName));
        // After filtering, only two markers are awaited, and the map centres on a different point
        // than the unfiltered one.
        mapWithMarkers(places, 2, 36.3106, 59.3714);
    }

    /** Waits for the list's first page (10 at most), then scrolls to its end until the total is shown. */
    private static RecyclerView pagedList(Activity screen, int total) {
        waitUntil(() -> list(screen) != null && list(screen).getAdapter() != null);
        RecyclerView list = list(screen);
        // For total 11 this expects min(11, 10) = 10 rows. For total 2 it expects 2, and the
        // scroll has nothing more to load.
        assertEquals(Math.min(total, 10), list.getAdapter().getItemCount());
        scrollUntil(list, total);
        assertEquals(total, list.getAdapter().getItemCount());
        return list;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rvMain);
    }

    /** Switches to the map, waits until it has loaded all pages and checks one marker a place, centre and zoom. */
    private static MapView mapWithMarkers(Activity screen, int places, double latitude, double longitude) {
        screen.findViewById(R.id.btnMapView).performClick();
        waitUntil(() -> screen.findViewById(R.id.mapView) != null);
        MapView map = screen.findViewById(R.id.mapView);
        // Positions go into a set, so markers at equal points count once. Every overlay on the map
        // must be a Marker here, or the cast throws.
        waitUntil(() -> {
            Set<GeoPoint> at = new HashSet<>();
            for (Overlay o : map.getOverlays())
                at.add(((Marker) o).getPosition());
            return at.size() == places;
        });
        // The centre is compared to within 1e-4 degrees, and the zoom must match exactly.
        assertEquals(latitude, map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(longitude, map.getMapCenter().getLongitude(), 1e-4);
        assertEquals(15.0, map.getZoomLevelDouble(), 0);
        return map;
    }

    /**
     * Every item whose shown text matches is selected in turn, so the last match wins. With no
     * match, the spinner keeps its current selection.
     */
    private static void select(Spinner spinner, String shown) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (shown.equals(text(spinner.getAdapter().getView(i, null, spinner))))
                spinner.setSelection(i);
    }
}
