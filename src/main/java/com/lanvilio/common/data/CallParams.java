/*
 * Holds everything needed to place one call, or to create or join a meeting, and passes it between
 * Android components as a Parcelable. Objects come from create(), either with the eight core call
 * values or empty with field defaults, and are then filled through setters. The first group of
 * setters returns the object so calls can be chained, while the meeting setters return nothing.
 * writeToParcel and CREATOR.createFromParcel are a pair that must write and read the same fields
 * in the same order and with the same types, or every value after the first mismatch is read from
 * the wrong position.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CallParams implements Parcelable {

    // 呼叫类型
    public static final int CALL_TYPE_AUTO = 0;
    /**
     * CALL_TYPE_ values are stored in callType, which defaults to CALL_TYPE_AUTO (0); setCallType
     * stores any int without checking it against this set.
     */
    public static final int CALL_TYPE_CLOUD = 1;
    public static final int CALL_TYPE_SIP_H323 = 2;
    public static final int CALL_TYPE_CREATE_MEETING = 3;
    public static final int CALL_TYPE_JOIN_MEETING = 4;
    public static final int CALL_TYPE_JOIN_MEETING_BY_ID = 5;
    /**
     * 呼叫协议
     */
    public static final int PROTOCOL_H323 = 1;
    /**
     * PROTOCOL_ values use the same numbers as Calllog's protocol constants (1, 2, 3), and
     * protocol defaults to PROTOCOL_AUTO.
     */
    public static final int PROTOCOL_SIP = 2;
    public static final int PROTOCOL_AUTO = 3;

    // 呼叫地址
    private String number = "";
    // 呼叫类型
    private int callType = CALL_TYPE_AUTO;
    // 呼叫协议
    private int protocol = PROTOCOL_AUTO;
    // 是否为重播
    private boolean isRecall = false;
    // 使用的sip帐号
    private int accountId = -1;
    // 是否视频呼叫
    private boolean isVideoCall = true;
    // 是否为本人呼叫
    private boolean isMakeByMe = true;
    /**
     * server, serverType and uri have no initial value, so they stay null unless set, unlike
     * number, which starts as an empty string.
     */
    private String server;
    private String serverType;

    private String uri;

    // 会议专用参数
    private List<Contact> memberList;
    /**
     * These meeting fields start as null or false and are filled only through their setters or
     * when the object is read back from a Parcel.
     */
    private String subject;
    private String meetingId;
    private String nickName;
    private String password;
    private boolean openCamera;
    private boolean openMic;


    /**
     * Sets the eight core call fields; serverType, uri and all meeting fields keep their null or
     * false defaults.
     */
    public CallParams(String number, int callType, int protocol, boolean recall, int accountId, boolean videoCall,
            boolean makeByMe, String server) {
        this.number = number;
        this.callType = callType;
        this.protocol = protocol;
        isRecall = recall;
        this.accountId = accountId;
        isVideoCall = videoCall;
        isMakeByMe = makeByMe;
        this.server = server;
    }

    /**
     * Private, so an empty object comes only from create() or CREATOR; the field initializers then
     * give number "", accountId -1, and true for both the video and own-call flags.
     */
    private CallParams() {

    }

    /**
     * Forwards its arguments unchanged to the public constructor.
     */
    public static CallParams create(String number, int callType, int protocol, boolean recall, int accountId,
            boolean videoCall, boolean makeByMe, String server) {
        return new CallParams(number, callType, protocol, recall, accountId, videoCall, makeByMe, server);
    }

    public static CallParams create() {
        return new CallParams();
    }

    /**
     * Builds a one-line text from the core call fields and serverType; uri, the member list and
     * the meeting fields are not part of it.
     */
    public String getLog() {
        return "{" + "number:" + number + ",callType:" + callType + ",protocol:" + protocol + ",isRecall:" + isRecall
                + ",accountId:" + accountId + ",isVideoCall:" + isVideoCall + ",isMakeByMe:" + isMakeByMe + ",server:"
                + server + ",serverType:" + serverType + "}";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format: number, the seven core values, server, serverType,
     * then the member list, uri and the meeting fields. Booleans go out as int 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(callType);
        dest.writeInt(protocol);
        dest.writeInt(isRecall ? 1 : 0);
        dest.writeInt(accountId);
        dest.writeInt(isVideoCall? 1 : 0);
        dest.writeInt(isMakeByMe? 1 : 0);
        dest.writeString(server);
        dest.writeString(serverType);

        dest.writeTypedList(memberList);
        dest.writeString(uri);
        dest.writeString(subject);
        dest.writeString(meetingId);
        dest.writeString(nickName);
        dest.writeString(password);
        dest.writeInt(openCamera ? 1 : 0);
        dest.writeInt(openMic ? 1 : 0);
    }

    /**
     * Rebuilds a CallParams from the stream written by writeToParcel.
     */
    public static final Creator<CallParams> CREATOR = new Creator<CallParams>() {
        @Override
        public CallParams createFromParcel(Parcel in) {
            // Starts from the private constructor's defaults and overwrites each field in the
            // order writeToParcel used; a boolean is true only when the stored int is exactly 1.
            CallParams params = new CallParams();
            params.setNumber(in.readString());
            params.setCallType(in.readInt());
            params.setProtocol(in.readInt());
            params.setRecall(in.readInt() == 1);
            params.setAccountId(in.readInt());
            params.setVideoCall(in.readInt() == 1);
            params.setMakeByMe(in.readInt() == 1);
            params.setServer(in.readString());
            params.setServerType(in.readString());

            // A new ArrayList is always passed to readTypedList, so memberList on the rebuilt
            // object holds a list object, filled with entries built by Contact.CREATOR.
            List<Contact> memberList = new ArrayList<Contact>();
            in.readTypedList(memberList, Contact.CREATOR);
            params.setMemberList(memberList);
            params.setUri(in.readString());
            params.setSubject(in.readString());
            params.setMeetingId(in.readString());
            params.setNickName(in.readString());
            params.setPassword(in.readString());
            params.setOpenCamera(in.readInt() == 1);
            params.setOpenMic(in.readInt() == 1);
            return params;
        }

        @Override
        public CallParams[] newArray(int size) {
            return new CallParams[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public int getCallType() {
        return callType;
    }

    public int getProtocol() {
        return protocol;
    }

    public boolean isRecall() {
        return isRecall;
    }

    public int getAccountId() {
        return accountId;
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    public boolean isMakeByMe() {
        return isMakeByMe;
    }

    public String getServer() {
        return server;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Setters from here through setServer return this, so calls chain, e.g.
     * create().setNumber(n).setCallType(CALL_TYPE_CLOUD).setVideoCall(false).
     */
    public CallParams setNumber(String number) {
        this.number = number;
        return this;
    }

    public CallParams setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public CallParams setProtocol(int protocol) {
        this.protocol = protocol;
        return this;
    }

    public CallParams setRecall(boolean recall) {
        isRecall = recall;
        return this;
    }

    public CallParams setAccountId(int accountId) {
        this.accountId = accountId;
        return this;
    }

    public CallParams setVideoCall(boolean videoCall) {
        isVideoCall = videoCall;
        return this;
    }

    public CallParams setMakeByMe(boolean makeByMe) {
        isMakeByMe = makeByMe;
        return this;
    }

    public CallParams setServer(String server) {
        this.server = server;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * The meeting setters return void, so they can only be the last call in a chain.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<Contact> getMemberList() {
        return memberList;
    }

    /**
     * Keeps the caller's list object as is, so later edits to that list show up here and in any
     * later writeToParcel.
     */
    public void setMemberList(List<Contact> memberList) {
        this.memberList = memberList;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isOpenCamera() {
        return openCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        this.openCamera = openCamera;
    }

    public boolean isOpenMic() {
        return openMic;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }
}
