/*
 * Conference participant record whose public fields for identity, role, and mute and sharing flags
 * are written directly by callers. Selection support comes from SelectableModel. Role and join
 * state are string codes, and isPresenter compares role with ROLE_PRESENTER. loadTestData fills
 * members with random values.
 */
package com.lanvilio.common.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 会议成员信息
 */

public class MeetMember extends SelectableModel {
    public static final String ROLE_ATTENDEE = "CUR_ATTENDEE";// 普通人员
    public static final String ROLE_PRESENTER = "CUR_PRESENTER";// 主讲人

    public static final String JOIN_STATE_CONNECTED = "CJS_CONNECTED";
    public static final String JOIN_STATE_DISCONNECTED = "CJS_DISCONNECTED";
    public static final String JOIN_STATE_PREPARE = "CJS_PREPARE";

    public String id; //id
    public String staffId;//员工号
    public String name;//名字
    public String uri;
    public String number;
    public boolean audioMute;//是否静音
    public String role;
    public boolean dataMe;//是不是自己
    public boolean shareSend;//是不是正在共享，对应commonmeeting的shareVideo字段
    public boolean audioMuteByServer;//是否被网管静音，对应commonmeeting的muteByServer字段
    public boolean muteSpeakerByServer;//是否被网管闭麦，对应commonmeeting的muteSpeakerByServer字段
    public boolean shareVideo;//设备是否在传输数据，注意只有设备才有此字段，对应commonmeeting的dataSending字段，YMS对应shareSend，UC无此字段，shareSend对应的是dataSending
    public boolean muteVideoByServer;//是否被网管关闭视频
    public int audioId;//见sdkbase
    public int videoId;
    public boolean requestSpeak;
    public boolean lecturer;
    public boolean isTalking;//是否在说话,YMS无此字段
    public String staJoin;//对应commonmeeting的stateJoin字段,注意YMS不支持此字段，且一直为已呼叫状态
    public ArrayList<String> depart;//部门

    /**
     * Builds count members with random UUID ids and TestData names, emails and numbers. The flags
     * alternate by index, so odd indexes are muted, request to speak and share video, and indexes
     * 0 to 2 are presenters. A count of 0 or less gives an empty list.
     */
    public static List<MeetMember> loadTestData(int count) {
        List<MeetMember> memberList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MeetMember member = new MeetMember();
            member.id = UUID.randomUUID().toString();
            member.audioMute = i % 2 == 1;
            member.role = i < 3 ? ROLE_PRESENTER : ROLE_ATTENDEE;
            member.name = TestData.getChineseName();
            member.uri = TestData.getEmail(6, 9);
            member.number = TestData.getTel();
            member.audioMute = i % 2 == 1;
            member.requestSpeak = i % 2 == 1;
            member.audioMuteByServer = i % 2 == 1;
            member.lecturer = i % 2 == 1;
            member.shareVideo = i % 2 == 1;
            // Only every fourth member is talking: indexes 1, 5, 9 and so on.
            member.isTalking = i % 4 == 1;
            memberList.add(member);
        }
        return memberList;
    }

    public boolean isPresenter() {
        // Calling equals on the constant means a member with a null role is simply not a
        // presenter.
        return ROLE_PRESENTER.equals(role);
    }
}
