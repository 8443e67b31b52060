package com.elberio.yangonbus.utility;

import android.content.Context;

public class DBHelper extends com.b.a.a_2 {

    final static int DB_VERSION = 2;

    public DBHelper(Context context) {
        super(context, "yangonbus", null, DB_VERSION);
        a(DB_VERSION);
    }

}
