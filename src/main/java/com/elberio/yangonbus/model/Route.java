/*
 * Holds the result of one route search: number of changes, distance, time, stop count and the
 * ordered stops along the way. Each setter returns this, so the JSON parser can build a Route in
 * one chained expression. The stops are parcelled as RouteStop items.
 */
package com.elberio.yangonbus.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Route implements Parcelable {

    public int changes;
    public double distance;
    public double time;
    public int stopCount;
    public ArrayList<RouteStop> stopList;


    public Route() {
    }

    /**
     * Reads distance, time, changes, stopCount and then the stop list. This follows writeToParcel,
     * not the field declarations, and the two sides must stay in step.
     */
    protected Route(Parcel in) {
        distance = in.readDouble();
        time = in.readDouble();
        changes = in.readInt();
        stopCount = in.readInt();
        stopList = in.createTypedArrayList(RouteStop.CREATOR);
    }

    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel source) {
            return new Route(source);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    public Route setDistance(double distance) {
        this.distance = distance;
        return this;
    }

    public Route setChanges(int changes) {
        this.changes = changes;
        return this;
    }

    public Route setStopList(ArrayList<RouteStop> stopList) {
        this.stopList = stopList;
        return this;
    }

    public Route setTime(double time) {
        this.time = time;
        return this;
    }

    public Route setStopCount(int stopCount) {
        this.stopCount = stopCount;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeDouble(distance);
        dest.writeDouble(time);
        dest.writeInt(changes);
        dest.writeInt(stopCount);
        // writeTypedList writes each RouteStop through its own writeToParcel, and
        // createTypedArrayList in the constructor reads them back with RouteStop.CREATOR.
        dest.writeTypedList(stopList);
    }
}
