/*
 * Declares only static native methods, so every lookup, edit and search runs in the native
 * library, which must be loaded before any of these calls or the JVM throws UnsatisfiedLinkError.
 * The search methods return arrays of PhoneBookData, MergeCalllogData or typed records, and hold
 * no state in Java. The long nativeData parameters match the m_nativeData fields carried by
 * PhoneBookData, dataContact and dataCallLog. toContactData, toHistoryContact and toCallLog turn
 * such a value into a full record, and the delete and update calls act on one.
 */
package nortaDex;

/**
 * 通讯录接口：本地联系人、云通讯录、组织架构和通话记录都存放在引擎中
 */
public class Contact {
	public static native String getCloudNameByNumber(String strNumber);
	public static native PhoneBookData[] searchCloudContact(String strKey);
	public static native PhoneBookData[] searchContact(String strKey);
	public static native PhoneBookData[] searchContactList(String strKey);
	public static native dataContact toContactData(long nativeData);
	public static native dataContact searchContactByNumber(String strNumber);
	public static native dataContact searchContactByName(String strName);
	public static native dataContact addContact(dataContact contact);
	public static native boolean deleteContact(long nativeData);
	/**
	 * Pairs the long handle of the stored entry with the new values in contact, and returns a
	 * boolean rather than the record.
	 */
	public static native boolean updateContact(long nativeData, dataContact contact);
	public static native void addHistoryContact(dataHistoryContact contact);
	public static native void deleteHistoryContact(long nativeData);
	public static native PhoneBookData[] getHistoryContactList(int iType);
	public static native boolean deleteAllHistoryContact(int iType);
	public static native dataHistoryContact toHistoryContact(long nativeData);
	public static native String matchSubKey(String strPinyin, String strKey, boolean bFromStart);
	public static native dataOrgTreeNode getOrgNodeInfo(String strId);
	public static native dataOrgTreeNode searchOrgTree(String strKey, String strParentId, String strExtParams);
	public static native int getCloudDirType();
	public static native String getMyId();
	public static native boolean isCloudContactAvaliable();
	public static native PhoneBookData[] searchCallLog(int iType, String strKey);
	/**
	 * Unlike searchCallLog, returns one MergeCalllogData per name, and each one holds its own
	 * numbers and PhoneBookData entries.
	 */
	public static native MergeCalllogData[] searchCallLogs(int iType, String strKey);
	public static native dataCallLog toCallLog(long nativeData);
	public static native boolean deleteCallLog(long nativeData);
	public static native void resetMissCallCount();
}
