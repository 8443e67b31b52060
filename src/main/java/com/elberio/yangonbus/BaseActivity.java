package com.elberio.yangonbus;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.elberio.mmradio.R;

/**
 * Common screen setup: the screen's own Toolbar, the Up button and the refresh indicator colour.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Binds the layout's Toolbar as the action bar where the screen has one and none is bound yet.
     */
    protected void initBaseViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
    }

    protected void setupToolbar() {
        initBaseViews();
        showBackButton();
    }

    /**
     * Shows Up in the action bar; pressing it finishes the screen.
     */
    protected void showBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setTitleText(String title) {
        setTitle(title);
    }

    protected void setupRefreshLayout(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
