/*
 * Holds one scheduled meeting as public mutable fields, with no behaviour beyond an empty
 * constructor, so callers fill and read it directly. The fields repeat MeetingDescript's and add
 * meeting and schedule IDs, begin and end times and extra status flags. The RT_* and DOW_*
 * constants repeat MeetingDescript's names and values exactly (RT 0 to 6, DOW 0 to 9), so the two
 * sets match only while both are edited together.
 */
package nortaDex;

/**
 * YMSMeeting Schedule info
 * */
public class MeetingScheduleInfo {
	public String m_strMeetingId;
	public String m_strScheduleId;
	public String m_strNumber;
	public String m_strSubject;
	public String m_strOrganizer;
	/**
	 * Numeric fields start at 0 and flags at false. String and array fields have no initializer,
	 * so a new instance has null subject, note, locations and member lists.
	 */
	public long m_timeLastUpdate =0;
	public int m_nCreationMinutesBeforeStart =0;
	public int m_nReminderMinutesBeforeStart =0;
	public String m_strNote;
	public long m_timeBegin =0;
	public long m_timeEnd =0;
	public boolean m_bHasNoEndDate =false;
	public boolean m_bInteractiveBroadcastEnabled =false;
	public String[] m_listLocations;
	/**
	 * The default of 0 equals RT_NONE, and m_eDayOfWeek's default of 0 equals DOW_DAY.
	 */
	public int m_ePattern =0; // 重复方式
	public int m_iDailyType =0; // RT_Daily类型
	public int m_iDayOfMonth =0; // 每月的天(日期)
	public int m_iDayOfWeekIndex =0; // 第NTH(0:first, 1:second, 2:third, 3:fourth, 4:last)
	public int m_eDayOfWeek =0; // DaysOfWeek
	public int m_iInterval =0; // 间隔
	public int m_iMonthOfYear =0; // 每年某月
	public int m_iOccurrences =0; // 重复次数
	public String m_listDaysOfWeeks; // 循环频率
	public int m_iRecurrenceRange =0;
	public String m_strRangeStartDate;
	public String m_strRangeEndDate;
	// RTMP
	public YMSRTMPData[] m_listRTMPMember;
	public String m_strConfType;
	public String m_strFocusUri;
	public String m_strAttendePin;
	public String m_strPresenterPin;

	public boolean m_bHasData =false;
	public boolean m_bUnread =false;
	public boolean m_bOutOfDate =false;
	public boolean m_bMajor =false;
	public boolean m_bRemind =false;
	public boolean m_bIgnoreShcedule =false;

	public YMSMemberData[] m_listMember;

	public MeetingScheduleInfo() {

	}

	// recurrrenceType
	public static final int RT_NONE = 0; // 不循环
	public static final int RT_DAILY = 1; // 每天(“日”)
	public static final int RT_WEEKLY = 2; // 每周
	public static final int RT_MONTHLY = 3; // 每月(每月的固定某天)
	public static final int RT_MONTH_NTH = 4; // 每月(每月几nth；每月最后一个工作日..etc)
	public static final int RT_YEARLY = 5; // 每年(每年的固定某天)
	public static final int RT_YEAR_NTH = 6; // 每年(每年几月某一天；10月最后一个工作日..etc)
	// days of week of this month
	public static final int DOW_DAY = 0; // 天
	public static final int DOW_WEEKDAY = 1; // 工作日
	public static final int DOW_WEEKENDDAY = 2; // 周末
	public static final int DOW_SUNDAY = 3; // 星期日
	public static final int DOW_MONDAY = 4; // 星期一
	public static final int DOW_TUESDAY = 5; // 星期二
	public static final int DOW_WEDNESDAY = 6; // 星期三
	public static final int DOW_THURSDAY = 7; // 星期四
	public static final int DOW_FRIDAY = 8; // 星期五
	public static final int DOW_SATURDAY = 9; // 星期六
}
