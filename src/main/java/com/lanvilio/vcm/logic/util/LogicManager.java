/*
 * Wraps each conference, call and account operation in one static call that builds a request
 * model, fills its parameter object from the arguments, and passes it to LogicTask.query with the
 * response class to decode into. No state is kept between calls, so the methods can be called in
 * any order and each one is a single round trip through LogicTask.query. That query returns null
 * when the reply is empty or the text null, when decoding fails, or when anything throws, so every
 * response returned here may be null and callers must check it. Most methods attach a new Param
 * with setParam before reaching it through getParam, and the setters depend on that order.
 */
package com.lanvilio.vcm.logic.util;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.request.AllowSpeakerRequestRequest;
import com.lanvilio.vcm.logic.request.AnswerChannelCallRequest;
import com.lanvilio.vcm.logic.request.CancelInviteRequest;
import com.lanvilio.vcm.logic.request.DelConfIDHistoryRequest;
import com.lanvilio.vcm.logic.request.DelayToRemindMeetingScheduleRequest;
import com.lanvilio.vcm.logic.request.DisableMemberSpeakerRequest;
import com.lanvilio.vcm.logic.request.GetAccountNatInfoRequest;
import com.lanvilio.vcm.logic.request.GetChangeMemberInfoRequest;
import com.lanvilio.vcm.logic.request.GetConfGlobalInfoRequest;
import com.lanvilio.vcm.logic.request.GetConfIDHistoryRequest;
import com.lanvilio.vcm.logic.request.GetConfMsgListRequest;
import com.lanvilio.vcm.logic.request.GetConfShareInfoRequest;
import com.lanvilio.vcm.logic.request.GetConfTimeInfoRequest;
import com.lanvilio.vcm.logic.request.GetDepartByNumberRequest;
import com.lanvilio.vcm.logic.request.GetMeetingResourceInfoRequest;
import com.lanvilio.vcm.logic.request.GetMemberInfoListRequest;
import com.lanvilio.vcm.logic.request.GetOperateResultListRequest;
import com.lanvilio.vcm.logic.request.GetSipLineStateRequest;
import com.lanvilio.vcm.logic.request.IsMajorMeetingShceduleRequest;
import com.lanvilio.vcm.logic.request.IsSupportAddRtmpUserRequest;
import com.lanvilio.vcm.logic.request.IsSupportMeetNowRequest;
import com.lanvilio.vcm.logic.request.IsSupportShceduleRequest;
import com.lanvilio.vcm.logic.request.JoinConfByConfIDRequest;
import com.lanvilio.vcm.logic.request.JoinInConferenceRequest;
import com.lanvilio.vcm.logic.request.LockConferenceRequest;
import com.lanvilio.vcm.logic.request.MediaDumpAudioRequest;
import com.lanvilio.vcm.logic.request.MemberSilenceRequest;
import com.lanvilio.vcm.logic.request.ModifyConfRoleRequest;
import com.lanvilio.vcm.logic.request.ModifyConferenceLayoutRequest;
import com.lanvilio.vcm.logic.request.MuteMemberVideoRequest;
import com.lanvilio.vcm.logic.request.RefuseIncomingCallRequest;
import com.lanvilio.vcm.logic.request.RemoveConfMemberRequest;
import com.lanvilio.vcm.logic.request.SetMemberLecturerRequest;
import com.lanvilio.vcm.logic.request.UpgradeToConfRequest;
import com.lanvilio.vcm.logic.response.AllowSpeakerRequestResponse;
import com.lanvilio.vcm.logic.response.AnswerChannelCallResponse;
import com.lanvilio.vcm.logic.response.CancelInviteResponse;
import com.lanvilio.vcm.logic.response.DelayToRemindMeetingScheduleResponse;
import com.lanvilio.vcm.logic.response.DisableMemberSpeakerResponse;
import com.lanvilio.vcm.logic.response.GetAccountNatInfoResponse;
import com.lanvilio.vcm.logic.response.GetChangeMemberInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfGlobalInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfIDHistoryResponse;
import com.lanvilio.vcm.logic.response.GetConfMsgListResponse;
import com.lanvilio.vcm.logic.response.GetConfShareInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfTimeInfoResponse;
import com.lanvilio.vcm.logic.response.GetDepartByNumberResponse;
import com.lanvilio.vcm.logic.response.GetMeetingResourceInfoResponse;
import com.lanvilio.vcm.logic.response.GetMemberInfoListResponse;
import com.lanvilio.vcm.logic.response.GetOperateResultListResponse;
import com.lanvilio.vcm.logic.response.GetSipLineStateResponse;
import com.lanvilio.vcm.logic.response.IsMajorMeetingShceduleResponse;
import com.lanvilio.vcm.logic.response.IsSupportAddRtmpUserResponse;
import com.lanvilio.vcm.logic.response.IsSupportMeetNowResponse;
import com.lanvilio.vcm.logic.response.IsSupportShceduleResponse;
import com.lanvilio.vcm.logic.response.JoinConfByConfIDResponse;
import com.lanvilio.vcm.logic.response.JoinInConferenceResponse;
import com.lanvilio.vcm.logic.response.LockConferenceResponse;
import com.lanvilio.vcm.logic.response.MediaDumpAudioResponse;
import com.lanvilio.vcm.logic.response.MemberSilenceResponse;
import com.lanvilio.vcm.logic.response.ModifyConfRoleResponse;
import com.lanvilio.vcm.logic.response.ModifyConferenceLayoutResponse;
import com.lanvilio.vcm.logic.response.MuteMemberVideoResponse;
import com.lanvilio.vcm.logic.response.RefuseIncomingCallResponse;
import com.lanvilio.vcm.logic.response.RemoveConfMemberResponse;
import com.lanvilio.vcm.logic.response.SetMemberLecturerResponse;
import com.lanvilio.vcm.logic.response.UpgradeToConfResponse;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so there is nothing to construct or share between
 * callers.
 */
