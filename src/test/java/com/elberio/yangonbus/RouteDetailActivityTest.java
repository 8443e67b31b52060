package com.elberio.yangonbus;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.provider.Settings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.dialog.BusLineDetailFragment;
import com.elberio.yangonbus.dialog.BusLineMapFragment;
import com.elberio.yangonbus.dialog.RouteDetailFragment;
import com.elberio.yangonbus.model.BusStop;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import routeserver.RouteServer;

import static com.elberio.yangonbus.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A trip's map and stops, my location on its map (also after a pause and a recreation), a stop's
 * lines (from the stops list and from a map marker), a line's map and stops. The trip, Hledan to
 * Botahtaung, rides line 21 to Sule, walks to City Hall and rides line 61.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailActivityTest {
    RouteServer server;
    RouteDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        freshSettings(true, false);
        server = server();
        RouteResultActivity result = RouteResultActivityTest.search(new BusStop(1, "Hledan", "", "", false),
                new BusStop(14, "Botahtaung", "", "", false));
        row(RouteResultActivityTest.trips(result), 0).performClick();
        detail = follow(result, RouteDetailActivity.class);
        layout(detail.getWindow().getDecorView());
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The map's polylines and markers, drawn as views tagged with them. */
    static <T> List<T> drawn(Fragment map, Class<T> type) {
        List<T> drawn = new ArrayList<>();
        ViewGroup surface = (ViewGroup) map.getView();
        for (int i = 0; i < surface.getChildCount(); i++) {
            if (type.isInstance(surface.getChildAt(i).getTag())) drawn.add(type.cast(surface.getChildAt(i).getTag()));
        }
        return drawn;
    }

    static View markerView(Fragment map, int stopId) {
        ViewGroup surface = (ViewGroup) map.getView();
        for (int i = 0; i < surface.getChildCount(); i++) {
            Object tag = surface.getChildAt(i).getTag();
            if (tag instanceof Marker && Integer.valueOf(stopId).equals(((Marker) tag).getTag())) return surface.getChildAt(i);
        }
        throw new AssertionError("no marker for stop " + stopId);
    }

    static RecyclerView lines(DialogFragment dialog) throws Exception {
        RecyclerView lines = (RecyclerView) dialog.getView().findViewById(R.id.rvBusLine);
        waitFor(() -> lines.getAdapter().getItemCount() > 0);
        return lines;
    }

    @Test
    public void mapTabDrawsEachSegmentAndItsStops() {
        List<Polyline> polylines = drawn(detail.mapFragment, Polyline.class);
        assertEquals(3, polylines.size());
        List<Integer> colors = new ArrayList<>();
        for (Polyline polyline : polylines) colors.add(polyline.getColor());
        assertTrue(colors.containsAll(Arrays.asList(Color.parseColor("#D32F2F"), Color.parseColor("#795548"),
                Color.parseColor("#F57C00"))));
        List<Integer> stops = new ArrayList<>();
        for (Marker marker : drawn(detail.mapFragment, Marker.class)) stops.add((Integer) marker.getTag());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 12, 13, 14), stops);
    }

    @Test
    public void stopsTabShowsStartWalkAndLineBadges() {
        ((ViewPager) detail.findViewById(R.id.container)).setCurrentItem(1);
        RecyclerView stops = (RecyclerView) fragment(detail, RouteDetailFragment.class).getView().findViewById(R.id.rvRoute);
        assertEquals(8, stops.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(stops, 0).findViewById(R.id.ivBusNo).getVisibility());
        assertEquals("Hledan", ((TextView) row(stops, 0).findViewById(R.id.tvStop)).getText().toString());
        View bus = row(stops, 1);
        assertEquals("21", ((TextView) bus.findViewById(R.id.tvBusNo)).getText().toString());
        assertEquals(View.GONE, bus.findViewById(R.id.ivBusNo).getVisibility());
        assertEquals(Color.parseColor("#D32F2F"), ((ColorDrawable) bus.findViewById(R.id.llBusNo).getBackground()).getColor());
        assertEquals("City Hall", ((TextView) row(stops, 5).findViewById(R.id.tvStop)).getText().toString());
        assertEquals(View.VISIBLE, row(stops, 5).findViewById(R.id.ivBusNo).getVisibility());
    }

    @Test
    public void aStopsLinesOpenALinesMapAndStops() throws Exception {
        ((ViewPager) detail.findViewById(R.id.container)).setCurrentItem(1);
        RecyclerView stops = (RecyclerView) fragment(detail, RouteDetailFragment.class).getView().findViewById(R.id.rvRoute);
        row(stops, 0).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("lineInfo");
        RecyclerView lines = lines(dialog);
        assertEquals("Hledan - လှည်းတန်း", ((TextView) dialog.getView().findViewById(R.id.tvStopName)).getText().toString());
        assertEquals(Arrays.asList("21", "Hledan - Sule"), texts(row(lines, 0)));
        assertEquals(Arrays.asList("36", "Insein - Hledan"), texts(row(lines, 1)));

        row(lines, 0).performClick();
        BusLineDetailActivity line = follow(detail, BusLineDetailActivity.class);
        assertEquals("Bus 21", line.getTitle().toString());
        layout(line.getWindow().getDecorView());
        idle();
        BusLineMapFragment map = fragment(line, BusLineMapFragment.class);
        waitFor(() -> drawn(map, Marker.class).size() == 5);
        assertEquals(5, drawn(map, Polyline.class).get(0).getPoints().size());
        RecyclerView lineStops = (RecyclerView) fragment(line, BusLineDetailFragment.class).getView().findViewById(R.id.rvStops);
        waitFor(() -> lineStops.getAdapter().getItemCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) names.add(((TextView) row(lineStops, i).findViewById(R.id.tvStop)).getText().toString());
        assertEquals(Arrays.asList("Hledan (Kamayut)", "Kamayut (Kamayut)", "Myaynigone (Sanchaung)",
                "Shwedagon Pagoda Road (Dagon)", "Sule (Kyauktada)"), names);
    }

    @Test
    public void aMarkersInfoWindowOpensItsStopsLines() throws Exception {
        markerView(detail.mapFragment, 12).performClick();
        ViewGroup surface = (ViewGroup) detail.mapFragment.getView();
        View window = surface.getChildAt(surface.getChildCount() - 1);
        assertEquals(Arrays.asList("Walk", "City Hall"), texts(window));
        window.performClick();
        idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("lineInfo");
        assertEquals(Arrays.asList("61", "City Hall - Botahtaung"), texts(row(lines(dialog), 0)));
    }

    @Test
    public void anUnknownStopSaysSoAndCloses() throws Exception {
        com.elberio.yangonbus.dialog.StopBusLineDialogFragment dialog =
                com.elberio.yangonbus.dialog.StopBusLineDialogFragment.newInstance(999);
        dialog.show(detail.getSupportFragmentManager(), "lineInfo");
        waitFor(() -> detail.getString(R.string.msg_no_stop_info).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("lineInfo"));
    }

    void grantLocationAndTapMyLocation() {
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        myLocationButtons(detail).get(0).performClick();
    }

    static ArrayList<View> myLocationButtons(RouteDetailActivity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.mapFragment.getView().findViewsWithText(found, "My Location", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    void assertALocationMovesTheMap() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(16.80);
        here.setLongitude(96.15);
        LocationManager manager = (LocationManager) detail.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
        idle();
        GoogleMap map = ReflectionHelpers.getField(detail.mapFragment, "map");
        LatLng target = map.getCameraPosition().target;
        assertEquals(16.80, target.latitude, 1e-9);
        assertEquals(96.15, target.longitude, 1e-9);
    }

    @Test
    public void grantedLocationMovesTheMapToIt() {
        grantLocationAndTapMyLocation();
        assertALocationMovesTheMap();
    }

    @Test
    public void locationUpdatesStartAgainAfterAPause() {
        grantLocationAndTapMyLocation();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(detail);
        instrumentation.callActivityOnResume(detail);
        assertALocationMovesTheMap();
    }

    @Test
    public void aRecreatedScreenStillShowsMyLocation() {
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<RouteDetailActivity> controller =
                Robolectric.buildActivity(RouteDetailActivity.class, detail.getIntent()).setup();
        layout(controller.get().getWindow().getDecorView());
        idle();
        controller.recreate();
        idle();
        assertEquals(1, myLocationButtons(controller.get()).size());
    }

    @Test
    public void deniedLocationLeadsToTheAppSettingsAndBack() {
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(detail.getString(R.string.msg_denied_location_permission),
                ((TextView) detail.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        detail.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // granted in the app's settings: back on the map, the my-location button shows
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(detail).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, myLocationButtons(detail).size());
    }
}
