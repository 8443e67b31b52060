/*
 * Lets the user search bus stops by name and returns the chosen stop to the calling activity as
 * its result. Typing updates query and restarts a cursor loader 500 ms after the last change; the
 * loader queries the content provider's "stop/search" path with the term, and the cursor goes to
 * BusStopAdapter. When Unicode input is turned off in AppSettings, the field uses the zawgyi.ttf
 * typeface and the text goes through StringConverter before the search. Picking a stop updates
 * that stop's row through the provider and then finishes with RESULT_OK.
 */
package com.elberio.yangonbus;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.adapter.BusStopAdapter;
import com.elberio.yangonbus.model.BusStop;
import com.elberio.yangonbus.utility.AppSettings;
import com.elberio.yangonbus.utility.AppUtils;
import com.elberio.yangonbus.utility.DBProvider;
import com.elberio.yangonbus.utility.StringConverter;
import com.elberio.yangonbus.view.EmptyRecyclerView;

public class SearchStopActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>,
        BusStopAdapter.OnBusStopClickListener {

    public static final String EXTRA_TITLE = "com.elberio.yangonbus.EXTRA_TIT";

    EmptyRecyclerView recyclerView;
    EditText searchEdit;
    BusStopAdapter adapter;
    /**
     * Holds the latest, possibly converted, search term; searchRunnable reads it when it runs, not
     * when it is posted.
     */
    String query = "";
    boolean useUnicode = true;

    /**
     * Posting to the main looper runs the restart on the UI thread, where the loader manager is
     * used.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("term", query);

            // The same loader id is restarted with the new term, so the search results replace the
            // previous cursor.
            getSupportLoaderManager().restartLoader(1, bundle, SearchStopActivity.this);
        }
    };

    /**
     * Static and taking any AppCompatActivity, so other screens can return a stop the same way.
     */
    public static void returnSelectedStop(AppCompatActivity activity, BusStop selectedStop) {
        try {
            // Calls update on "stop/<id>" with no values; any exception is swallowed, so a failure
            // here never stops the stop from being returned.
            Uri uri = Uri.withAppendedPath(DBProvider.CONTENT_URI, "stop/" + selectedStop.id);
            activity.getContentResolver().update(uri, null,null,null);
        }catch (Exception ignored){}
        Intent intent = new Intent();
        // The caller must read the stop back under exactly this key.
        intent.putExtra("com.elberio.yangonbu.EXTRA_SEST", selectedStop);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String term = args.getString("term");
        Uri uri = Uri.withAppendedPath(DBProvider.CONTENT_URI, "stop/search");
        // The term is passed as the only selection argument, and the provider path decides how it
        // is matched.
        return new CursorLoader(this, uri, null, null, new String[]{term}, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Lets the adapter close its cursor when the loader's data is reset.
        adapter.closeCursor();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
    }

    @Override
    public void onBusStopClick(BusStop clicked) {
        SearchStopActivity.returnSelectedStop(this, clicked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stop);
        showBackButton();
        restoreTitle(savedInstanceState);
        setupViews();
    }

    void restoreTitle(Bundle savedInstanceState) {
        String title = savedInstanceState != null ?
                savedInstanceState.getString(EXTRA_TITLE)
                : getIntent().getStringExtra(EXTRA_TITLE);
        setTitleText(title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current title is saved so that restoreTitle can use it after recreation instead of
        // the intent extra.
        outState.putString(EXTRA_TITLE, getTitle().toString());
    }

    void setupViews() {
        // Read once when the views are set up, so a later change in settings takes effect only
        // when the activity is created again.
        useUnicode = AppSettings.getInstance(this).isUnicodeInput();

        searchEdit = (EditText) findViewById(R.id.etSearch);

        recyclerView = (EmptyRecyclerView) findViewById(R.id.rvStops);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new BusStopAdapter(this, null, this));
        recyclerView.setEmptyView(findViewById(R.id.emptyView));


        if (!useUnicode)
            searchEdit.setTypeface(AppUtils.getTypeface(this, "zawgyi.ttf"));
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips changes that leave both the field and query empty, so no search is posted
                // for them.
                if (TextUtils.isEmpty(s.toString()) && TextUtils.isEmpty(query))
                    return;
                query = s.toString();
                if (!useUnicode)
                    query = StringConverter.convert(query);
                // Search only after typing pauses
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Bundle args = new Bundle();
        args.putString("term", query);
        // The first load uses the empty starting query; later searches come through restartLoader.
        getSupportLoaderManager().initLoader(1, args, this);
    }

}