public class LogicManager {
    /**
     * 请求获取本地会议历史信息
     */
    public static GetConfIDHistoryResponse getConfIDHistory() {
        GetConfIDHistoryRequest request = new GetConfIDHistoryRequest();
        // No argument is needed, so the request carries an empty string instead of a Param object;
        // isSupportMeetNow and isSupportShcedule follow the same pattern.
        request.setParam("");
        // The history comes back only if the reply decodes; an empty reply, the text null, or a
        // conversion error all give null here.
        return LogicTask.query(request, GetConfIDHistoryResponse.class);
    }

    /**
     * 删除本地会议历史记录请求
     *
     * @param confID 会议号
     */
    public static void deleteConfIDHistory(String confID) {
        DelConfIDHistoryRequest request = new DelConfIDHistoryRequest();
        // The Param must be attached first, because the next line fills it through getParam.
        request.setParam(new DelConfIDHistoryRequest.Param());
        request.getParam().setStrConfId(confID);
        // The reply is decoded into the base Model class and then dropped, so the caller gets no
        // sign of whether the deletion took effect; a null from query is ignored as well.
        LogicTask.query(request, Model.class);
    }

    /**
     * 请求加入会议请求
     *
     * @param strConfID     会议号根据具体情况填空
     * @param strPassword   密码
     * @param strName       显示名称
     * @param strServer     会议地址
     * @param bOpenCamera   打开摄像头
     * @param bOpenMic      打开麦克风
     * @param strServerType 服务器类型 "" 填空
     */
    public static JoinConfByConfIDResponse joinConfByConfID(String strConfID, String strPassword, String strName,
                                                            String strServer, boolean bOpenCamera, boolean bOpenMic, String strServerType) {
        JoinConfByConfIDRequest request = new JoinConfByConfIDRequest();
        // Unlike the other methods, the Param is filled as a local variable and attached only at
        // the end; because setParam still runs before the query, the request sent is the same.
        JoinConfByConfIDRequest.Param param = new JoinConfByConfIDRequest.Param();
        param.setStrConfID(strConfID);
        param.setStrPassword(strPassword);
        param.setStrName(strName);
        param.setStrServer(strServer);
        param.setBOpenCamera(bOpenCamera);
        param.setBOpenMic(bOpenMic);
        param.setStrServerType(strServerType);
        request.setParam(param);
        // All seven arguments are copied unchanged, with no null or empty checks, so an empty
        // conference id or server reaches the request as given.
        return LogicTask.query(request, JoinConfByConfIDResponse.class);
    }

