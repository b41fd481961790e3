/*
 * Contact record holding a native handle, a group mask, the names and a PhoneNumPair list.
 */
package nortaDex;

/**
 * 本地联系人
 */
public class dataContact {
	public long m_nativeData;
	public int m_mskGroup;
	public String m_strDisplayName, m_strJianPin;
	public PhoneNumPair[] m_listNumber;
}
