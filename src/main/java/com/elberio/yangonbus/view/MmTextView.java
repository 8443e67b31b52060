package com.elberio.yangonbus.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view for Myanmar text.
 */
public class MmTextView extends AppCompatTextView {

    public MmTextView(Context context) {
        super(context);
    }

    public MmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
