/*
 * Holds a stop's id and its name, road and township text, and can be passed between components as
 * a Parcelable. toString picks one of two display formats according to compactName, so anything
 * that prints the object shows either the short form or the full form.
 */
package com.elberio.yangonbus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BusStop implements Parcelable {

    public int id;
    public String name;
    public String road;
    public String township;
    /**
     * Picks the format toString uses; it is also carried through parcelling.
     */
    public boolean compactName = true;

    public BusStop(int id, String name, String road, String township, boolean compactName) {
        this.id = id;
        this.name = name;
        this.road = road;
        this.township = township;
        this.compactName = compactName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other scrambles the values.
     */
    protected BusStop(Parcel in) {
        id = in.readInt();
        name = in.readString();
        road = in.readString();
        township = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        compactName = in.readByte() != 0;
    }

    public static final Creator<BusStop> CREATOR = new Creator<BusStop>() {
        @Override
        public BusStop createFromParcel(Parcel source) {
            return new BusStop(source);
        }

        @Override
        public BusStop[] newArray(int size) {
            return new BusStop[size];
        }
    };

    /**
     * Separates road and township with the Myanmar comma "၊": name A, road B and township C give
     * "A (B၊ C)". formatFullName uses an ASCII comma instead and gives "A (B, C)".
     */
    public static  String formatShortName(String name, String road, String township){
        return name + " (" + road + "၊ " + township + ")";
    }

    public static String formatFullName(String name, String road, String township){
        return name + " (" + road + ", " + township + ")";
    }

    public String getShortName(){
        return  formatShortName(name, road, township);
    }

    public  String getFullName(){
        return formatFullName(name, road, township);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        if (compactName){
            return getShortName();
        }else {
            return getFullName();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(road);
        dest.writeString(township);
        dest.writeByte((byte) (compactName ? 1 : 0));
    }
}
