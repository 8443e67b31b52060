/*
 * Shows the stops of one in-memory Route as RecyclerView rows, with names and roads in Myanmar or
 * English according to the setting read once in the constructor. Each row has a badge that shows
 * either a bus line number on the stop's colour or an icon, and bindStop chooses which. bindStop
 * also stores the stop number in the holder, so the click handler made once per holder reports the
 * stop the row currently shows to the listener given to setOnStopClickListener.
 */
package com.elberio.yangonbus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.model.Route;
import com.elberio.yangonbus.model.RouteStop;
import com.elberio.yangonbus.utility.AppSettings;

public class StopAdapter2 extends RecyclerView.Adapter {
    Context context;
    Route route;
    /**
     * Read only in the constructor, so a language change shows only in an adapter created after
     * it.
     */
    boolean isMyanmar = true;

    OnStopClickListener listener;

    public StopAdapter2(Context context, Route route) {
        this.context = context;
        this.route = route;

        isMyanmar = AppSettings.getInstance(context).isMyanmarLanguage();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStopViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds StopViewHolder instances.
        bindStop((StopViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // One row per stop; route and its stopList must be non-null when the RecyclerView asks for
        // the count.
        return route.stopList.size();
    }

    class StopViewHolder extends RecyclerView.ViewHolder{
        LinearLayout busNoContainer;
        ImageView busIcon;
        TextView busNoText;
        TextView stopNameText;
        TextView roadText;

        /**
         * Overwritten on every bind, so a recycled row reports the stop it shows now, not the one
         * it was first bound to.
         */
        int stopId;

        public StopViewHolder(View itemView) {
            super(itemView);

            busIcon = (ImageView)itemView.findViewById(R.id.ivBusNo);
            busNoContainer = (LinearLayout)itemView.findViewById(R.id.llBusNo);
            busNoText = (TextView)itemView.findViewById(R.id.tvBusNo);
            stopNameText = (TextView)itemView.findViewById(R.id.tvStop);
            roadText = (TextView)itemView.findViewById(R.id.tvRoad);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before a listener is set are dropped.
                    if (listener != null) {
                        listener.onStopClick(stopId);
                    }
                }
            });
        }

        /**
         * Swaps the number text for a tinted icon on a white badge; the default branch of bindStop
         * swaps the visibility back when a recycled row gets a bus number again.
         */
        public void showIcon(int drawableRes) {
            busNoText.setVisibility(View.GONE);
            busIcon.setVisibility(View.VISIBLE);
            busNoContainer.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

            busIcon.setImageResource(drawableRes);
            busIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    public interface OnStopClickListener {
        void onStopClick(int stopId);
    }

    public StopViewHolder createStopViewHolder(ViewGroup parent, int viewType) {
        return new StopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stop, parent, false));
    }

    public void setOnStopClickListener(OnStopClickListener listener) {
        this.listener = listener;
    }

    public void bindStop(StopViewHolder holder, int position) {
        RouteStop stop = route.stopList.get(position);
        holder.stopId = stop.stopNo;

        // Set even for icon rows, where showIcon hides the text.
        holder.busNoText.setText(String.valueOf(stop.lineNo));
        holder.stopNameText.setText(isMyanmar ? stop.stopMm : stop.stopEn);
        holder.roadText.setText(isMyanmar ? stop.roadMm : stop.roadEn);

        // For example, lineNo 0 shows the location icon, while lineNo 21 shows "21" on the colour
        // parsed from stop.color.
        switch (stop.lineNo) {
            case 0:
                holder.showIcon(R.drawable.ic_location_on_white);
                break;

            // 9693 marks a walking segment
            case 9693:
                holder.showIcon(R.drawable.ic_directions_walk);
                break;

            default:
                try {
                    holder.busNoText.setVisibility(View.VISIBLE);
                    holder.busIcon.setVisibility(View.GONE);
                    // Color.parseColor throws on a null or malformed string, so the row then keeps
                    // whatever colour the recycled holder last had.
                    int color = Color.parseColor(stop.color);
                    holder.busNoContainer.setBackgroundColor(color);
                } catch (Exception ex) {
                    // invalid color: leave the badge's colour as it is
                }
                break;
        }

    }
}
