/*
 * Lists saved trips in a RecyclerView, each trip being a start and an end bus stop read from one
 * cursor row. Each row carries both stops side by side: plain columns for the start stop, columns
 * prefixed with "e_" for the end stop, plus start_id, end_id and the row's own _id. bindHistory
 * picks the Myanmar or English column set using the language flag read at construction, builds two
 * BusStop objects and gives them to the holder. The holder displays the stops and keeps them for
 * its click handler. The caller owns the cursor, replaces it through changeCursor and closes it
 * through closeCursor.
 */
package com.elberio.yangonbus.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.model.BusStop;
import com.elberio.yangonbus.utility.AppSettings;
import com.elberio.yangonbus.view.MmTextView;

public class HistoryAdapter extends RecyclerView.Adapter {

    OnHistoryClickListener listener;

    Cursor cursor;

    /**
     * Read once from AppSettings in the constructor; later language changes need a new adapter.
     */
    boolean useMyanmar = true;

    public HistoryAdapter(Context context,
                          Cursor cursor,
                          OnHistoryClickListener listener) {
        this.cursor = cursor;
        this.listener = listener;

        // Language
        AppSettings settings = AppSettings.getInstance(context);
        useMyanmar = settings.isMyanmarLanguage();
    }

    public HistoryHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history, parent, false);
        return new HistoryHolder(rootView);
    }

    /**
     * Closes an open cursor and clears the reference so the item count drops to 0. No change
     * notification is sent.
     */
    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    /**
     * Only the reference is replaced, so the old cursor stays open until its owner closes it.
     */
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public void bindHistory(HistoryHolder holder, int position) {
        if (cursor == null) return;
        // A position the cursor cannot reach returns early and leaves the holder's previous stops
        // and text in place.
        if (!cursor.moveToPosition(position)) return;

        // Get data from cursor
        String startStopName;
        String startRoad;
        String startTownship;
        String endStopName;
        String endRoad;
        String endTownship;

        // Both stops always come from the same language set, and the same flag goes into both
        // BusStop objects.
        if (useMyanmar) {
            startStopName = cursor.getString(cursor.getColumnIndex("name_mm"));
            startRoad = cursor.getString(cursor.getColumnIndex("road_mm"));
            startTownship = cursor.getString(cursor.getColumnIndex("township_mm"));
            endStopName = cursor.getString(cursor.getColumnIndex("e_name_mm"));
            endRoad = cursor.getString(cursor.getColumnIndex("e_road_mm"));
            endTownship = cursor.getString(cursor.getColumnIndex("e_township_mm"));
        } else {
            startStopName = cursor.getString(cursor.getColumnIndex("name_en"));
            startRoad = cursor.getString(cursor.getColumnIndex("road_en"));
            startTownship = cursor.getString(cursor.getColumnIndex("township_en"));
            endStopName = cursor.getString(cursor.getColumnIndex("e_name_en"));
            endRoad = cursor.getString(cursor.getColumnIndex("e_road_en"));
            endTownship = cursor.getString(cursor.getColumnIndex("e_township_en"));
        }

        // Create start bus stop
        int startStopNo = cursor.getInt(cursor.getColumnIndex("start_id"));
        BusStop startStop = new BusStop(startStopNo, startStopName, startRoad, startTownship, useMyanmar);

        // Create end bus stop
        int endStopNo = cursor.getInt(cursor.getColumnIndex("end_id"));
        BusStop endStop = new BusStop(endStopNo, endStopName, endRoad, endTownship, useMyanmar);

        // Bind item
        holder.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        holder.bindStops(startStop, endStop);
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {
        MmTextView startView;
        MmTextView endView;

        int rowId;

        BusStop startStop;
        BusStop endStop;

        public HistoryHolder(View itemView) {
            super(itemView);
            startView = (MmTextView) itemView.findViewById(R.id.tvStart);
            endView = (MmTextView) itemView.findViewById(R.id.tvEnd);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the pair stored by the most recent bindStops call on this holder,
                        // so a recycled row reports the trip it currently shows.
                        listener.onHistoryClick(startStop, endStop);
                    }
                }
            });
        }

        /**
         * The stops are stored before the text is set, so the visible text and the click handler
         * always refer to the same pair.
         */
        public void bindStops(BusStop startStop, BusStop endStop) {
            this.startStop = startStop;
            this.endStop = endStop;
            startView.setText(this.startStop.toString());
            endView.setText(this.endStop.toString());
        }
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(BusStop startStop, BusStop endStop);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistory((HistoryHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list, which is the state after closeCursor.
        return cursor == null ? 0 : cursor.getCount();
    }

}
