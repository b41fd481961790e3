/*
 * Bridges VCM logic responses to the app's data classes. isSuccess reads a response's result type
 * through reflection. The converters copy member-list and conference-message entries field by
 * field into MeetMember and ConferenceMessage. Every method is static and keeps no state, and each
 * returns false or null for null input.
 */
package com.lanvilio.common;

import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.response.GetChangeMemberInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfMsgListResponse;
import com.lanvilio.vcm.logic.response.GetMemberInfoListResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ModelUtil {
    private static String TAG = "ModelUtil";

    /**
     * Works on any Model without a shared interface. It looks up getResult declared on the
     * response's own class, then getType declared on the result's class, and reports success only
     * when that string is exactly "resultType::SUCCESS". getDeclaredMethod does not see inherited
     * methods, so a getResult defined only in a superclass is reported as not found. A null
     * response, null result, missing method, throwing getter or blocked access each give false;
     * the last three are logged first.
     */
    public static <Response extends Model> boolean isSuccess(Response response) {
        if (response == null) {
            return false;
        }
        try {
            Method getResultMethod = response.getClass().getDeclaredMethod("getResult");
            Object result =getResultMethod.invoke(response);
            if (result == null) {
                return false;
            }
            Method getTypeMethod = result.getClass().getDeclaredMethod("getType");
            String resultType = (String) getTypeMethod.invoke(result);
            return "resultType::SUCCESS".equals(resultType);
        } catch (NoSuchMethodException e) {
            DebugLog.e(TAG, response.getClass().getSimpleName() + " not found getResultMethod!");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            DebugLog.e(TAG, e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            DebugLog.e(TAG, e.getLocalizedMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies each field of a member-list entry one to one into a new MeetMember, including staffId
     * from getStrUserUID; null input returns null.
     */
    public static MeetMember convertMeetingMember(GetMemberInfoListResponse.Body.MemberInfoList memberInfoList) {
        MeetMember meetMember = new MeetMember();
        if (memberInfoList == null) {
            return null;
        } else {
            meetMember.depart = memberInfoList.getListDepart();
            meetMember.muteVideoByServer = memberInfoList.getBMuteVideoByServer();
            meetMember.audioId = memberInfoList.getNAudioId();
            meetMember.videoId = memberInfoList.getNVideoId();
            meetMember.shareSend = memberInfoList.getBShareSend();
            meetMember.audioMute = memberInfoList.getBAudioMute();
            meetMember.audioMuteByServer = memberInfoList.getBMuteByServer();
            meetMember.shareVideo = memberInfoList.getBShareVideo();
            meetMember.role = memberInfoList.getRoleUser();
            meetMember.muteSpeakerByServer = memberInfoList.getBMuteSpeakerByServer();
            meetMember.staJoin = memberInfoList.getStaJoin();
            meetMember.uri = memberInfoList.getStrUri();
            meetMember.id = memberInfoList.getId();
            meetMember.requestSpeak = memberInfoList.getBRequestSpeak();
            meetMember.lecturer = memberInfoList.getBLecturer();
            meetMember.number = memberInfoList.getStrNumber();
            meetMember.name = memberInfoList.getStrName();
            meetMember.dataMe = memberInfoList.getBDataMe();
            meetMember.staffId = memberInfoList.getStrUserUID();
        }
        return meetMember;
    }
    /**
     * Same copy for an entry from a member-change response, except that staffId is not set here,
     * so it keeps whatever value a new MeetMember starts with.
     */
    public static MeetMember convertMeetingMember(GetChangeMemberInfoResponse.Body.MemberInfoList memberInfoList) {
        MeetMember meetMember = new MeetMember();
        if (memberInfoList == null) {
            return null;
        } else {
            meetMember.depart = memberInfoList.getListDepart();
            meetMember.muteVideoByServer = memberInfoList.getBMuteVideoByServer();
            meetMember.audioId = memberInfoList.getNAudioId();
            meetMember.videoId = memberInfoList.getNVideoId();
            meetMember.shareSend = memberInfoList.getBShareSend();
            meetMember.audioMute = memberInfoList.getBAudioMute();
            meetMember.audioMuteByServer = memberInfoList.getBMuteByServer();
            meetMember.shareVideo = memberInfoList.getBShareVideo();
            meetMember.role = memberInfoList.getRoleUser();
            meetMember.muteSpeakerByServer = memberInfoList.getBMuteSpeakerByServer();
            meetMember.staJoin = memberInfoList.getStaJoin();
            meetMember.uri = memberInfoList.getStrUri();
            meetMember.id = memberInfoList.getId();
            meetMember.requestSpeak = memberInfoList.getBRequestSpeak();
            meetMember.lecturer = memberInfoList.getBLecturer();
            meetMember.number = memberInfoList.getStrNumber();
            meetMember.name = memberInfoList.getStrName();
            meetMember.dataMe = memberInfoList.getBDataMe();
        }
        return meetMember;
    }

    public static ConferenceMessage convertConferenceMessage(GetConfMsgListResponse.Body.ConfMsgList confMsgList) {
        if(confMsgList == null){
            return null;
        }
        ConferenceMessage conferenceMessage = new ConferenceMessage();
        // Multiplying by the long literal 1000l does the arithmetic in long, so a born time of
        // 1,700,000,000 becomes 1,700,000,000,000 without wrapping. The other fields are copied
        // unchanged.
        conferenceMessage.setBornTime(confMsgList.getBornTime()*1000l);
        conferenceMessage.setDepart(confMsgList.getListDepart());
        conferenceMessage.setErrorCode(confMsgList.getStrErrorCode());
        conferenceMessage.setErrorInfo(confMsgList.getStrErrorInfo());
        conferenceMessage.setIndex(confMsgList.getIndex());
        conferenceMessage.setMsgType(confMsgList.getMsgType());
        conferenceMessage.setName(confMsgList.getName());
        conferenceMessage.setNumber(confMsgList.getStrNumber());
        return conferenceMessage;
    }

}
