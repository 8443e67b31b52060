/*
 * Shows candidate routes as RecyclerView rows. Each row has a duration, a stop count with
 * distance, a strip of small icons for the legs, and a detailed list of legs. Each RouteHolder
 * builds these views in code on every bind. bindRoute stores the route, then rebuildDetail walks
 * the route's stop list, splits it into runs of consecutive stops that share a line name, and adds
 * one detail item and one strip icon per leg. Pixel sizes and the white text colour are worked out
 * once in the constructor and shared by all holders, and the language flag picks between Myanmar
 * and English string resources.
 */
package com.elberio.yangonbus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.model.Route;
import com.elberio.yangonbus.model.RouteStop;
import com.elberio.yangonbus.utility.AppSettings;
import com.elberio.yangonbus.utility.AppUtils;
import com.elberio.yangonbus.view.BusTextView;
import com.elberio.yangonbus.view.MmTextView;

import java.util.ArrayList;

public class RouteAdapter extends RecyclerView.Adapter {

    OnRouteSelectListener listener;

    Context context;

    ArrayList<Route> routes;

    boolean useMyanmar = true;

    /**
     * 5 dp converted to pixels by AppUtils.dpToPx for the current screen density; used for every
     * margin between generated views.
     */
    int marginSmall;

    /**
     * 30 dp and 50 dp in pixels: the icon size in the bus list strip and in the detail list.
     */
    int sizeMedium;
    int sizeLarge;

    /**
     * Text colour for line numbers drawn on the coloured squares.
     */
    int whiteColor;

    public RouteAdapter(Context context,
                        ArrayList<Route> routes) {
        this.context = context;
        this.routes = routes;
        marginSmall = AppUtils.dpToPx(context, 5);
        sizeMedium = AppUtils.dpToPx(context, 30);
        sizeLarge = AppUtils.dpToPx(context, 50);

        whiteColor = ContextCompat.getColor(context, android.R.color.white);

        // Language
        AppSettings settings = AppSettings.getInstance(context);
        useMyanmar = settings.isMyanmarLanguage();
    }

