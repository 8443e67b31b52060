package com.elberio.yangonbus;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elberio.mmradio.R;

/**
 * One information image, full size.
 */
public class InfoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        showBackButton();

        Glide.with(this)
                .load(getIntent().getStringExtra("com.elberio.yangonbus.EXTRA_IL"))
                .into((ImageView) findViewById(R.id.ivInfo));
    }
}