    /**
     * 请求允许发言回复
     *
     * @param callId 会议号
     * @param bAllow 是否允许
     * @param users  用户列表
     */
    public static AllowSpeakerRequestResponse allowSpeak(int callId, boolean bAllow, ArrayList<String> users) {
        AllowSpeakerRequestRequest request = new AllowSpeakerRequestRequest();
        request.setParam(new AllowSpeakerRequestRequest.Param());
        request.getParam().setBAllow(bAllow);
        request.getParam().setNCallId(callId);
        // The users list is stored as given; unlike disableMemberSpeaker, a null list is not
        // replaced here.
        request.getParam().setUsersId(users);
        return LogicTask.query(request, AllowSpeakerRequestResponse.class);
    }

    /**
     * 取消邀请回复
     *
     * @param callId 会议号
     */
    public static CancelInviteResponse cancelInvite(int callId) {
        CancelInviteRequest request = new CancelInviteRequest();//cancelInvite
        request.setParam(new CancelInviteRequest.Param());
        // Only the call id is sent, so the cancellation applies to whatever invite that call id
        // identifies.
        request.getParam().setNCallId(callId);
        return LogicTask.query(request, CancelInviteResponse.class);
    }

    /**
     * 禁止与会者扬声器请求
     *
     * @param callId 会议号
     * @param users  用户列表
     * @param bMute  是否禁用
     */
    public static DisableMemberSpeakerResponse disableMemberSpeaker(int callId, ArrayList<String> users, boolean bMute) {
        DisableMemberSpeakerRequest request = new DisableMemberSpeakerRequest();
        request.setParam(new DisableMemberSpeakerRequest.Param());
        request.getParam().setNCallId(callId);
        // A null users list is swapped for an empty one, so the request always holds a list
        // object; this is the only method in this class that substitutes for a null list argument.
        if (users == null) {
            users = new ArrayList<String>();
        }
        request.getParam().setUsersId(users);
        request.getParam().setBMute(bMute);
        return LogicTask.query(request, DisableMemberSpeakerResponse.class);
    }

    /**
     * 获取更改的与会者信息
     *
     * @param callId 会议号
     */
    public static GetChangeMemberInfoResponse getChangeMemberInfo(int callId) {
        GetChangeMemberInfoRequest request = new GetChangeMemberInfoRequest();
        request.setParam(new GetChangeMemberInfoRequest.Param());
        // Only the call id is sent; which members count as changed is decided by the reply, not by
        // anything set here.
        request.getParam().setNCallId(callId);
        return LogicTask.query(request, GetChangeMemberInfoResponse.class);
    }


    /**
     * 获取留言列表
     *
     * @param callId      会议号
     * @param nStartIndex 开始列表位置
     */
    public static GetConfMsgListResponse getConfMsgList(int callId, int nStartIndex) {
        GetConfMsgListRequest request = new GetConfMsgListRequest();
        request.setParam(new GetConfMsgListRequest.Param());
        request.getParam().setNCallId(callId);
        // Only the start index is sent and no page size is set here, so how many messages come
        // back from that index is decided by the reply.
        request.getParam().setNStartIndex(nStartIndex);
        return LogicTask.query(request, GetConfMsgListResponse.class);
    }

    /**
     * 通过通讯录ID搜索联系人
     *
     * @param strNumber 通讯录ID
     */
    public static GetDepartByNumberResponse getDepartByNumber(String strNumber) {
        GetDepartByNumberRequest request = new GetDepartByNumberRequest();
        request.setParam(new GetDepartByNumberRequest.Param());
        // The number is sent as a string and is not trimmed or checked, so an empty string is
        // passed through unchanged.
        request.getParam().setStrNumber(strNumber);
        return LogicTask.query(request, GetDepartByNumberResponse.class);
    }

