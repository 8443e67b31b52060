/*
 * Shows one bus route in two tabs, a map and a list of stops, and centres the map once on the
 * user's location. Drawing the route triggers the permission check, which enables the map's
 * my-location layer; tapping my-location connects to Google Play services through MapBaseActivity.
 * The first fix animates the map camera and then stops updates. The route comes from the launching
 * intent or from saved state under the same key.
 */
package com.elberio.yangonbus;

import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.elberio.mmradio.R;
import com.elberio.yangonbus.dialog.RouteDetailFragment;
import com.elberio.yangonbus.dialog.RouteMapFragment;
import com.elberio.yangonbus.model.Route;

public class RouteDetailActivity extends MapBaseActivity
        implements RouteMapFragment.Callbacks {
    TabLayout tabLayout;
    ViewPager viewPager;
    //Map Fragment
    RouteMapFragment mapFragment;
    /**
     * Read by getItem for both tabs, so it must be loaded before the pager adapter is set.
     */
    Route route;

    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // This asks the view tree to compute the pager's transparent region.
        viewPager.requestTransparentRegion(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * <code>A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections</code>
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment;
            // Page 0 is the map and page 1 is the stop list; the map fragment is also kept in
            // mapFragment for location callbacks.
            switch (position) {
                case 0:
                    mapFragment = RouteMapFragment.newInstance(route);
                    fragment = mapFragment;
                    break;
                case 1:
                    fragment = RouteDetailFragment.newInstance(route);
                    break;
                default:
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.title_tab_map);
                case 1:
                    return getString(R.string.title_tab_stops);
            }
            // Positions outside 0 and 1 fall back to the default title.
            return super.getPageTitle(position);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A fragment restored after recreation is attached without getItem being called
        if (fragment instanceof RouteMapFragment) mapFragment = (RouteMapFragment) fragment;
    }

    @Override
    void handleLocation(Location location) {
        /* When current location retrieved
		 * 1. Animate camera to current location
		 */
        mapFragment.animateTo(new LatLng(location.getLatitude(),
                location.getLongitude()));
        /*
		 * Stop receiving location updates
		 */
        stopLocationUpdates();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_line_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        showBackButton();
        // Must run before setupTabs, since the pager's fragments are created from route.
        loadRoute(savedInstanceState);
        setupTabs();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The route is saved under the same key the intent uses, so loadRoute reads either source
        // the same way.
        outState.putParcelable("com.elberio.yangonbus.EXTRA_ROT", route);
    }

    void loadRoute(Bundle savedInstanceState) {
        route = (Route) (savedInstanceState != null ?
                savedInstanceState.getParcelable("com.elberio.yangonbus.EXTRA_ROT")
                : getIntent().getParcelableExtra("com.elberio.yangonbus.EXTRA_ROT"));
    }

    @Override
    void onLocationPermitted() {
        // Start getting current location if location permission is granted
        mapFragment.enableMyLocation();
    }

    @Override
    public void onRouteDrawStart() {
        //Check for location permission
        checkLocationPermission();
    }

    @Override
    public void onMyLocationClick() {
        // Connect to the google api after clicking on MyLocationButton
        connectGoogleApi();
    }


}
