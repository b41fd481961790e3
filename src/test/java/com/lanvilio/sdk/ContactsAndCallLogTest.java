/*
 * Robolectric tests of the SDK's directory, contact and call-log queries, run after setUp
 * registers the account "8001"; tearDown unregisters it. The helpers rows, contacts and groups
 * flatten results into strings, so each assertion checks content and order in one comparison. dial
 * turns the callback-based dialer search into a list by polling until the callback has run. The
 * org data-source tests build the source from the same root the API returns and depend on the
 * order of its children.
 */
package com.lanvilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvilio.callscreen.datasource.OrgNodeDataSourceImpl;
import com.lanvilio.common.CalllogManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.DialerSearchManager;
import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.SearchResult;
import com.lanvilio.common.data.SelectableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import nortaDex.Engine;

@RunWith(RobolectricTestRunner.class)
public class ContactsAndCallLogTest {
    /**
     * The same API singleton serves every test.
     */
    private final LanvilioApi api = LanvilioApi.instance();

    @Before
    public void setUp() throws InterruptedException {
        LanvilioApiTest.awaitInit();
        // Registration is undone in tearDown so each test starts from the same state.
        api.registerYms("8001", "123456", "", "");
    }

    @After
    public void tearDown() {
        api.unregistCloud();
    }

    /** A node as the contacts screen shows it. */
    private static List<String> rows(List<OrgNode> nodes) {
        List<String> rows = new ArrayList<>();
        for (OrgNode node : nodes) {
            // Org nodes read "name(count)" and others read "name number", so a department with
            // four members shows as "name(4)".
            rows.add(node.getType() == OrgNode.TYPE_ORG ? node.getName() + "(" + node.getData().getCount() + ")"
                    : node.getName() + " " + node.getData().getNumber());
        }
        return rows;
    }

    private static List<String> contacts(List<Contact> contacts) {
        List<String> rows = new ArrayList<>();
        for (Contact contact : contacts) {
            rows.add(contact.getName() + " " + contact.getSerialNumber() + " " + contact.getType());
        }
        return rows;
    }

