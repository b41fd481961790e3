/*
 * Carries a conference's share details as plain fields with getters and setters, and moves them
 * between components as a Parcelable. writeToParcel and CREATOR.createFromParcel form one fixed
 * sequence of two ints and thirteen strings, so the reader must take the fields in the writer's
 * order. Several fields have setters but no getters; they are still written and read with the
 * rest.
 */
package com.lanvilio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议分享信息：主题、时间、会议号、密码和各种入会地址，作为分享面板的参数传递。
 */
public class ConferenceInfo implements Parcelable {

    /**
     * Written as 1 or 0 by writeToParcel and restored by comparing the int to 1.
     */
    private boolean hasTime;
    private String meName;
    private String subject;
    private String id;
    private String passWord;
    private String time;
    private String url;
    private boolean inYmsServer;
    private String sipUrl;
    private String innerServerIp;
    private String outsideServerIp;
    private String innerServerStaicIp;
    private String outsideServerStaicIp;
    private String h323Url;
    private String rtmpUri;

    /**
     * Empty constructor used by CREATOR, which then fills the fields directly.
     */
    public ConferenceInfo() {
    }

    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    public void setMeName(String meName) {
        this.meName = meName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isInYmsServer() {
        return inYmsServer;
    }

    public void setInYmsServer(boolean inYmsServer) {
        this.inYmsServer = inYmsServer;
    }

    public void setSipUrl(String sipUrl) {
        this.sipUrl = sipUrl;
    }

    public String getInnerServerIp() {
        return innerServerIp;
    }

    public void setInnerServerIp(String innerServerIp) {
        this.innerServerIp = innerServerIp;
    }

    public String getOutsideServerIp() {
        return outsideServerIp;
    }

    public void setOutsideServerIp(String outsideServerIp) {
        this.outsideServerIp = outsideServerIp;
    }

    public void setInnerServerStaicIp(String innerServerStaicIp) {
        this.innerServerStaicIp = innerServerStaicIp;
    }

    public void setOutsideServerStaicIp(String outsideServerStaicIp) {
        this.outsideServerStaicIp = outsideServerStaicIp;
    }

    public void setH323Url(String h323Url) {
        this.h323Url = h323Url;
    }

    public String getRtmpUri() {
        return rtmpUri;
    }

    public void setRtmpUri(String rtmpUri) {
        this.rtmpUri = rtmpUri;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads the fields back in exactly this order.
        dest.writeInt(hasTime ? 1 : 0);
        // writeString accepts null, so any unset string field round-trips as null.
        dest.writeString(meName);
        dest.writeString(subject);
        dest.writeString(id);
        dest.writeString(passWord);
        dest.writeString(time);
        dest.writeString(url);
        // Second boolean, written between url and sipUrl; createFromParcel reads it at the same
        // point.
        dest.writeInt(inYmsServer ? 1 : 0);
        dest.writeString(sipUrl);
        dest.writeString(innerServerIp);
        dest.writeString(outsideServerIp);
        dest.writeString(innerServerStaicIp);
        dest.writeString(outsideServerStaicIp);
        dest.writeString(h323Url);
        dest.writeString(rtmpUri);
    }

    /**
     * Static CREATOR that the Android parcel machinery looks up to rebuild instances.
     */
    public static final Creator<ConferenceInfo> CREATOR = new Creator<ConferenceInfo>() {
        @Override
        public ConferenceInfo createFromParcel(Parcel in) {
            ConferenceInfo info = new ConferenceInfo();
            // Example: hasTime true was written as 1, and 1 == 1 gives true; a written 0 gives
            // false.
            info.hasTime = in.readInt() == 1;
            info.meName = in.readString();
            info.subject = in.readString();
            info.id = in.readString();
            info.passWord = in.readString();
            info.time = in.readString();
            // Reading one string too few or too many here would shift every later field, e.g.
            // inYmsServer would be taken from a string slot.
            info.url = in.readString();
            info.inYmsServer = in.readInt() == 1;
            info.sipUrl = in.readString();
            info.innerServerIp = in.readString();
            info.outsideServerIp = in.readString();
            info.innerServerStaicIp = in.readString();
            info.outsideServerStaicIp = in.readString();
            info.h323Url = in.readString();
            // The last value read must match the last written, rtmpUri; a new field must be added
            // at the same position in both methods.
            info.rtmpUri = in.readString();
            return info;
        }

        @Override
        public ConferenceInfo[] newArray(int size) {
            // Array of nulls sized for the parcel machinery to fill.
            return new ConferenceInfo[size];
        }
    };
}
