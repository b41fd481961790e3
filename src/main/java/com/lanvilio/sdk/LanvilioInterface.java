/*
 * Declares the SDK's entry points for a host app: one-time talk configuration and resources, and
 * paired add/remove methods for each listener type. It also covers account registration, profile
 * getters, calling, meetings, organisation and contact search, and call-log search.
 */
package com.lanvilio.sdk;

import android.app.Activity;
import android.content.Context;

import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.TalkConfigure;
import com.lanvilio.callscreen.data.TalkResource;
import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.H323Profile;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.SipProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 对外接口：初始化配置、监听、账号注册、呼叫与会议、通讯录和通话记录
 */
public interface LanvilioInterface {
    void initTalkConfig(TalkConfigure talkConfigure);

    void initTalkResource(TalkResource talkResource);

    void addRegistListener(RegistListener listener);

    void removeRegistListener(RegistListener listener);

    void addContactListener(ContactListener listener);

    void removeContactListener(ContactListener listener);

    void addMeetingListener(MeetingListener listener);

    void removeMeetingListener(MeetingListener listener);

    void addCalllogListener(CalllogListener listener);

    void removeCalllogListener(CalllogListener listener);

    /**
     * Returns void like the other register methods; the outcome arrives through RegistListener
     * callbacks.
     */
    void registerSip(SipProfile sipProfile);

    void registerH323(H323Profile h323Profile);

    /**
     * Cloud sign-in takes either a phone number and password or, in the next method, a pin code
     * alone.
     */
    void registerCloudByAccount(String cloudServer, String phone, String password);

    void registerCloudByPincode(String cloudServer, String pinCode);

    void registerYms(String account, String password, String server, String proxyServer);

    /**
     * Cloud is the only account type with an unregister method here; none is declared for SIP,
     * H.323 or YMS.
     */
    void unregistCloud();

    CloudProfile getCloudProfile();

    SipProfile getSipProfile();

    CallSetting getCallSetting();

    H323Profile getH323Profile();

    void call(Context context, String number);

    /**
     * The two-argument overload leaves the video choice to the implementation.
     */
    void call(Context context, String number, boolean video);

    void recall(Context context, Calllog calllog, boolean video);

    void incoming(Context context);

    void meetInvite(String[] members);

    void meetNow(Context context, ArrayList<Contact> contacts);

    /**
     * Unlike call, the meeting joins take an Activity rather than a plain Context.
     */
    void joinMeetingById(Activity context, String meetingNumber, String meetingId, String meetTitle, String username, boolean joinNow, boolean byPhone, String pin);

    void joinMeeting(Activity context, Meeting meeting);

    List<Meeting> getMeetingList();

    void setExtInterface(ExternalInterface extInterface);

    OrgNode getOrgRoot(boolean recusive);

    /**
     * parentId names the node whose children are listed; recusive is passed through as given.
     */
    List<OrgNode> getOrgChildNode(boolean recusive, String parentId);

    List<OrgNode> searchOrgContact(String name, boolean recusive);

    List<Contact> searchCloudContact(String name, boolean recusive);

    /**
     * The only search method without a recusive flag.
     */
    List<CallLogGroup> searchCallLog(String name);
}
