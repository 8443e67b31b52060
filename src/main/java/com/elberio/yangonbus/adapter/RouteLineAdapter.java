/*
 * Lists bus lines from a cursor in a RecyclerView, showing each line's number on a background in
 * the line's colour, next to its name. Each bound holder keeps the row's _id and route number, and
 * a tap passes both to the listener given to the constructor. The caller supplies and replaces the
 * cursor, and closes it through closeCursor.
 */
package com.elberio.yangonbus.adapter;

import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.view.BusTextView;
import com.elberio.yangonbus.view.MmTextView;

public class RouteLineAdapter extends RecyclerView.Adapter {

    OnRouteClickListener listener;

    Cursor cursor;

    public RouteLineAdapter(Cursor cursor,
                            OnRouteClickListener listener) {
        this.cursor = cursor;
        this.listener = listener;
    }

    public RouteLineHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_route_line, parent, false);
        return new RouteLineHolder(rootView);
    }

    /**
     * Closes an open cursor and clears the reference so getItemCount returns 0. The RecyclerView
     * is not notified.
     */
    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    /**
     * Does not close the previous cursor; whoever opened it must close it.
     */
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public void bindRouteLine(RouteLineHolder holder, int position) {
        if (cursor == null) return;
        // An unreachable position returns early, and the holder keeps its previous text, colour
        // and ids.
        if (!cursor.moveToPosition(position)) return;

        // Get data from cursor
        String lineColor = cursor.getString(cursor.getColumnIndex("color"));
        String lineName = cursor.getString(cursor.getColumnIndex("name"));
        int lineNo = cursor.getInt(cursor.getColumnIndex("route"));

        // Bind item
        holder.routeNumber = lineNo;
        holder.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        // The color column must hold a string that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise binding throws.
        holder.colorView.setBackgroundColor(Color.parseColor(lineColor));
        holder.numberView.setText("" + lineNo);
        holder.nameView.setText(lineName);
    }

    class RouteLineHolder extends RecyclerView.ViewHolder {

        MmTextView nameView;
        BusTextView numberView;
        LinearLayout colorView;

        /**
         * Both are set in bindRouteLine and read by the click handler, so a tap reports the row
         * the holder last showed. Before the first bind they are 0.
         */
        int routeNumber;
        int rowId;

        public RouteLineHolder(final View itemView) {
            super(itemView);
            nameView = (MmTextView) itemView.findViewById(R.id.tvName);
            numberView = (BusTextView) itemView.findViewById(R.id.tvBusNo);
            colorView = (LinearLayout) itemView.findViewById(R.id.llBusNo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRouteClick(rowId, routeNumber);
                    }
                }
            });
        }
    }

    public interface OnRouteClickListener {
        void onRouteClick(int rowId, int lineNumber);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRouteLine((RouteLineHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null cursor, as after closeCursor, gives an empty list.
        return cursor == null ? 0 : cursor.getCount();
    }
}