    /**
     * 请求获取指定与会者信息
     *
     * @param callId 会议号
     * @param users  用户列表
     */
    public static GetMemberInfoListResponse getMemberInfoList(int callId, ArrayList<String> users) {
        GetMemberInfoListRequest request = new GetMemberInfoListRequest();
        request.setParam(new GetMemberInfoListRequest.Param());
        request.getParam().setNCallId(callId);
        // The caller's list is stored directly, not copied, so changing it before the query
        // serializes the request would change what is sent.
        request.getParam().setUsersId(users);
        return LogicTask.query(request, GetMemberInfoListResponse.class);
    }

    /**
     * 获取所有与会者信息
     *
     * @param callId 会议号
     */
    public static GetMemberInfoListResponse getMemberInfoList(int callId) {
        GetMemberInfoListRequest request = new GetMemberInfoListRequest();
        request.setParam(new GetMemberInfoListRequest.Param());
        request.getParam().setNCallId(callId);
        // The empty list passed in place of caller ids is the only difference from the overload
        // that takes a users list.
        request.getParam().setUsersId(new ArrayList<String>());
        return LogicTask.query(request, GetMemberInfoListResponse.class);
    }

    /**
     * 请求获取指定与会者信息
     *
     * @param callId 会议号
     * @param userId 用户编号
     */
    public static GetMemberInfoListResponse getMemberInfo(int callId, String userId) {
        GetMemberInfoListRequest request = new GetMemberInfoListRequest();
        request.setParam(new GetMemberInfoListRequest.Param());
        request.getParam().setNCallId(callId);
        ArrayList<String> users = new ArrayList<String>();
        // The single id is wrapped in a one-element list so this lookup reuses the same request
        // and response types as the list form; for example userId "1001" is sent as the list
        // ["1001"].
        users.add(userId);
        request.getParam().setUsersId(users);
        return LogicTask.query(request, GetMemberInfoListResponse.class);
    }

    /**
     * 获取操作结果列表
     *
     * @param callId 会议号
     */
    public static GetOperateResultListResponse getOperateResultList(int callId) {
        GetOperateResultListRequest request = new GetOperateResultListRequest();
        request.setParam(new GetOperateResultListRequest.Param());
        request.getParam().setNCallId(callId);
        return LogicTask.query(request, GetOperateResultListResponse.class);
    }

    /**
     * 锁定会议请求
     *
     * @param callId 会议号
     * @param isLock 是否锁定
     */
    public static LockConferenceResponse lockConference(int callId, boolean isLock) {
        LockConferenceRequest request = new LockConferenceRequest();
        request.setParam(new LockConferenceRequest.Param());
        request.getParam().setNCallId(callId);
        // The same call serves both directions: true asks to lock the conference and false to
        // unlock it.
        request.getParam().setBLockConf(isLock);
        return LogicTask.query(request, LockConferenceResponse.class);
    }

    /**
     * 请求将指定与会者静音
     *
     * @param callId  会议号
     * @param users   用户列表
     * @param bSilent 是否静音
     */
    public static MemberSilenceResponse memberSilence(int callId, ArrayList<String> users, boolean bSilent) {
        MemberSilenceRequest request = new MemberSilenceRequest();
        request.setParam(new MemberSilenceRequest.Param());
        request.getParam().setNCallId(callId);
        request.getParam().setUsersId(users);
        // The flag decides the direction, so one method both silences and restores the listed
        // members.
        request.getParam().setBSilence(bSilent);
        return LogicTask.query(request, MemberSilenceResponse.class);
    }

    /**
     * 请求更改与会者角色
     *
     * @param callId   会议号
     * @param users    用户列表
     * @param userRole 用户角色
     */
    public static ModifyConfRoleResponse modifyConfRole(int callId, ArrayList<String> users, String userRole) {
        ModifyConfRoleRequest request = new ModifyConfRoleRequest();
        request.setParam(new ModifyConfRoleRequest.Param());
        request.getParam().setNCallId(callId);
        request.getParam().setUsersId(users);
        // The role is a free string passed through unchanged; no value is checked here.
        request.getParam().setUserRole(userRole);
        return LogicTask.query(request, ModifyConfRoleResponse.class);
    }

