/*
 * Declares only static native methods for meetings, and Java keeps no state between calls. Running
 * meetings are addressed by int ids (iConfId or iCallId), and pending join requests within them by
 * iRequestId, which can be looked up, accepted or ignored. Scheduled meetings are addressed by a
 * meeting id and a schedule id together.
 */
package nortaDex;

/**
 * 会议接口：会议的创建、加入、成员管理与预约信息都由引擎完成
 */
public class YMSConferenceAPI {
	public static native int createConference(String[] numbers, boolean bVideo);
	public static native int upgradeTalkToConference(int iCallId);
	public static native int joinConference(String clientIp, String confUri, String proxy, String transport);
	public static native int rejoinConference(String clientIp, String confUri, String proxy, String transport);
	public static native boolean inviteMember(int iConfId, String[] members, boolean bVideo);
	public static native boolean removeMember(int iConfId, String strUri);
	public static native boolean disableMemberSpeak(int iConfId, ConfUserData user, boolean bDisable);
	public static native boolean ignoreJoinConferenceRequest(int iConfId, int iRequestId);
	public static native boolean acceptJoinConferenceRequest(int iConfId, int iRequestId);
	/**
	 * The caller allocates retData to receive the matching request; the method returns only a
	 * boolean, not the record itself.
	 */
	public static native boolean findRequestSession(int iConfId, int iRequestId, ConfRequestJoinData retData);
	public static native String getConferenceLastJoineUser(int iConfId, boolean bDisplay);
	public static native String getConferenceLastLeaveUser(int iConfId, boolean bDisplay);
	public static native String[] getMemberList(int iConfId);
	public static native String[] getPreviousJoinedMemberList(int iConfId);
	public static native boolean audioToVideo(int iConfId);
	public static native boolean videoToAudio(int iConfId);
	public static native MeetingScheduleInfo[] getMeetingScheduleInfoList();
	public static native MeetingDescript getMeetingDesc(String strMeetingId, String strScheduleId);
	public static native String getMeetingUriInfo();
	public static native MeetingSchedule getScheduleInfoById(String strMeetingId, String strScheduleId);
	public static native int getUnreadScheduleCnt();
	/**
	 * This and ignoreThisSchedule act on one schedule, so both ids are needed; a meeting id alone
	 * is not enough.
	 */
	public static native boolean setMeetingToReaded(String strMeetingId, String strScheduleId);
	public static native boolean ignoreThisSchedule(String strMeetingId, String strScheduleId);
	/**
	 * Gathers the meeting's subject, organizer, member lists, pending join requests and the local
	 * member into one dataConfCallProperty.
	 */
	public static native dataConfCallProperty getConfCallProperty(int iCallId);
	public static native int finishConference(int iCallId);
	public static native boolean requestSpeak(int iCallId);
	public static native boolean cancelRequestSpeak(int iCallId);
}
