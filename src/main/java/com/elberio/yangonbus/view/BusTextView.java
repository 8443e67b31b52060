package com.elberio.yangonbus.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view for a bus line number badge.
 */
public class BusTextView extends AppCompatTextView {

    public BusTextView(Context context) {
        super(context);
    }

    public BusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
