/*
 * Each method forwards its arguments to the PhoneBook method of the same name and returns that
 * result, so contacts, org nodes and call logs all come from PhoneBook.
 */
package nortaDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native methods of nortaDex.Contact (the video engine's phone book), answered
 * by PhoneBook; see Engine.
 */
@Implements(value = Contact.class, isInAndroidSdk = false)
public class ShadowContact {
    @Implementation
    protected static String getCloudNameByNumber(String number) {
        return PhoneBook.getCloudNameByNumber(number);
    }

    @Implementation
    protected static PhoneBookData[] searchCloudContact(String key) {
        return PhoneBook.searchCloudContact(key);
    }

    @Implementation
    protected static PhoneBookData[] searchContact(String key) {
        return PhoneBook.searchContact(key);
    }

    @Implementation
    protected static PhoneBookData[] searchContactList(String key) {
        return PhoneBook.searchContactList(key);
    }

    @Implementation
    protected static dataContact toContactData(long handle) {
        return PhoneBook.toContactData(handle);
    }

    @Implementation
    protected static dataContact searchContactByNumber(String number) {
        return PhoneBook.searchContactByNumber(number);
    }

    @Implementation
    protected static dataContact searchContactByName(String name) {
        return PhoneBook.searchContactByName(name);
    }

    @Implementation
    protected static dataContact addContact(dataContact contact) {
        return PhoneBook.addContact(contact);
    }

    @Implementation
    protected static boolean deleteContact(long handle) {
        return PhoneBook.deleteContact(handle);
    }

    @Implementation
    protected static boolean updateContact(long handle, dataContact contact) {
        return PhoneBook.updateContact(handle, contact);
    }

    @Implementation
    protected static dataOrgTreeNode getOrgNodeInfo(String id) {
        return PhoneBook.getOrgNodeInfo(id);
    }

    /**
     * The extParams argument is not passed on; only key and parentId reach PhoneBook.
     */
    @Implementation
    protected static dataOrgTreeNode searchOrgTree(String key, String parentId, String extParams) {
        return PhoneBook.searchOrgTree(key, parentId);
    }

    @Implementation
    protected static int getCloudDirType() {
        return PhoneBook.getCloudDirType();
    }

    @Implementation
    protected static String getMyId() {
        return PhoneBook.getMyId();
    }

    @Implementation
    protected static MergeCalllogData[] searchCallLogs(int type, String key) {
        return PhoneBook.searchCallLogs(type, key);
    }

    @Implementation
    protected static dataCallLog toCallLog(long handle) {
        return PhoneBook.toCallLog(handle);
    }

    @Implementation
    protected static boolean deleteCallLog(long handle) {
        return PhoneBook.deleteCallLog(handle);
    }

    @Implementation
    protected static void resetMissCallCount() {
        PhoneBook.resetMissCallCount();
    }
}
