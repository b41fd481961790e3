/*
 * Passed to Contact.addHistoryContact and returned by Contact.toHistoryContact.
 */
package nortaDex;

/**
 * 历史联系人：m_iType 1/2/4/8
 */
public class dataHistoryContact {
	public int m_iType;
	public String[] m_listNumber;
	public String m_strName;
}
