package nortaDex;

/**
 * 一条通话记录：m_iType 1 呼出，2 呼入，4 未接，8 会议；m_tickBorn 单位为秒；m_iStreamType 1 音频，2 视频
 */
public class dataCallLog {
	public long m_nativeData, m_tickBorn;
	public int m_iType, m_nDuration, m_iStreamType, m_uProtocol, m_nAccountId;
	public boolean m_bCloudCallLog;
	public String m_strNumber, m_strName, m_strCloudName, m_strServer, m_strEntity, m_strConferenceNumber, m_strSubject, m_strUri;
	public dataContact m_objContact;
}
