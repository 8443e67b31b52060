/*
 * Lists stops in a RecyclerView from a cursor, each stop tied to a bus line. A row shows the line
 * number on a coloured square, the stop name with its township, and the road. The language flag,
 * read once at construction, picks the Myanmar or English name, road and township columns. The
 * line colour and number come from the same row. The row's _id is kept on the holder and passed on
 * a tap to the listener, which is set separately through setListener.
 */
package com.elberio.yangonbus.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.utility.AppSettings;

public class StopAdapter extends RecyclerView.Adapter {

    Context context;
    Cursor cursor;

    OnStopClickListener listener;

    /**
     * Read from AppSettings once in the constructor; an existing adapter ignores later changes.
     */
    boolean useMyanmar = true;

    public StopAdapter(Context context,
                       Cursor cursor) {
        this.context = context;
        this.cursor = cursor;

        // Language
        AppSettings settings = AppSettings.getInstance(context);
        useMyanmar = settings.isMyanmarLanguage();
    }

    public StopHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stop, parent, false);
        return new StopHolder(rootView);
    }

    /**
     * Closes an open cursor and clears the reference so the list counts as empty. The RecyclerView
     * is not notified.
     */
    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    /**
     * The previous cursor is not closed here, so its owner must close it.
     */
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    /**
     * Holders read the listener when tapped, so setting it after rows are bound still works.
     */
    public void setListener(OnStopClickListener listener) {
        this.listener = listener;
    }

    public void bindStop(StopHolder holder, int position) {
        if (cursor == null) return;
        // Failing to reach the position leaves the holder showing its previous row.
        if (!cursor.moveToPosition(position)) return;

        // Get data from cursor
        String stop;
        String road;
        String township;

        // Only the three text columns depend on the language; colour, route number and _id are
        // read the same way in both modes.
        if (useMyanmar) {
            stop = cursor.getString(cursor.getColumnIndex("name_mm"));
            road = cursor.getString(cursor.getColumnIndex("road_mm"));
            township = cursor.getString(cursor.getColumnIndex("township_mm"));
        } else {
            stop = cursor.getString(cursor.getColumnIndex("name_en"));
            road = cursor.getString(cursor.getColumnIndex("road_en"));
            township = cursor.getString(cursor.getColumnIndex("township_en"));
        }

        String lineColor = cursor.getString(cursor.getColumnIndex("color"));
        int lineNo = cursor.getInt(cursor.getColumnIndex("route"));

        // Bind item
        holder.stopId = cursor.getInt(cursor.getColumnIndex("_id"));
        holder.routeNoView.setText(String.valueOf(lineNo));
        // Name followed by township in parentheses: name "A" and township "B" give "A (B)".
        holder.stopView.setText(stop + " (" + township + ")");
        holder.roadView.setText(road);
        // Color.parseColor throws if the color column holds a string it cannot read.
        holder.busNoContainer.setBackgroundColor(Color.parseColor(lineColor));
    }

    class StopHolder extends RecyclerView.ViewHolder {

        // Views references
        LinearLayout busNoContainer;
        TextView routeNoView;
        TextView stopView;
        TextView roadView;

        /**
         * The cursor row's _id, set on each bind and sent to the listener; it stays 0 until the
         * first bind.
         */
        int stopId;

        public StopHolder(View itemView) {
            super(itemView);
            busNoContainer = (LinearLayout) itemView.findViewById(R.id.llBusNo);
            routeNoView = (TextView) itemView.findViewById(R.id.tvBusNo);
            stopView = (TextView) itemView.findViewById(R.id.tvStop);
            roadView = (TextView) itemView.findViewById(R.id.tvRoad);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onStopClick(stopId);
                    }
                }
            });
        }
    }

    public interface OnStopClickListener {
        void onStopClick(int stopId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStop((StopHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null cursor gives 0 rows, so bindStop is not called after closeCursor.
        return cursor == null ? 0 : cursor.getCount();
    }
}