    public RouteHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_route, parent, false);
        return new RouteHolder(rootView);
    }

    public void setListener(OnRouteSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only called for positions below getItemCount, which is 0 while routes is null.
     */
    public void bindRoute(RouteHolder holder, int position) {
        holder.bindRoute(routes.get(position));
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setRoutes(ArrayList<Route> routes) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    class RouteHolder extends RecyclerView.ViewHolder {

        /**
         * Null until the first bind. The click handler checks it, so a tap before binding does
         * nothing.
         */
        Route selectedRoute = null;

        LinearLayout busListLayout;
        LinearLayout routeDetailLayout;

        AppCompatTextView stopCountView;
        AppCompatTextView timeView;

        public RouteHolder(View itemView) {
            super(itemView);

            busListLayout = (LinearLayout) itemView.findViewById(R.id.llBusList);
            routeDetailLayout = (LinearLayout) itemView.findViewById(R.id.llRouteDetail);
            stopCountView = (AppCompatTextView) itemView.findViewById(R.id.tvStopCount);
            timeView = (AppCompatTextView) itemView.findViewById(R.id.tvTime);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && selectedRoute != null) {
                        listener.onRouteSelect(selectedRoute);
                    }
                }
            });
        }

        /**
         * stop1 is the boarding stop and stop2 the alighting stop. The line name also comes from
         * stop2, because it is the last stop of the run being ridden. The Myanmar and English
         * format resources take the same three arguments in the same order.
         */
        String buildTakeBusText(RouteStop stop1, RouteStop stop2) {
            String text;

            if (useMyanmar) {
                text = String.format(
                        context.getString(R.string.route_summary_take_bus),
                        stop2.lineName,
                        stop1.stopMm,
                        stop2.stopMm
                );
            } else {
                text = String.format(
                        context.getString(R.string.route_summary_take_bus_en),
                        stop2.lineName,
                        stop1.stopEn,
                        stop2.stopEn
                );
            }
            return text;
        }

        /**
         * Only the Myanmar text tells walking within the same stop apart from walking to another
         * stop. The English resource takes just the stop name, and sameStop has no effect there.
         */
        String buildWalkText(RouteStop stop, boolean sameStop) {
            String text;

            if (useMyanmar) {
                if (sameStop) {
                    text = String.format(
                            context.getString(R.string.route_summary_walk_same_bus_stop),
                            stop.stopMm
                    );
                } else {
                    text = String.format(
                            context.getString(R.string.route_summary_walk_different_bus_stop),
                            stop.stopMm
                    );
                }
            } else {
                text = String.format(
                        context.getString(R.string.route_summary_walk_bus_stop_en),
                        stop.stopEn
                );
            }
            return text;
        }

        /**
         * Clears both layouts first so a recycled holder does not keep the legs of the route it
         * showed before. It requires selectedRoute to be set. The layout params below are created
         * fresh on each call and shared by every view added in that call.
         */
        public void rebuildDetail() {
            routeDetailLayout.removeAllViews();
            busListLayout.removeAllViews();

            // Params for items
            LinearLayout.LayoutParams singleItemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            singleItemParams.bottomMargin = marginSmall;

            // Params for icon in bus list
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            iconParams.rightMargin = marginSmall;
            iconParams.width = sizeMedium;
            iconParams.height = sizeMedium;
            iconParams.gravity = Gravity.CENTER_VERTICAL;

            // Params for walk icon in route detail
            LinearLayout.LayoutParams walkIconParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            walkIconParams.width = sizeLarge;
            walkIconParams.height = sizeLarge;
            walkIconParams.rightMargin = marginSmall;

            // Params for bus no in route detail
            LinearLayout.LayoutParams busNoParams = new LinearLayout.LayoutParams(
                    sizeLarge,
                    sizeLarge
            );
            busNoParams.gravity = Gravity.CENTER;
            busNoParams.rightMargin = marginSmall;

            // Params for bus no in bus list
            LinearLayout.LayoutParams busNoSmallParams = new LinearLayout.LayoutParams(
                    sizeMedium,
                    sizeMedium
            );
            busNoSmallParams.gravity = Gravity.CENTER;

            // Params for route text in route detail
            LinearLayout.LayoutParams routeTextParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            routeTextParams.weight = 1f;
            routeTextParams.gravity = Gravity.CENTER;
            routeTextParams.leftMargin = marginSmall;

            // Build detail
            ArrayList<RouteStop> stops = new ArrayList<>(selectedRoute.stopList);
            if (stops.isEmpty()) return;
            RouteStop currentStop = stops.get(0);
            RouteStop startStop = null;
            RouteStop endStop;
            // Sentinel so the last segment is also emitted
            stops.add(new RouteStop().setLineName("").setLineNo(-1));
            // currentStop trails endStop by one. When the line name changes, currentStop is the
            // last stop of a run and startStop is the last stop of the run before it, so the leg
            // goes from startStop to currentStop on currentStop's line. The first run only sets
            // startStop and adds nothing. Example: A and B on line X, then C and D on line Y. At
            // C, startStop becomes B; at the end marker, one leg from B to D on Y is added.
            for (int i = 1; i < stops.size(); i++) {
                endStop = stops.get(i);
                if (!endStop.lineName.equals(currentStop.lineName)) {
                    if (startStop != null) {
                        String routeText = "";

                        // Build route item
                        LinearLayout layout = new LinearLayout(context);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        // Line number used for walking segments
                        if (currentStop.lineNo == 9693) {
                            // Add walk icon
                            ImageView walkIconView = new ImageView(context);
                            // A run whose line number is 9693 gets the walk drawable in both the
                            // detail item and the strip. Its text comes from buildWalkText, where
                            // sameStop compares the English names of the leg's two ends.
                            walkIconView.setImageResource(R.drawable.ic_directions_walk);
                            walkIconView.setLayoutParams(walkIconParams);
                            layout.addView(walkIconView);

                            // Text
                            routeText = buildWalkText(currentStop, startStop.stopEn.equals(currentStop.stopEn));

                            // Bus list icon
                            ImageView iconView = new ImageView(context);
                            iconView.setImageResource(R.drawable.ic_directions_walk);
                            iconView.setLayoutParams(iconParams);
                            busListLayout.addView(iconView);
                        } else if (currentStop.lineNo != 0) {
                            // Add bus line no view
                            int color = Color.parseColor(currentStop.color);
                            // Any other non-zero line gets its number on a square filled with the
                            // run's colour, at 35 sp in the detail item and 20 sp in the strip.
                            // Color.parseColor above throws if the colour string cannot be read.
                            LinearLayout busNoContainer = new LinearLayout(context);
                            busNoContainer.setBackgroundColor(color);
                            BusTextView busNoView = new BusTextView(context);
                            busNoView.setText(String.valueOf(currentStop.lineNo));
                            busNoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                            busNoView.setGravity(Gravity.CENTER);
                            busNoView.setTextColor(whiteColor);
                            busNoView.setLayoutParams(busNoParams);
                            busNoContainer.addView(busNoView);
                            layout.addView(busNoContainer);

                            // Build text
                            routeText = buildTakeBusText(startStop, currentStop);

                            // Bus list icon view
                            LinearLayout listIconContainer = new LinearLayout(context);
                            listIconContainer.setBackgroundColor(color);
                            BusTextView listIconView = new BusTextView(context);
                            listIconView.setText(String.valueOf(currentStop.lineNo));
                            listIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            listIconView.setGravity(Gravity.CENTER);
                            listIconView.setTextColor(whiteColor);
                            listIconView.setLayoutParams(busNoSmallParams);
                            listIconContainer.addView(listIconView);
                            // The strip square reuses iconParams, so walk icons and line squares
                            // in the strip share the same size, margin and vertical centring.
                            listIconContainer.setLayoutParams(iconParams);
                            busListLayout.addView(listIconContainer);
                        }

                        // Add text
                        MmTextView routeTextView = new MmTextView(context);
                        // Every leg gets a text view with weight 1 that fills the rest of the row.
                        // A run with line number 0 gets no icon in either place, and its text
                        // stays empty.
                        routeTextView.setText(routeText);
                        routeTextView.setLayoutParams(routeTextParams);
                        layout.addView(routeTextView);

                        // Add item to detail
                        layout.setLayoutParams(singleItemParams);
                        routeDetailLayout.addView(layout);
                    }

                    // Updated on every line change, including the first, so the next leg starts
                    // where this run ended.
                    startStop = currentStop;
                }
                currentStop = endStop;
            }
        }

        public void bindRoute(Route route) {
            selectedRoute = route;
            // selectedRoute must be set first because rebuildDetail reads it. The summary then
            // reads "Walk " plus the distance when stopCount is 0, "1 stop / " plus the distance
            // for 1, and "3 stops / " plus the distance for 3.
            rebuildDetail();

            // Time
            timeView.setText(AppUtils.formatDuration(route.time));

            // Details & stops
            stopCountView.setText((route.stopCount == 0 ? "Walk " : String.valueOf(route.stopCount) + " stop" + (route.stopCount > 1 ? "s" : "") + " / ") +
                    AppUtils.formatDistance(route.distance));
        }
    }

    public interface OnRouteSelectListener {
        void onRouteSelect(Route route);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRoute((RouteHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindRoute never indexes into it.
        return routes == null ? 0 : routes.size();
    }

}
