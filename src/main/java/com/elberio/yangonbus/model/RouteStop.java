/*
 * Describes one stop on a searched route, tagged with the line it is reached on: line number, name
 * and colour, stop number, English and Myanmar stop and road names, and coordinates. Chained
 * setters let the JSON parser fill every field in one expression. Parcelable support lets a list
 * of these travel inside a Route.
 */
package com.elberio.yangonbus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteStop implements Parcelable {

    public int lineNo;
    /**
     * Kept as the text the server sent; nothing here checks its format.
     */
    public String color;
    public String lineName;
    public int stopNo;
    public String stopEn;
    public String stopMm;
    public String roadEn;
    public String roadMm;
    public double lat;
    public double lng;

    public RouteStop() {
    }

    /**
     * Reads the ten fields in the order writeToParcel writes them. A field added on one side must
     * be added at the same position on the other.
     */
    protected RouteStop(Parcel in) {
        lineNo = in.readInt();
        color = in.readString();
        lineName = in.readString();
        stopNo = in.readInt();
        stopEn = in.readString();
        stopMm = in.readString();
        roadEn = in.readString();
        roadMm = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public static final Parcelable.Creator<RouteStop> CREATOR = new Parcelable.Creator<RouteStop>() {
        @Override
        public RouteStop createFromParcel(Parcel source) {
            return new RouteStop(source);
        }

        @Override
        public RouteStop[] newArray(int size) {
            return new RouteStop[size];
        }
    };

    /**
     * Each setter assigns one field and returns this, so the calls can be chained in any order.
     */
    public RouteStop setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public RouteStop setLineNo(int lineNo) {
        this.lineNo = lineNo;
        return this;
    }

    public RouteStop setColor(String color) {
        this.color = color;
        return this;
    }

    public RouteStop setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public RouteStop setStopNo(int stopNo) {
        this.stopNo = stopNo;
        return this;
    }

    public RouteStop setLineName(String lineName) {
        this.lineName = lineName;
        return this;
    }

    public RouteStop setStopEn(String stopEn) {
        this.stopEn = stopEn;
        return this;
    }

    public RouteStop setStopMm(String stopMm) {
        this.stopMm = stopMm;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RouteStop setRoadEn(String roadEn) {
        this.roadEn = roadEn;
        return this;
    }

    public RouteStop setRoadMm(String roadMm) {
        this.roadMm = roadMm;
        return this;
    }

    /**
     * The write order is lineNo, colour, line name, stopNo, the four stop and road strings, then
     * lat and lng.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lineNo);
        dest.writeString(color);
        dest.writeString(lineName);
        dest.writeInt(stopNo);
        dest.writeString(stopEn);
        dest.writeString(stopMm);
        dest.writeString(roadEn);
        dest.writeString(roadMm);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }
}
