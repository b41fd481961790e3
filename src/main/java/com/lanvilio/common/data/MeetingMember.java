/*
 * Minimal parcelable participant with role and name strings, exposed both as public fields and
 * through getters and setters. writeToParcel writes role then name, and the Parcel constructor
 * reads them in that same order, so the two must be kept in step.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingMember implements Parcelable {
    public String mRole;
    public String mName;

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public MeetingMember() {
    }

    protected MeetingMember(Parcel in) {
        mRole = in.readString();
        mName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRole);
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MeetingMember> CREATOR = new Creator<MeetingMember>() {
        @Override
        public MeetingMember createFromParcel(Parcel in) {
            return new MeetingMember(in);
        }

        @Override
        public MeetingMember[] newArray(int size) {
            return new MeetingMember[size];
        }
    };
}
