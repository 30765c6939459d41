/*
 * Holds a player's name, group and notes plus a lastUpdated long, and lets Android move the object
 * between components as a Parcel. writeToParcel writes the four fields in a fixed order, and
 * CREATOR rebuilds the object through the Parcel constructor, which reads them back in that same
 * order.
 */
package com.tallalin.torrorix.data.bindings;

import android.os.Parcel;
import android.os.Parcelable;

public class Player implements Parcelable {

    private String name;
    private String group;
    private String notes;
    /**
     * Has no getter or setter; it is only carried through the parcel round trip.
     */
    private long lastUpdated;

    /**
     * Must read in exactly the order writeToParcel writes (string, string, string, long), or
     * fields receive each other's values.
     */
    public Player(Parcel in) {
        this.name = in.readString();
        this.group = in.readString();
        this.notes = in.readString();
        this.lastUpdated = in.readLong();
    }

    public String getGroup() {
        return group;
    }

    public String getNotes() {
        return notes;
    }

    public String getName() {
        return name;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(group);
        dest.writeString(notes);
        dest.writeLong(lastUpdated);
    }

    /**
     * Android looks up this static field by name when it unparcels a Player or an array of them.
     */
    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>(){

        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
