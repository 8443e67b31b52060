/*
 * Shows bus stops from a database cursor in a RecyclerView, one row per cursor position. The
 * language flag is read once at construction. It decides which set of names becomes the row's
 * BusStop and which set is shown as the secondary line. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createHolder and bindStop. bindStop moves the shared cursor
 * to the row's position before reading its columns, and each holder keeps the BusStop it last
 * bound so a tap can pass it to the listener.
 */
package com.elberio.yangonbus.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.model.BusStop;
import com.elberio.yangonbus.utility.AppSettings;
import com.elberio.yangonbus.view.MmTextView;

public class BusStopAdapter extends RecyclerView.Adapter {

    OnBusStopClickListener listener;

    Cursor cursor;

    /**
     * Set from AppSettings once in the constructor, so a language change after that has no effect
     * on an existing adapter.
     */
    boolean useMyanmar = true;

    public BusStopAdapter(Context context, Cursor cursor, OnBusStopClickListener listener) {
        this.cursor = cursor;
        this.listener = listener;

        // Language
        AppSettings settings = AppSettings.getInstance(context);
        useMyanmar = settings.isMyanmarLanguage();
    }

    public BusStopHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bus_stop, parent, false);
        return new BusStopHolder(rootView);
    }

    /**
     * Closes the cursor if it is still open and drops the reference, so getItemCount then reports
     * 0. It does not notify the RecyclerView, so a list that is still on screen needs changeCursor
     * or a rebind.
     */
    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    /**
     * Swaps in the new cursor without closing the old one, so the caller must close the previous
     * cursor itself.
     */
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public void bindStop(BusStopHolder holder, int position) {
        if (cursor == null) return;
        // When the move fails for an out-of-range position, the holder keeps whatever it showed
        // before.
        if (!cursor.moveToPosition(position)) return;

        // Get data from cursor
        String nameMm = cursor.getString(cursor.getColumnIndex("name_mm"));
        String nameEn = cursor.getString(cursor.getColumnIndex("name_en"));
        String roadMm = cursor.getString(cursor.getColumnIndex("road_mm"));
        String roadEn = cursor.getString(cursor.getColumnIndex("road_en"));
        String townshipMm = cursor.getString(cursor.getColumnIndex("township_mm"));
        String townshipEn = cursor.getString(cursor.getColumnIndex("township_en"));
        int number = cursor.getInt(cursor.getColumnIndex("_id"));

        // Bind item
        if (useMyanmar) {
            holder.stop = new BusStop(number, nameMm, roadMm, townshipMm, true);
            holder.otherNameView.setText(BusStop.formatFullName(nameEn, roadEn, townshipEn));
        } else {
            holder.stop = new BusStop(number, nameEn, roadEn, townshipEn, false);
            holder.otherNameView.setText(BusStop.formatShortName(nameMm, roadMm, townshipMm));
        }

        holder.numberView.setText(String.valueOf(number));
        holder.nameView.setText(holder.stop.toString());
    }

    class BusStopHolder extends RecyclerView.ViewHolder {
        MmTextView nameView;
        AppCompatTextView otherNameView;

        AppCompatTextView numberView;

        BusStop stop;

        public BusStopHolder(View itemView) {
            super(itemView);
            nameView = (MmTextView) itemView.findViewById(R.id.tvStopMm);
            otherNameView = (AppCompatTextView) itemView.findViewById(R.id.tvStopEn);

            numberView = (AppCompatTextView) itemView.findViewById(R.id.tvStopNo);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stop check makes a tap on a holder that was never bound do nothing.
                    if (listener != null && stop != null) {
                        listener.onBusStopClick(stop);
                    }
                }
            });
        }
    }

    public interface OnBusStopClickListener {
        void onBusStopClick(BusStop busStop);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStop((BusStopHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
}
