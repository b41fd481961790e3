/*
 * Result type of Contact.searchCallLogs: a name, its numbers and their call entries.
 */
package nortaDex;

/**
 * 按联系人合并的通话记录
 */
public class MergeCalllogData {
	public String m_strName;
	public String[] m_listNumber;
	public PhoneBookData[] m_listCallInfo;
}