    /** Each group: its name and numbers, then each call's type and the name of its contact. */
    private static List<String> groups(List<CallLogGroup> groups) {
        List<String> rows = new ArrayList<>();
        for (CallLogGroup group : groups) {
            // Each row is the group's name and number list, followed by "type:name" for each call,
            // with "-" when the call has no contact.
            StringBuilder row = new StringBuilder(group.getName() + " " + group.getNumberList());
            for (Calllog call : group.getCallLogList()) {
                row.append(" ").append(call.type).append(":").append(call.mContact == null ? "-" : call.mContact.getName());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static List<String> dial(String digits) throws InterruptedException {
        // The list is synchronized since the callback may add from another thread; the one-element
        // array lets the lambda set the finished flag.
        List<String> rows = Collections.synchronizedList(new ArrayList<>());
        boolean[] done = {false};
        DialerSearchManager.getInstance().search(digits, results -> {
            for (SearchResult result : results) {
                rows.add(result.type + " " + result.name + " " + result.number);
            }
            done[0] = true;
        });
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
        // callbacks posted there can run. If the callback never ran, the assertion fails.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        return rows;
    }

    @Test
    public void orgTreeRootChildrenAndSearch() {
        OrgNode root = api.getOrgRoot(true);
        assertEquals("党建云", root.getName());
        assertEquals("[党委办公室(4), 组织部(3), 周强 8008]", rows(root.getChildren()).toString());
        // The id of the second root child, the department whose children are read next.
        String department = root.getChildren().get(1).getNodeId();
        assertEquals("[陈静 8005, 干部科(2)]", rows(api.getOrgChildNode(true, department)).toString());
        // An unknown id gives an empty list rather than an error.
        assertEquals("[]", rows(api.getOrgChildNode(true, "no-such-id")).toString());

        // a department comes with its members; names, numbers and pinyin initials match
        assertEquals("[宣传科(2), 王芳 8003, 刘洋 8004]", rows(api.searchOrgContact("宣传", true)).toString());
        assertEquals("[赵敏 8007]", rows(api.searchOrgContact("8007", true)).toString());
        assertEquals("[张伟 8001]", rows(api.searchOrgContact("zw", true)).toString());
        assertEquals("[]", rows(api.searchOrgContact("钱", true)).toString());
    }

    @Test
    public void searchCloudContactReturnsTheMatchingDirectoryEntries() {
        assertEquals("[李娜 8002 2]", contacts(api.searchCloudContact("李", true)).toString());
        // meeting rooms (type 3) are left out when the flag is set
        assertEquals("[第一会议室 9001 3]", contacts(api.searchCloudContact("会议室", false)).toString());
        assertEquals("[]", contacts(api.searchCloudContact("会议室", true)).toString());
        assertEquals("[]", contacts(api.searchCloudContact("钱", false)).toString());
    }

    @Test
    public void dialerSearchFindsCallLogAndContactMatches() throws InterruptedException {
        assertEquals("[1 李娜 8002, 512 李娜 8002]", dial("8002").toString());
        assertEquals("[1 孙丽 13900001111, 4 孙丽 13900001111, 4 老周 13900002222]", dial("139").toString());
        assertEquals("[]", dial("777").toString());
    }

    @Test
    public void searchCallLogGroupsTheHistoryWithNamesAndNumbers() {
        // newest first: a directory number, a number called twice, a local contact's missed call
        assertEquals("[陈静 [8005] 1:陈静, 李娜 [8002] 2:李娜 1:李娜, 孙丽 [13900001111] 4:孙丽]",
                groups(api.searchCallLog("")).toString());
        Calllog call = api.searchCallLog("").get(0).getCallLogList().get(0);
        // Fields of the newest call joined by spaces, with duration and creation time as stored.
        assertEquals("8005 600 true 1714971600000", call.number + " " + call.duration + " " + call.isVideoTalk() + " " + call.createTime);
    }

    @Test
    public void searchCallLogByNameReturnsOnlyThatPersonsGroups() {
        assertEquals("[陈静 [8005] 1:陈静]", groups(api.searchCallLog("陈")).toString());
        assertEquals("[]", groups(api.searchCallLog("钱")).toString());
    }

    @Test
    public void missedCallsAreCountedUntilRead() {
        CalllogManager calllogs = CalllogManager.getInstance();
        // 8004 rings in twice and gives up before the call is answered
        Engine.remoteHangup(Engine.incomingCall("8004"));
        Engine.remoteHangup(Engine.incomingCall("8004"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calllogs.getUnreadCount());
        assertEquals("刘洋 [8004] 4:刘洋 4:刘洋", groups(api.searchCallLog("")).get(0));
        // After markAsRead nothing is unread, and a later missed call counts from 1.
        calllogs.markAsRead();
        assertFalse(calllogs.hasUnread());
        Engine.remoteHangup(Engine.incomingCall("8004"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calllogs.getUnreadCount());
    }

    @Test
    public void localContactEditsShowInTheirSearch() {
        ContactManager manager = ContactManager.getInstance();
        Contact contact = new Contact();
        contact.setName("小杨");
        contact.setNumbers(new ArrayList<>(Collections.singletonList(new Contact.NumberItem("8006", 0))));
        manager.add(contact);
        // A newly added contact is listed after the existing local ones.
        assertEquals("[老周 13900002222 0, 孙丽 13900001111 0, 小杨 8006 0]", contacts(manager.getAllLocaleContact()).toString());
        contact.setName("杨磊");
        // Editing the same object changes what the number search returns.
        assertTrue(manager.edit(contact));
        assertEquals("杨磊", manager.searchLocalContactByNumber("8006").getName());
        assertTrue(manager.delete(contact));
        // Once the contact is deleted, the number search returns null.
        assertEquals(null, manager.searchLocalContactByNumber("8006"));
    }

    @Test
    public void localContactsWithAnEmptyNumberEntryCanBeKeptInASet() {
        ContactManager manager = ContactManager.getInstance();
        Contact contact = new Contact();
        contact.setName("小杨");
        contact.setNumbers(new ArrayList<>(Collections.singletonList(new Contact.NumberItem(null, 0))));
        manager.add(contact);
        try {
            List<Contact> all = manager.getAllLocaleContact();
            // Equal sizes show that hashing every contact, including the one whose number is null,
            // succeeds and that no two contacts count as equal.
            assertEquals(all.size(), new HashSet<>(all).size());
        } finally {
            // Deleting in finally keeps the extra contact out of the other tests.
            manager.delete(contact);
        }
    }

    @Test
    public void orgDataSourceKeepsTheChildrenOfARootStillLoading() {
        OrgNode root = api.getOrgRoot(true);
        // With the root marked as still loading, the source still lists the children the root
        // already has.
        root.setDataLoadStatus(SelectableModel.DATA_LOADING);
        // An empty anonymous subclass is enough to create the source.
        OrgNodeDataSourceImpl source = new OrgNodeDataSourceImpl() { };
        source.setRootOrgNode(root);
        assertEquals("[党委办公室(4), 组织部(3), 周强 8008]", rows(source.getOrgNodeList()).toString());
    }

    @Test
    public void orgDataSourceCancellingAPersonUnselectsTheirDepartment() {
        OrgNode root = api.getOrgRoot(true);
        OrgNodeDataSourceImpl source = new OrgNodeDataSourceImpl() { };
        source.setRootOrgNode(root);
        source.select(root);
        // Index 2 is the root-level person. Cancelling them leaves the root no longer selected,
        // while the first department stays selected.
        source.cancelSelected(source.getOrgNodeList().get(2));
        assertFalse(source.isSelected(root));
        assertTrue(source.isSelected(source.getOrgNodeList().get(0)));
    }
}
