/*
 * Serves the bundled database to the rest of the app through a ContentProvider. It offers stop
 * search, the route list, one route's stops, the routes through one stop, the search history and
 * all stops. A static UriMatcher maps each path to a code, and query, insert, update and delete
 * switch on it. All of them use one lazily opened writable database. Writes to history notify
 * observers of the history URI, and the history cursor watches that URI so its loaders reload.
 */
package com.elberio.yangonbus.utility;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DBProvider extends ContentProvider {

    /**
     * The base for every path below: callers append a path such as "stop/12" to reach one of the
     * matched patterns.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.naingdroidapps.yangoncitybus.DATA_PROVIDER/");
    private DBHelper dbHelper;
    private SQLiteDatabase database = null;

    /**
     * Opens the database on first use rather than in onCreate, then reuses that one connection.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null)
            database = dbHelper.getWritableDatabase();
        return database;
    }

    /**
     * Each code names one path pattern known to URI_MATCHER and is used only as a switch label.
     */
    final static int URI_SEARCH_STOP = 1;
    final static int URI_ROUTE_LIST = 2;
    final static int URI_ROUTE_STOP_LIST = 3;
    final static int URI_STOP_ROUTE_LIST = 4;
    final static int URI_HISTORY = 5;
    final static int URI_ALL_STOP = 6;

    static final UriMatcher URI_MATCHER;

    // prepare the UriMatcher
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.naingdroidapps.yangoncitybus.DATA_PROVIDER", "stop/search", URI_SEARCH_STOP);
        URI_MATCHER.addURI("com.naingdroidapps.yangoncitybus.DATA_PROVIDER", "routes", URI_ROUTE_LIST);
        // "#" matches only a numeric segment, so "route/12" matches and "route/abc" gets NO_MATCH.
        URI_MATCHER.addURI("com.naingdroidapps.yangoncitybus.DATA_PROVIDER", "route/#", URI_ROUTE_STOP_LIST);
        URI_MATCHER.addURI("com.naingdroidapps.yangoncitybus.DATA_PROVIDER", "stop/#", URI_STOP_ROUTE_LIST);
        URI_MATCHER.addURI("com.naingdroidapps.yangoncitybus.DATA_PROVIDER", "history", URI_HISTORY);
        URI_MATCHER.addURI("com.naingdroidapps.yangoncitybus.DATA_PROVIDER", "stops", URI_ALL_STOP);
    }

    public DBProvider() {
    }


    /**
     * Returns the _id of the history row for this start and end pair, or -1 when there is none.
     * Any exception also yields -1, which leads insert to add a fresh row. The cursor is closed on
     * every path.
     */
    int findHistoryId(int startId, int endId) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(
                    "history",
                    new String[]{"_id"},
                    "start_id=? AND end_id=?",
                    new String[]{
                            String.valueOf(startId),
                            String.valueOf(endId)
                    },
                    null,
                    null,
                    null,
                    null
            );
            // If several rows share the pair, the first one the query returns is used.
            return cursor.moveToFirst() ?
                    cursor.getInt(cursor.getColumnIndex("_id")) : -1;
        }catch (Exception e){
            return -1;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Handles only the history path, where it clears the whole table regardless of the selection
     * arguments and tells history observers to reload. Any other URI deletes nothing and returns
     * 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case URI_HISTORY:
                count = getDatabase().delete(
                        "history",
                        null,
                        null
                );
                getContext().getContentResolver().notifyChange(uri, null);
                break;
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * On the history path this inserts or updates by (start_id, end_id). A new pair is inserted
     * with the current timestamp; a repeated pair only has its search_date refreshed, so it moves
     * to the top without a duplicate row. Searching 3→7 twice leaves one row dated at the second
     * search. A missing start_id or end_id throws NullPointerException when unboxed. Other URIs
     * return null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (URI_MATCHER.match(uri)) {
            case URI_HISTORY:
                int startId = values.getAsInteger("start_id");
                int endId = values.getAsInteger("end_id");
                int historyId = findHistoryId(startId, endId);
                if (historyId == -1){
                    values.put("search_date", AppUtils.getCurrentTimestamp());
                    getDatabase().insert(
                            "history", null, values
                    );
                }else {
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("search_date", AppUtils.getCurrentTimestamp());
                    getDatabase().update(
                      "history",
                            updateValues,
                            "_id=?",
                            new String[]{String.valueOf(historyId)}
                    );
                }
                getContext().getContentResolver().notifyChange(uri, null);
                // Returns the request URI itself rather than a URI for the new row.
                return uri;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only creates the helper; getDatabase opens the file later.
        dbHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder)
    {
        // Any URI the matcher does not recognise falls through to null.
        switch (URI_MATCHER.match(uri)){
            case URI_SEARCH_STOP:
                // Wraps the search text in % so it matches anywhere in the six English and Myanmar
                // name, road and township columns; "bah" becomes "%bah%". The text must arrive as
                // selectionArgs[0]. Recently selected stops come first, and stops never selected,
                // whose date is null, come after them, because SQLite sorts nulls last in
                // descending order.
                String pattern = "%" + selectionArgs[0] + "%";
                return getDatabase().query(
                        "stop",
                        null,
                        "name_en LIKE ? OR "
                        + "road_en LIKE ? OR "
                        + "township_en LIKE ? OR "
                        + "name_mm LIKE ? OR "
                        + "road_mm LIKE ? OR "
                        + "township_mm LIKE ?",
                        new String[]{
                                pattern,
                                pattern,
                                pattern,
                                pattern,
                                pattern,
                                pattern,
                        },
                        null,
                        null,
                        "selected_date DESC, township_en, name_en"
                );
            case URI_ROUTE_LIST:
                // Passes the caller's selection and arguments through and sorts by the route
                // column.
                return  getDatabase().query(
                        "route",
                        new String[]{
                                "_id",
                                "route",
                                "color",
                                "name",
                        },
                        selection,
                        selectionArgs,
                        null,
                        null,
                        "route ASC"
                );
            case URI_ROUTE_STOP_LIST:
                // Lists one route's stops in sequence order, each with the route's number, colour
                // and coordinates; the route id is the last path segment.
                return getDatabase().rawQuery(
                        "SELECT s._id, rs.route_id, s.name_mm, s.road_mm, s.township_mm, "
                                + "s.name_en, s.road_en, s.township_en, s.lat, s.lng, "
                                + "r.route, r.color, r.coordinates "
                                + "FROM stop s, route_stop rs, route r "
                                + "WHERE s._id = rs.stop_id AND r._id = rs.route_id AND rs.route_id = ? "
                                + "ORDER BY rs.sequence",
                        new String[]{
                                uri.getLastPathSegment()
                        }
                );

            case URI_STOP_ROUTE_LIST:
                // Lists the lines through one stop, ordered by route id. Every row repeats the
                // stop's names, which is why the dialog reads its header from the first row.
                return getDatabase().rawQuery(
                        "SELECT r._id, r.route, r.color, r.name, rs.stop_id, "
                                + "s.name_mm, s.road_mm, s.township_mm, s.name_en, s.road_en, s.township_en "
                                + "FROM route_stop rs, route r, stop s "
                                + "WHERE rs.route_id = r._id AND s._id = rs.stop_id AND rs.stop_id = ? "
                                + "ORDER BY rs.route_id",
                        new String[]{
                               uri.getLastPathSegment()
                        }
                );
            case URI_HISTORY:
                // Joins each history row to its start stop s and end stop e. End-stop columns get
                // an e_ prefix so they do not clash with the start's. Only the 15 most recent
                // searches are returned, newest first.
                Cursor cursor = getDatabase().rawQuery(
                        "SELECT h._id, h.start_id, h.end_id, "
                                + "s.name_mm, s.road_mm, s.township_mm, "
                                + "e.name_mm AS e_name_mm, e.road_mm AS e_road_mm, e.township_mm AS e_township_mm, "
                                + "s.name_en, s.road_en, s.township_en, "
                                + "e.name_en AS e_name_en, e.road_en AS e_road_en, e.township_en AS e_township_en "
                                + "FROM history h, stop s, stop e "
                                + "WHERE h.start_id = s._id AND h.end_id = e._id "
                                + "ORDER BY h.search_date DESC LIMIT 15",
                        null
                );
                // Watching the history URI lets the notifyChange calls in insert and delete
                // refresh any loader holding this cursor.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case URI_ALL_STOP:
                // Returns every column of every stop, in table order.
                return getDatabase().query(
                        "stop",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                );
        }
        return null;
    }

    /**
     * Handles only stop/<id>, stamping that stop's selected_date with the current time so stop
     * search lists it ahead of others. It returns the number of rows updated, and the passed
     * values and selection are not used. Other URIs return 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (URI_MATCHER.match(uri)){
            case URI_STOP_ROUTE_LIST: // stop id
                ContentValues updateValues = new ContentValues();
                updateValues.put("selected_date", AppUtils.getCurrentTimestamp());
                return getDatabase().update(
                        "stop",
                        updateValues,
                        "_id=?",
                        new String[]{uri.getLastPathSegment()}
                );
        }
        return 0;
    }
}
