/*
 * Represents one call history entry and passes it between components as a Parcelable. An entry
 * holds its kind as a bit flag, the protocol, audio or video, duration, time, number and name,
 * plus cloud and conference details. The display name methods look a name up in ContactManager's
 * caches, fall back to the stored name and then the number, and keep the first result in
 * displayCloudName or displayLocalName for later calls. writeToParcel and the Parcel constructor
 * must keep the same field order. The two cached display names are not written, so they are looked
 * up again after the entry is read back.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvilio.common.ContactManager;

public  class Calllog implements Parcelable {
    /**
     * 呼叫类型
     */
    public static final int TYPE_UNKNOW = 0x00000000;
    /**
     * TYPE_ values are distinct bits, so several can be combined and tested with a mask; TYPE_ALL
     * is 1|2|4|8 = 15.
     */
    public static final int TYPE_OUTGOING = 0x00000001;
    public static final int TYPE_INCOMING = 0x00000002;
    public static final int TYPE_MISSCALL = 0x00000004;
    public static final int TYPE_CONFERENCE = 0x00000008;
    public static final int TYPE_ALL = TYPE_OUTGOING | TYPE_INCOMING | TYPE_MISSCALL | TYPE_CONFERENCE;

    /**
     * 呼叫协议
     */
    public static final int PROTOCOL_H323 = 1;
    public static final int PROTOCOL_SIP = 2;
    public static final int PROTOCOL_AUTO = 3;

    /**
     * 视频或音频呼叫
     */
    public static final int STREAM_TYPE_UNKNOW = 0;
    /**
     * Only STREAM_TYPE_VIDEO makes isVideoTalk return true, so both unknown and audio entries
     * count as not video.
     */
    public static final int STREAM_TYPE_AUDIO = 1;
    public static final int STREAM_TYPE_VIDEO = 2;
    /**
     * 呼叫类型(out/in/missed)
     */
    public int type;
    /**
     * 呼叫协议(h323/sip)
     */
    public int protocol;
    /**
     * 视频或音频
     */
    public int streamType;
    /**
     * 持续时间
     */
    public int duration;
    /**
     * 创建时间
     */
    public  long createTime;

    /**
     * 呼叫号码或URI
     */
    public String number;

    /**
     * 显示名称
     */
    public String name;

    /**
     * mId is the value getId returns; mContact travels through the Parcel as a nested Parcelable.
     */
    public long mId;
    public Contact mContact;

    public boolean cloudCallLog; // 是否为cloud
    public int accountId;
    public String cloudName;
    public String server;
    /**
     * Cache slots filled by the display name getters. Once a slot is non-empty it is returned as
     * is, so later changes to name or to the contact cache are not seen by that object.
     */
    public String displayCloudName;
    public String displayLocalName;
    public String mConferenceNumber;
    public String mUri;
    public String mSubject;
    public String mEntity;

    public Calllog() {
    }

    public long getId() {
        return mId;
    }

    /**
     * Chooses the cloud or local lookup from the flag passed in, not from the cloudCallLog field.
     */
    public String getDisplayName(boolean isCloud) {
        return isCloud ? getCloudDisplayName(): getLocalDisplayName();
    }

    public String getCloudDisplayName() {
        if (!TextUtils.isEmpty(displayCloudName)) {
            return displayCloudName;
        }
        // A cached name equal to the number counts as no name. Example: for number 1001, if the
        // cache returns 1001 and name is empty, the result falls back to 1001 and is stored in
        // displayCloudName.
        String name = ContactManager.getInstance().getCachedName(number);
        if (TextUtils.isEmpty(name) || name.equals(number)) {
            name = this.name;
        }
        name = TextUtils.isEmpty(name) ? number : name;
        displayCloudName = name;
        return name;
    }

    public String getLocalDisplayName(){
        if (!TextUtils.isEmpty(displayLocalName)) {
            return displayLocalName;
        }

        // Follows the same fallback chain as the cloud lookup, but uses ContactManager's local
        // cache and keeps the result in displayLocalName.
        String name = ContactManager.getInstance().getLocalCacheName(number);
        if (TextUtils.isEmpty(name) || name.equals(number)) {
            name = this.name;
        }
        name = TextUtils.isEmpty(name) ? number : name;
        displayLocalName = name;

        return name;
    }

    public boolean isVideoTalk() {
        if(streamType == STREAM_TYPE_VIDEO){
            return true;
        }

        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override public String toString() {
        return "com.lanvilio.videophone.common.wrapper.Calllog{" +
                "type=" + type +
                ", protocol=" + protocol +
                ", streamType=" + streamType +
                ", duration=" + duration +
                ", createTime=" + createTime +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", mId=" + mId +
                ", mContact=" + mContact +
                ", cloudCallLog=" + cloudCallLog +
                ", accountId=" + accountId +
                ", cloudName='" + cloudName + '\'' +
                ", server='" + server + '\'' +
                ", displayCloudName='" + displayCloudName + '\'' +
                ", mConferenceNumber='" + mConferenceNumber + '\'' +
                ", mUri='" + mUri + '\'' +
                ", mSubject='" + mSubject + '\'' +
                ", mEntity='" + mEntity + '\'' +
                '}';
    }

    public static final Creator<Calllog> CREATOR = new Creator<Calllog>() {
        public Calllog createFromParcel(Parcel source) {
            return new Calllog(source);
        }

        public Calllog[] newArray(int size) {
            return new Calllog[size];
        }
    };


    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.protocol);
        dest.writeInt(this.streamType);
        dest.writeInt(this.duration);
        dest.writeLong(this.createTime);
        dest.writeString(this.number);
        dest.writeString(this.name);
        dest.writeLong(this.mId);
        dest.writeParcelable(this.mContact, flags);
        // The boolean goes out as one byte and is read back as true for any non-zero byte.
        dest.writeByte(this.cloudCallLog ? (byte) 1 : (byte) 0);
        dest.writeInt(this.accountId);
        dest.writeString(this.cloudName);
        dest.writeString(this.server);
        dest.writeString(this.mConferenceNumber);
        dest.writeString(this.mUri);
        dest.writeString(this.mSubject);
        dest.writeString(this.mEntity);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; mContact needs Contact's
     * class loader so its Parcelable can be created.
     */
    protected Calllog(Parcel in) {
        this.type = in.readInt();
        this.protocol = in.readInt();
        this.streamType = in.readInt();
        this.duration = in.readInt();
        this.createTime = in.readLong();
        this.number = in.readString();
        this.name = in.readString();
        this.mId = in.readLong();
        this.mContact = in.readParcelable(Contact.class.getClassLoader());
        this.cloudCallLog = in.readByte() != 0;
        this.accountId = in.readInt();
        this.cloudName = in.readString();
        this.server = in.readString();
        this.mConferenceNumber = in.readString();
        this.mUri = in.readString();
        this.mSubject = in.readString();
        this.mEntity = in.readString();
    }

    @Override public int describeContents() {
        return 0;
    }
}
