// Stand-in for Google Play services' map API (not available here): see stubs/README.md.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

/**
 * The map's view: a plain background, a view per polyline (tagged with its Polyline), a view per
 * marker (tagged with its Marker, tap shows the info window), the info window and the
 * my-location button.
 */
class MapSurface extends ViewGroup {
    private final GoogleMap map;
    private View infoWindow;
    private Marker infoWindowMarker;
    private View myLocationButton;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        // Only a flat colour is drawn, with no map tiles, and this view handles no pan or zoom
        // gestures.
        setBackgroundColor(Color.rgb(0xEC, 0xE8, 0xDF));
    }

    void addPolyline(Polyline polyline) {
        PolylineView view = new PolylineView(getContext(), polyline);
        view.setTag(polyline);
        addView(view, 0);
    }

    void addMarker(final Marker marker) {
        ImageView view = new ImageView(getContext());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().bitmap;
        if (icon != null) {
            view.setImageBitmap(icon);
        } else {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            int size = (int) (16 * getResources().getDisplayMetrics().density);
            dot.setIntrinsicWidth(size);
            dot.setIntrinsicHeight(size);
            dot.getPaint().setColor(Color.rgb(0xD3, 0x2F, 0x2F));
            view.setImageDrawable(dot);
        }
        view.setAlpha(marker.getAlpha());
        view.setTag(marker);
        view.setContentDescription(marker.getTitle());
        // A tap only shows the info window; by default the real map also centres the camera on the
        // marker.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.showInfoWindow(marker);
            }
        });
        addView(view);
    }

    void setInfoWindow(View window, Marker marker) {
        if (infoWindow != null) removeView(infoWindow);
        infoWindow = window;
        infoWindowMarker = marker;
        addView(window);
    }

    void setMyLocationButton(View button) {
        if (myLocationButton != null) removeView(myLocationButton);
        myLocationButton = button;
        if (button != null) addView(button);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PolylineView) {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                child.measure(unspecified, unspecified);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.onSizeKnown();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child instanceof PolylineView) {
                child.layout(0, 0, r - l, b - t);
            } else if (child == myLocationButton) {
                child.layout(r - l - w, 0, r - l, h);
            } else {
                // markers stand on their point; the info window stands above its marker
                Marker marker = child == infoWindow ? infoWindowMarker : (Marker) child.getTag();
                PointF p = map.toScreen(marker.getPosition());
                int bottom = (int) p.y - (child == infoWindow ? markerHeight(marker) : 0);
                child.layout((int) p.x - w / 2, bottom - h, (int) p.x - w / 2 + w, bottom);
            }
        }
    }

    private int markerHeight(Marker marker) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() == marker) return getChildAt(i).getMeasuredHeight();
        }
        return 0;
    }

    /** Draws one polyline as a path through its projected points. */
    private class PolylineView extends View {
        private final Polyline polyline;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PolylineView(Context context, Polyline polyline) {
            super(context);
            this.polyline = polyline;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            boolean first = true;
            for (LatLng point : polyline.getPoints()) {
                PointF p = map.toScreen(point);
                if (first) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
                first = false;
            }
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, paint);
        }
    }
}
