/*
 * Opens the bundled "yangonbus" database; an installed version below 2 is replaced by the asset
 * copy.
 */
package com.elberio.yangonbus.utility;

import android.content.Context;

public class DBHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    final static int DB_VERSION = 2;

    public DBHelper(Context context) {
        super(context, "yangonbus", null, DB_VERSION);
        setForcedUpgrade(DB_VERSION);
    }

}