    /**
     * 禁用与会者视频
     *
     * @param callId     会议号
     * @param users      用户列表
     * @param bMuteVideo 是否禁用视频
     */
    public static MuteMemberVideoResponse muteMemberVideo(int callId, ArrayList<String> users, boolean bMuteVideo) {
        MuteMemberVideoRequest request = new MuteMemberVideoRequest();
        request.setParam(new MuteMemberVideoRequest.Param());
        request.getParam().setNCallId(callId);
        request.getParam().setUsersId(users);
        // As with memberSilence, the boolean chooses between disabling and restoring video for the
        // whole list in one request.
        request.getParam().setBMuteVideo(bMuteVideo);
        return LogicTask.query(request, MuteMemberVideoResponse.class);
    }

    /**
     * 移除与会者请求
     *
     * @param callId 会议号
     * @param users  用户列表
     */
    public static RemoveConfMemberResponse removeConfMember(int callId, ArrayList<String> users) {
        RemoveConfMemberRequest request = new RemoveConfMemberRequest();
        request.setParam(new RemoveConfMemberRequest.Param());
        request.getParam().setNCallId(callId);
        // Every listed member is removed in one request, and the list is not checked for null or
        // duplicates before it is sent.
        request.getParam().setUsersId(users);
        return LogicTask.query(request, RemoveConfMemberResponse.class);
    }

    /**
     * 请求设置发言人
     *
     * @param callId  会议号
     * @param users   用户列表
     * @param lecture 是否发言
     */
    public static SetMemberLecturerResponse setMemberLecturer(int callId, ArrayList<String> users, boolean lecture) {
        SetMemberLecturerRequest request = new SetMemberLecturerRequest();
        request.setParam(new SetMemberLecturerRequest.Param());
        request.getParam().setNCallId(callId);
        request.getParam().setUsersId(users);
        // The boolean sets or clears the lecturer state for every listed member at once.
        request.getParam().setBLecturer(lecture);
        return LogicTask.query(request, SetMemberLecturerResponse.class);
    }

    /**
     * 升级会议请求
     *
     * @param callId        会议号
     * @param isVedioConf   是否视频会议
     * @param inviteMembers 邀请与会者列表
     */
    public static UpgradeToConfResponse upgradeToConf(int callId, boolean isVedioConf, ArrayList<String> inviteMembers) {
        UpgradeToConfRequest request = new UpgradeToConfRequest();
        request.setParam(new UpgradeToConfRequest.Param());
        request.getParam().setNCallId(callId);
        request.getParam().setBVideoConf(isVedioConf);
        // The invite list is stored as given alongside the video flag, and the call id names the
        // call that is upgraded.
        request.getParam().setListInviteMember(inviteMembers);
        return LogicTask.query(request, UpgradeToConfResponse.class);
    }

    /**
     * 接受电话通道请求
     *
     * @param callId 会议号
     * @param bVedio 是否视频
     */
    public static AnswerChannelCallResponse answerChannelCall(int callId, boolean bVedio) {
        AnswerChannelCallRequest request = new AnswerChannelCallRequest();
        request.setParam(new AnswerChannelCallRequest.Param());
        request.getParam().setNCallId(callId);
        // The video flag travels with the call id, so the same method answers with audio only or
        // with video.
        request.getParam().setBVideo(bVedio);
        return LogicTask.query(request, AnswerChannelCallResponse.class);
    }

    /**
     * 获取会议全局信息
     *
     * @param callId 会议号
     */
    public static GetConfGlobalInfoResponse getConfGlobalInfo(int callId) {
        GetConfGlobalInfoRequest request = new GetConfGlobalInfoRequest();
        request.setParam(new GetConfGlobalInfoRequest.Param());
        // Only the call id is needed; the global conference details are read from the decoded
        // response.
        request.getParam().setNCallId(callId);
        return LogicTask.query(request, GetConfGlobalInfoResponse.class);
    }

