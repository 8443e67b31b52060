package com.elberio.yangonbus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.dialog.BusLineDetailFragment;
import com.elberio.yangonbus.dialog.BusLineMapFragment;

/**
 * One bus line: its path on a map and its stops in order, as two tabs.
 */
public class BusLineDetailActivity extends BaseActivity {
    int busId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_line_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        showBackButton();

        busId = getIntent().getIntExtra("com.elberio.yangonbus.EXTRA_BID", -1);
        setTitleText(getString(R.string.title_bus_line_on_map,
                getIntent().getIntExtra("com.elberio.yangonbus.EXTRA_BN", 0)));

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? BusLineMapFragment.newInstance(busId)
                        : BusLineDetailFragment.newInstance(busId);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.title_tab_map : R.string.title_tab_stops);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
