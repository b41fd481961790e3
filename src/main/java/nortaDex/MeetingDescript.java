package nortaDex;

/**
 * Public-field record of one meeting and its recurrence. The fields have no initializers, so a new
 * instance holds 0, false and null. Because RT_NONE and DOW_DAY are both 0, an unfilled record
 * reads as non-recurring with no weekday set.
 */
public class MeetingDescript {
	// recurrrenceType
	public final static int RT_NONE = 0; // 不循环
	public final static int RT_DAILY = 1; // 每天(“日”)
	public final static int RT_WEEKLY = 2; // 每周
	public final static int RT_MONTHLY = 3; // 每月(每月的固定某天)
	public final static int RT_MONTH_NTH = 4; // 每月(每月几Nth；每月最后一个工作日..etc)
	public final static int RT_YEARLY = 5; // 每年(每年的固定某天)
	public final static int RT_YEAR_NTH = 6; // 每年(每年几月某一天；10月最后一个工作日..etc)
	// days Of Week of this month
	public final static int DOW_DAY = 0; // 天
	public final static int DOW_WEEKDAY = 1; // 工作日
	public final static int DOW_WEEKENDDAY = 2; // 周末
	public final static int DOW_SUNDAY = 3; // 星期日
	public final static int DOW_MONDAY = 4; // 星期一
	public final static int DOW_TUESDAY = 5; // 星期二
	public final static int DOW_WEDNESDAY = 6; // 星期三
	public final static int DOW_THURSDAY = 7; // 星期四
	public final static int DOW_FRIDAY = 8; // 星期五
	public final static int DOW_SATURDAY = 9; // 星期六

	// member data
	public String m_strNumber;
	public String m_strSubject;
	public String m_strOrganizer;
	public String m_strNote;
	public long m_timeLastUpdate;
	public String[] m_listLocations;
	public int m_ePattern; // 重复方式

	public int m_iDailyType; // RT_Daily类型
	public int m_iDayOfMonth; // 每月的天(日期)
	public int m_iDayOfWeekIndex; // 第NTH(0:first, 1:second, 2:third, 3:fourth, 4:last)
	public int m_eDayOfWeek; // DaysOfWeek
	public int m_iInterval; // 间隔
	public int m_iMonthOfYear; // 每年某月
	public boolean m_bHasNoEndDate; // 无结束日期
	public int m_iOccurrences; // 重复次数
	public String m_listDaysOfWeeks; // 循环频率
	public int m_iRecurrenceRange;
	public String m_strRangeStartDate;
	public String m_strRangeEndDate;
	// RTMP
	public boolean m_bInteractiveBroadcastEnabled;
	public YMSRTMPData[] m_listRTMPMember;
	public String m_strConfType;
	public String m_strFocusUri;
	public String m_strAttendePin;
	public String m_strPresenterPin;

	public int m_nCreationMinutesBeforeStart;
	public int m_nReminderMinutesBeforeStart;

	public boolean m_bHasData;
	public boolean m_bUnread;

	public YMSMemberData[] m_listMember;

}
