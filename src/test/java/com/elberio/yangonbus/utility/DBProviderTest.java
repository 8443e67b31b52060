/*
 * Queries DBProvider by path under CONTENT_URI through the application's ContentResolver and
 * checks columns, counts, ordering and writes against the bundled stop and route data. Where the
 * resolver cannot show a value, such as a stored timestamp, SQLiteDatabaseHolder reads the same
 * provider's database with raw SQL. The history and selection tests write through the provider and
 * then read back through both paths.
 */
package com.elberio.yangonbus.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The provider's other calls and its rules: the six-column search, the history insert-or-update,
 * choosing a stop.
 */
@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {
    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    Cursor query(String path, String selection, String... args) {
        // For stop/search the selection is null, and the first argument carries the search text.
        return resolver.query(Uri.withAppendedPath(DBProvider.CONTENT_URI, path), null, selection, args, null);
    }

    /**
     * Reads every row, then closes the cursor; a column missing from the cursor makes getInt
     * throw.
     */
    static List<Integer> ids(Cursor cursor, String column) {
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) ids.add(cursor.getInt(cursor.getColumnIndex(column)));
        cursor.close();
        return ids;
    }

    @Test
    public void routesHonourTheSelectionAndStopsListEveryStop() {
        Cursor routes = query("routes", "route=?", "43");
        assertEquals(Arrays.asList("_id", "route", "color", "name"), Arrays.asList(routes.getColumnNames()));
        assertTrue(routes.moveToFirst());
        assertEquals(3, routes.getInt(0));
        assertEquals("#388E3C", routes.getString(2));
        assertEquals("Myaynigone - Bahan", routes.getString(3));
        assertEquals(1, routes.getCount());
        // Without a selection, all four lines come back in route-number order, and the stop table
        // has 13 rows.
        assertEquals(Arrays.asList(21, 36, 43, 61), ids(query("routes", null), "route"));
        assertEquals(13, ids(query("stops", null), "_id").size());
    }

    @Test
    public void searchLooksInAllSixNameColumns() {
        // Each term is found through the column named at the end of its line, and result order is
        // checked where more than one stop matches, e.g. Sanchaung gives 3, then 9.
        assertEquals(Arrays.asList(14), ids(query("stop/search", null, "Strand"), "_id"));        // road_en
        assertEquals(Arrays.asList(6), ids(query("stop/search", null, "Insein"), "_id").subList(0, 1)); // name_en first by township
        assertEquals(Arrays.asList(3, 9), ids(query("stop/search", null, "Sanchaung"), "_id"));  // township_en
        assertEquals(Arrays.asList(5), ids(query("stop/search", null, "ဆူးလေ"), "_id"));         // name_mm, road_mm
        assertEquals(Arrays.asList(14), ids(query("stop/search", null, "ကမ်းနား"), "_id"));      // road_mm
        assertEquals(Arrays.asList(11, 10), ids(query("stop/search", null, "ဗဟန်း"), "_id"));    // township_mm, by name
    }

    @Test
    public void searchingAPairAgainUpdatesItsRowAndClearDeletesAll() {
        Uri history = Uri.withAppendedPath(DBProvider.CONTENT_URI, "history");
        ContentValues pair = new ContentValues();
        pair.put("start_id", 1);
        pair.put("end_id", 5);
        // Each insert gets its own copy, so nothing the provider does to the first map can change
        // the second insert.
        resolver.insert(history, new ContentValues(pair));
        SQLiteDatabaseHolder db = new SQLiteDatabaseHolder();
        // The row is back-dated so that inserting the same pair again must visibly refresh its
        // date.
        db.exec("UPDATE history SET search_date = '2000-01-01 00:00:00'");
        resolver.insert(history, new ContentValues(pair));

        Cursor rows = query("history", null);
        // Still one row: the repeated pair updated its existing row, and the date no longer holds
        // the back-dated value.
        assertEquals(1, rows.getCount());
        rows.close();
        assertNotEquals("2000-01-01 00:00:00", db.text("SELECT search_date FROM history"));

        // A null selection deletes every history row.
        resolver.delete(history, null, null);
        assertEquals(0, ids(query("history", null), "_id").size());
    }

    @Test
    public void choosingAStopDatesOnlyThatStop() {
        // Updating stop/9 with no values still marks it: one row is reported changed, only one
        // stop now has a date, and the Myaynigone search lists 9 ahead of 3.
        assertEquals(1, resolver.update(Uri.withAppendedPath(DBProvider.CONTENT_URI, "stop/9"), null, null, null));
        assertEquals("1", new SQLiteDatabaseHolder().text("SELECT count(*) FROM stop WHERE selected_date IS NOT NULL"));
        assertEquals(Arrays.asList(9, 3), ids(query("stop/search", null, "Myaynigone"), "_id"));
    }

    /** The provider's own database, for what the provider's calls do not show. */
    class SQLiteDatabaseHolder {
        /**
         * Gets the provider instance behind the resolver, so SQL run here sees the provider's own
         * writes.
         */
        final android.database.sqlite.SQLiteDatabase database = ((DBProvider) resolver
                .acquireContentProviderClient(DBProvider.CONTENT_URI).getLocalContentProvider()).getDatabase();

        void exec(String sql) {
            database.execSQL(sql);
        }

        /**
         * Returns the first column of the first row; an empty result makes getString throw.
         */
        String text(String sql) {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            String text = cursor.getString(0);
            cursor.close();
            return text;
        }
    }
}