    /**
     * 延迟提醒会议请求
     *
     * @param strMeetingId  会议ID
     * @param strScheduleId 会议计划ID
     */
    public static DelayToRemindMeetingScheduleResponse delayToRemindMeetingSchedule(String strMeetingId, String strScheduleId) {
        DelayToRemindMeetingScheduleRequest request = new DelayToRemindMeetingScheduleRequest();
        request.setParam(new DelayToRemindMeetingScheduleRequest.Param());
        request.getParam().setStrMeetingId(strMeetingId);
        // Both the meeting id and the schedule id are sent, and neither is checked for null or
        // empty before the query.
        request.getParam().setStrScheduleId(strScheduleId);
        return LogicTask.query(request, DelayToRemindMeetingScheduleResponse.class);
    }


    /**
     * 检测MeetingSchedule是否为主MeetingSchedule
     *
     * @param strMeetingId  会议
     * @param strScheduleId 计划ID
     */
    public static IsMajorMeetingShceduleResponse isMajorMeetingShcedule(String strMeetingId, String strScheduleId) {
        IsMajorMeetingShceduleRequest request = new IsMajorMeetingShceduleRequest();
        request.setParam(new IsMajorMeetingShceduleRequest.Param());
        request.getParam().setStrMeetingId(strMeetingId);
        request.getParam().setStrScheduleId(strScheduleId);
        // The answer is read from the decoded response; a null return means no usable reply, not a
        // negative answer.
        return LogicTask.query(request, IsMajorMeetingShceduleResponse.class);
    }

    /**
     * 获取MeetNow是否支持
     */
    public static IsSupportMeetNowResponse isSupportMeetNow() {
        IsSupportMeetNowRequest request = new IsSupportMeetNowRequest();
        request.setParam("");
        // A null response here means the query failed or the reply was empty, which callers should
        // keep apart from a reply that reports no support.
        return LogicTask.query(request, IsSupportMeetNowResponse.class);
    }

    /**
     * 获取会议计划是否支持
     */
    public static IsSupportShceduleResponse isSupportShcedule() {
        IsSupportShceduleRequest request = new IsSupportShceduleRequest();
        request.setParam("");
        // Built like isSupportMeetNow, with an empty string param and no arguments.
        return LogicTask.query(request, IsSupportShceduleResponse.class);
    }

    /**
     * 获取会议时间信息
     *
     * @param callId 会议号
     */
    public static GetConfTimeInfoResponse getConfTimeInfo(int callId) {
        GetConfTimeInfoRequest request = new GetConfTimeInfoRequest();
        request.setParam(new GetConfTimeInfoRequest.Param());
        request.getParam().setNCallId(callId);
        // Only the call id is sent; the timing values come back in the decoded response.
        return LogicTask.query(request, GetConfTimeInfoResponse.class);
    }


    /**
     * 拒绝电话
     *
     * @param callId 会议号
     */
    public static RefuseIncomingCallResponse refuseIncomingCall(int callId) {
        RefuseIncomingCallRequest request = new RefuseIncomingCallRequest();
        request.setParam(new RefuseIncomingCallRequest.Param());
        // This request names its call id field through setIdCall rather than setNCallId, unlike
        // the others in this class.
        request.getParam().setIdCall(callId);
        // The timeout flag is always false, since this path refuses the call on request rather
        // than after a timeout.
        request.getParam().setBHangupByTimeOut(false);
        // SIP 486
        request.getParam().setNReason(486);
        return LogicTask.query(request, RefuseIncomingCallResponse.class);
    }

    /**
     * 加入会议
     *
     * @param strConferenceNumber 会议号
     */
    public static JoinInConferenceResponse joinInMeeting(String strConferenceNumber, String strEntity, String strUri, String strSubject, boolean bVideoCall,
                                                         ArrayList<String> listInviteMember) {
        JoinInConferenceRequest request = new JoinInConferenceRequest();
        request.setParam(new JoinInConferenceRequest.Param());
        request.getParam().setBVideoCall(bVideoCall);
        request.getParam().setListInviteMember(listInviteMember);
        // The conference number, entity, URI and subject are all passed through unchanged, along
        // with the video flag and invite list, with no null or empty checks.
        request.getParam().setStrConferenceNumber(strConferenceNumber);
        request.getParam().setStrEntity(strEntity);
        request.getParam().setStrUri(strUri);
        request.getParam().setStrSubject(strSubject);
        return LogicTask.query(request, JoinInConferenceResponse.class);
    }

