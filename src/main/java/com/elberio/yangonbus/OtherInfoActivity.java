/*
 * Shows a pull-to-refresh list of information links fetched from the network and opens the tapped
 * link in InfoDetailActivity. loadInfo runs at creation, on pull and on a snackbar retry, and its
 * callbacks move back to the UI thread to update the adapter, the empty-view text and the refresh
 * spinner.
 */
package com.elberio.yangonbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.adapter.InfoAdapter;
import com.elberio.yangonbus.utility.ApiUtility;
import com.elberio.yangonbus.view.EmptyRecyclerView;

import java.util.ArrayList;

public class OtherInfoActivity extends BaseActivity {

    /**
     * The list shows emptyView whenever the adapter holds no items, and emptyText there carries
     * the current status or error.
     */
    EmptyRecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    AppCompatTextView emptyText;
    Snackbar snackbar;
    InfoAdapter adapter;

    private void setupViews() {
        initBaseViews();
        emptyText = (AppCompatTextView) findViewById(R.id.tvEmpty);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srfLoading);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.rvInfo);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setEmptyView(findViewById(R.id.emptyView));
        // Starts with no data; setUrls fills it once the fetch completes.
        adapter = new InfoAdapter(this, null);
        adapter.setListener(new InfoAdapter.OnInfoClickListener() {
            @Override
            public void onInfoClick(String url) {
                Intent intent = new Intent(OtherInfoActivity.this,
                        InfoDetailActivity.class);
                // The tapped URL is passed to InfoDetailActivity under this extra key.
                intent.putExtra("com.elberio.yangonbus.EXTRA_IL", url);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        setupRefreshLayout(swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInfo();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);

        showBackButton();
        setupViews();

        loadInfo();
    }

    /**
     * Load related Bus information to <code>Adapter</code>
     */
    void loadInfo() {
        // When offline, this shows a retry snackbar and the message in the empty view, and skips
        // the fetch.
        if (!ApiUtility.isOnline(this)) {
            //No Internet access
            if (snackbar != null) snackbar.dismiss();
            snackbar = Snackbar.make(findViewById(R.id.rlContainer)
                    , R.string.msg_no_internet_access, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.action_retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadInfo();
                }
            });
            snackbar.show();
            emptyText.setText(R.string.msg_no_internet_access);
            return;
        }
        emptyText.setText(R.string.msg_loading);
        swipeRefresh.setRefreshing(true);

        // Both callbacks post their work with runOnUiThread, so the views are touched on the main
        // thread wherever the listener is called.
        ApiUtility.fetchInformation(new ApiUtility.InformationListener() {
            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //An error occurred
                        emptyText.setText(error);
                        // Clearing the adapter lets the empty view show the error text.
                        adapter.setUrls(null);
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onInformationLoaded(final ArrayList<String> urlList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Send info list to adapter
                        emptyText.setText(R.string.msg_error_get_information);
                        adapter.setUrls(urlList);
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }

        });
    }
}
