/*
 * Public-field record returned by YMSConferenceAPI.getScheduleInfoById for one pair of meeting id
 * and schedule id.
 */
package nortaDex;

/**
 * 预约会议的一次日程，时间单位为秒
 */
public class MeetingSchedule {
	public String m_strMeetingId, m_strScheduleId;
	public long m_timeBegin, m_timeEnd;
	public boolean m_bOutOfDate, m_bIgnoreShcedule;
}