    /**
     * 是否支持添加推流用户
     */
    public static IsSupportAddRtmpUserResponse isSupportAddRtmpUser() {
        IsSupportAddRtmpUserRequest request = new IsSupportAddRtmpUserRequest();
        // No param is set here, unlike the argument-less queries that set an empty string, so the
        // request is serialized with whatever its param holds by default.
        return LogicTask.query(request, IsSupportAddRtmpUserResponse.class);
    }

    /**
     * 获取会议资源信息
     */
    public static GetMeetingResourceInfoResponse getMeetingResourceInfo() {
        GetMeetingResourceInfoRequest request = new GetMeetingResourceInfoRequest();
        // Like isSupportAddRtmpUser, the request is sent without setting any param.
        return LogicTask.query(request, GetMeetingResourceInfoResponse.class);
    }

    /**
     * media_dump_audio
     */
    public static MediaDumpAudioResponse mediaDumpAudio(boolean enableDump, String strFilePath) {
        MediaDumpAudioRequest request = new MediaDumpAudioRequest();
        request.setParam(new MediaDumpAudioRequest.Param());
        request.getParam().setBEnableDump(enableDump);
        // The file path is sent even when dumping is being disabled; nothing here checks that the
        // path exists or can be written.
        request.getParam().setStrFilePath(strFilePath);
        return LogicTask.query(request, MediaDumpAudioResponse.class);
    }

    /**
     * 修改会议布局
     */
    public static ModifyConferenceLayoutResponse modifyConferenceLayout(int nCallId, int iMaxView, String strConfLayoutType, String strExclusiveUri, boolean bPresenterView) {
        ModifyConferenceLayoutRequest request = new ModifyConferenceLayoutRequest();
        request.setParam(new ModifyConferenceLayoutRequest.Param());
        request.getParam().setICallId(nCallId);
        request.getParam().setIMaxView(iMaxView);
        // The video layout field is fixed at 1 on every call and is not exposed as a parameter.
        request.getParam().setIVideoLayout(1);
        // LayoutInfo is attached before its setters run through getLayoutInfo, the same
        // attach-then-fill order used for Param.
        request.getParam().setLayoutInfo(new ModifyConferenceLayoutRequest.Param.LayoutInfo());
        request.getParam().getLayoutInfo().setBPresenter(bPresenterView);
        request.getParam().getLayoutInfo().setStrConfLayoutType(strConfLayoutType);
        request.getParam().getLayoutInfo().setStrExclusiveUri(strExclusiveUri);
        return LogicTask.query(request, ModifyConferenceLayoutResponse.class);
    }

    /**
     * 获取sip线路状态
     */
    public static GetSipLineStateResponse getSipLineState(int lineId) {
        GetSipLineStateRequest request = new GetSipLineStateRequest();
        request.setParam(new GetSipLineStateRequest.Param());
        // The line id is passed as given; no range is checked here.
        request.getParam().setILineId(lineId);
        return LogicTask.query(request, GetSipLineStateResponse.class);
    }

    /**
     * @param accountId 返回account_绑定的地址
     */
    public static GetAccountNatInfoResponse getAccountNatInfo(int accountId) {
        GetAccountNatInfoRequest request = new GetAccountNatInfoRequest();
        request.setParam(new GetAccountNatInfoRequest.Param());
        // Only the account id is sent; the address bound to that account is read from the decoded
        // response.
        request.getParam().setAccountID(accountId);
        return LogicTask.query(request, GetAccountNatInfoResponse.class);
    }


    /**
     * 获取点播RTMP路径
     *
     * @param nCallId 会议号
     */
    public static GetConfShareInfoResponse getConfRTMPInfo(int nCallId) {
        GetConfShareInfoRequest request = new GetConfShareInfoRequest();
        request.setParam(new GetConfShareInfoRequest.Param());
        // The RTMP path is fetched with the share-info request and decoded as
        // GetConfShareInfoResponse, so callers read it from that type.
        request.getParam().setICallId(nCallId);
        return LogicTask.query(request, GetConfShareInfoResponse.class);
    }
}
