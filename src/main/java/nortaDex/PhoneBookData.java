package nortaDex;

/**
 * 通讯录检索结果：m_eType 1 通话记录，4 本地联系人，512 云联系人，520 云会议室
 */
public class PhoneBookData {
	public int m_eType;
	public String m_strUserName, m_strUserNumber, m_strJianPin;
	public long m_nativeData;
}
