package nortaDex;

import android.icu.text.Transliterator;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video engine's phone book, answered through ShadowContact: the organisation
 * tree, the cloud directory (the tree's people, devices and meeting rooms), the local contacts and
 * the call history. They come from engine-data.json (stubs/data: orgTree, localContacts,
 * callHistory with start times in seconds) and are kept in memory, so every start of the app
 * (every test's application) begins from the file. A search key matches part of a name or
 * number, or the start of the name's pinyin initials; an empty key matches everything. Objects
 * handed out are copies; local contacts and calls are known to callers by a handle
 * (m_nativeData). The call flow records finished calls with addCall.
 */
public class PhoneBook {
    static class OrgEntry {
        String name;
        String number;
        int type;
        List<OrgEntry> children;
    }

    static class LocalEntry {
        String name;
        List<String> numbers;
    }

    static class CallEntry {
        String number;
        int type;
        boolean video;
        long start;
        int duration;
        String name;
        String cloudName;
        long handle;
    }

    static class Data {
        OrgEntry orgTree;
        List<LocalEntry> localContacts;
        List<CallEntry> callHistory;
    }

    private static Object loadedFor;
    private static dataOrgTreeNode root;
    private static final Map<String, dataOrgTreeNode> nodes = new HashMap<>();
    private static final Map<String, dataOrgTreeNode> directory = new LinkedHashMap<>();
    private static final Map<Long, dataContact> contacts = new LinkedHashMap<>();
    private static final List<CallEntry> calls = new ArrayList<>();
    private static final Map<String, String> jianpins = new HashMap<>();
    private static Transliterator transliterator;
    private static long nextHandle;
    private static int missCount;

    /**
     * Loads the data file again when another application has started.
     */
    private static void load() {
        Object app = RuntimeEnvironment.getApplication();
        if (root != null && app == loadedFor) {
            return;
        }
        Data data;
        try (Reader reader = new InputStreamReader(PhoneBook.class.getClassLoader().getResourceAsStream("engine-data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("engine-data.json unreadable", e);
        }
        loadedFor = app;
        nodes.clear();
        directory.clear();
        contacts.clear();
        calls.clear();
        nextHandle = 1;
        missCount = 0;
        root = toNode(data.orgTree, "", "0", 0);
        for (LocalEntry entry : data.localContacts) {
            dataContact contact = new dataContact();
            contact.m_strDisplayName = entry.name;
            contact.m_listNumber = new PhoneNumPair[entry.numbers.size()];
            for (int i = 0; i < entry.numbers.size(); i++) {
                contact.m_listNumber[i] = new PhoneNumPair();
                contact.m_listNumber[i].m_strNum = entry.numbers.get(i);
            }
            store(nextHandle++, contact);
        }
        for (CallEntry call : data.callHistory) {
            call.handle = nextHandle++;
            calls.add(call);
        }
    }

    /**
     * A node with children is a department (type 1); its leaf count is the number of people,
     * devices and meeting rooms below it. Ids give the path: "0" is the root, "0.2.1" the first
     * child of its second child.
     */
    private static dataOrgTreeNode toNode(OrgEntry entry, String parentId, String id, int index) {
        dataOrgTreeNode node = new dataOrgTreeNode();
        node.m_strId = id;
        node.m_strParentId = parentId;
        node.m_strName = entry.name;
        node.m_strNamePinyin = transliterate(entry.name).replace(" ", "");
        node.m_strNumber = entry.number;
        node.m_iIndex = index;
        if (entry.children != null) {
            node.m_iType = dataOrgTreeNode.ONT_ORG;
            node.m_listChildren = new dataOrgTreeNode[entry.children.size()];
            for (int i = 0; i < entry.children.size(); i++) {
                dataOrgTreeNode child = toNode(entry.children.get(i), id, id + "." + (i + 1), i);
                node.m_listChildren[i] = child;
                node.m_iLeavesNum += child.m_iType == dataOrgTreeNode.ONT_ORG ? child.m_iLeavesNum : 1;
            }
        } else {
            node.m_iType = entry.type == 0 ? dataOrgTreeNode.ONT_STAFF : entry.type;
            directory.put(entry.number, node);
        }
        nodes.put(id, node);
        return node;
    }

    private static String transliterate(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text);
    }

    /**
     * The upper-case initials of the name's syllables, e.g. "ZW" for 张伟.
     */
    static String jianpin(String name) {
        String jianpin = jianpins.get(name);
        if (jianpin == null) {
            StringBuilder initials = new StringBuilder();
            for (String syllable : transliterate(name).trim().split("\\s+")) {
                if (!syllable.isEmpty()) {
                    initials.append(Character.toUpperCase(syllable.charAt(0)));
                }
            }
            jianpin = initials.toString();
            jianpins.put(name, jianpin);
        }
        return jianpin;
    }

    static boolean matches(String key, String name, String number) {
        return key == null || key.isEmpty()
                || (name != null && (name.contains(key) || jianpin(name).startsWith(key.toUpperCase())))
                || (number != null && number.contains(key));
    }

    // ---- organisation tree and cloud directory ----

    /**
     * A copy of the node; with children, each child comes without its own children.
     */
    private static dataOrgTreeNode copy(dataOrgTreeNode node, boolean withChildren) {
        dataOrgTreeNode copy = new dataOrgTreeNode();
        copy.m_iType = node.m_iType;
        copy.m_iLeavesNum = node.m_iLeavesNum;
        copy.m_strNumber = node.m_strNumber;
        copy.m_strId = node.m_strId;
        copy.m_strName = node.m_strName;
        copy.m_strParentId = node.m_strParentId;
        copy.m_strNamePinyin = node.m_strNamePinyin;
        copy.m_iIndex = node.m_iIndex;
        if (withChildren && node.m_listChildren != null) {
            copy.m_listChildren = new dataOrgTreeNode[node.m_listChildren.length];
            for (int i = 0; i < node.m_listChildren.length; i++) {
                copy.m_listChildren[i] = copy(node.m_listChildren[i], false);
            }
        }
        return copy;
    }

    /**
     * "" is the root; an unknown id gives null.
     */
    static synchronized dataOrgTreeNode getOrgNodeInfo(String id) {
        load();
        dataOrgTreeNode node = "".equals(id) ? root : nodes.get(id);
        return node == null ? null : copy(node, true);
    }

    /**
     * The hits below parentId ("" for the whole tree) are the children of the node returned, each
     * with its own children; an unknown parent gives null.
     */
    static synchronized dataOrgTreeNode searchOrgTree(String key, String parentId) {
        load();
        dataOrgTreeNode parent = "".equals(parentId) ? root : nodes.get(parentId);
        if (parent == null) {
            return null;
        }
        List<dataOrgTreeNode> hits = new ArrayList<>();
        collect(key, parent, hits);
        dataOrgTreeNode result = new dataOrgTreeNode();
        result.m_strId = parent.m_strId;
        result.m_strName = parent.m_strName;
        result.m_listChildren = hits.toArray(new dataOrgTreeNode[0]);
        return result;
    }

    private static void collect(String key, dataOrgTreeNode parent, List<dataOrgTreeNode> hits) {
        for (dataOrgTreeNode child : parent.m_listChildren) {
            if (matches(key, child.m_strName, child.m_strNumber)) {
                hits.add(copy(child, true));
            }
            if (child.m_listChildren != null) {
                collect(key, child, hits);
            }
        }
    }

    /**
     * Meeting rooms are type 520, people and devices 512.
     */
    static synchronized PhoneBookData[] searchCloudContact(String key) {
        load();
        List<PhoneBookData> found = new ArrayList<>();
        for (dataOrgTreeNode node : directory.values()) {
            if (matches(key, node.m_strName, node.m_strNumber)) {
                found.add(phoneBookData(node.m_iType == dataOrgTreeNode.ONT_VMR ? 520 : 512, node.m_strName, node.m_strNumber, 0));
            }
        }
        return found.toArray(new PhoneBookData[0]);
    }

    static synchronized String getCloudNameByNumber(String number) {
        load();
        dataOrgTreeNode node = directory.get(number);
        return node == null ? null : node.m_strName;
    }

    /**
     * The department number sits in, or null for a number outside the tree or at its top.
     */
    static synchronized String departmentOf(String number) {
        load();
        dataOrgTreeNode node = directory.get(number);
        return node == null || root.m_strId.equals(node.m_strParentId) ? null : nodes.get(node.m_strParentId).m_strName;
    }

    /**
     * While the cloud account is logged in: 2 (organisation tree) for a YMS account, 1 (a plain
     * list) otherwise; 0 when logged out.
     */
    static int getCloudDirType() {
        if (Engine.cloudProfile().m_iState != 2) {
            return 0;
        }
        return Engine.usingYms() ? 2 : 1;
    }

    /**
     * The tree id of the logged-in user, "" when logged out or not in the tree.
     */
    static synchronized String getMyId() {
        load();
        CloudAccountProfile profile = Engine.cloudProfile();
        dataOrgTreeNode node = profile.m_iState == 2 ? directory.get(profile.m_strUserName) : null;
        return node == null ? "" : node.m_strId;
    }

    private static PhoneBookData phoneBookData(int type, String name, String number, long handle) {
        PhoneBookData data = new PhoneBookData();
        data.m_eType = type;
        data.m_strUserName = name;
        data.m_strUserNumber = number;
        data.m_strJianPin = name == null ? "" : jianpin(name);
        data.m_nativeData = handle;
        return data;
    }

    // ---- local contacts ----

    private static dataContact copy(dataContact contact) {
        dataContact copy = new dataContact();
        copy.m_nativeData = contact.m_nativeData;
        copy.m_mskGroup = contact.m_mskGroup;
        copy.m_strDisplayName = contact.m_strDisplayName;
        copy.m_strJianPin = contact.m_strJianPin;
        if (contact.m_listNumber != null) {
            copy.m_listNumber = new PhoneNumPair[contact.m_listNumber.length];
            for (int i = 0; i < contact.m_listNumber.length; i++) {
                copy.m_listNumber[i] = new PhoneNumPair();
                copy.m_listNumber[i].m_strNum = contact.m_listNumber[i].m_strNum;
                copy.m_listNumber[i].m_iType = contact.m_listNumber[i].m_iType;
            }
        }
        return copy;
    }

    private static dataContact store(long handle, dataContact contact) {
        dataContact stored = copy(contact);
        stored.m_nativeData = handle;
        if (stored.m_listNumber == null) {
            stored.m_listNumber = new PhoneNumPair[0];
        }
        if (stored.m_strJianPin == null || stored.m_strJianPin.isEmpty()) {
            stored.m_strJianPin = jianpin(stored.m_strDisplayName);
        }
        contacts.put(handle, stored);
        return copy(stored);
    }

    /**
     * One entry per contact that matches, with its first number.
     */
    static synchronized PhoneBookData[] searchContact(String key) {
        load();
        List<PhoneBookData> found = new ArrayList<>();
        for (dataContact contact : contacts.values()) {
            boolean hit = matches(key, contact.m_strDisplayName, null);
            for (PhoneNumPair pair : contact.m_listNumber) {
                hit |= matches(key, null, pair.m_strNum);
            }
            if (hit) {
                String first = contact.m_listNumber.length > 0 ? contact.m_listNumber[0].m_strNum : null;
                found.add(phoneBookData(4, contact.m_strDisplayName, first, contact.m_nativeData));
            }
        }
        return found.toArray(new PhoneBookData[0]);
    }

    /**
     * One entry per matching number of a contact, as the dial pad lists them.
     */
    static synchronized PhoneBookData[] searchContactList(String key) {
        load();
        List<PhoneBookData> found = new ArrayList<>();
        for (dataContact contact : contacts.values()) {
            for (PhoneNumPair pair : contact.m_listNumber) {
                if (matches(key, contact.m_strDisplayName, pair.m_strNum)) {
                    found.add(phoneBookData(4, contact.m_strDisplayName, pair.m_strNum, contact.m_nativeData));
                }
            }
        }
        return found.toArray(new PhoneBookData[0]);
    }

    static synchronized dataContact toContactData(long handle) {
        load();
        dataContact contact = contacts.get(handle);
        return contact == null ? null : copy(contact);
    }

    static synchronized dataContact searchContactByNumber(String number) {
        load();
        for (dataContact contact : contacts.values()) {
            for (PhoneNumPair pair : contact.m_listNumber) {
                if (number.equals(pair.m_strNum)) {
                    return copy(contact);
                }
            }
        }
        return null;
    }

    static synchronized dataContact searchContactByName(String name) {
        load();
        for (dataContact contact : contacts.values()) {
            if (name.equals(contact.m_strDisplayName)) {
                return copy(contact);
            }
        }
        return null;
    }

    /**
     * Returns the stored contact with its new handle.
     */
    static synchronized dataContact addContact(dataContact contact) {
        load();
        return store(nextHandle++, contact);
    }

    static synchronized boolean updateContact(long handle, dataContact contact) {
        load();
        if (!contacts.containsKey(handle)) {
            return false;
        }
        store(handle, contact);
        return true;
    }

    static synchronized boolean deleteContact(long handle) {
        load();
        return contacts.remove(handle) != null;
    }

    /**
     * The local contact's name, else the directory's, else null.
     */
    private static String nameOf(String number) {
        dataContact contact = searchContactByNumber(number);
        return contact != null ? contact.m_strDisplayName : getCloudNameByNumber(number);
    }

    // ---- call history ----

    /**
     * Calls of the given types (bits 1 out, 2 in, 4 missed, 8 meeting) whose number or name
     * matches, newest first, one group per number named as the phone book names it now.
     */
    static synchronized MergeCalllogData[] searchCallLogs(int type, String key) {
        load();
        List<CallEntry> newestFirst = new ArrayList<>(calls);
        newestFirst.sort(Comparator.comparingLong((CallEntry call) -> call.start).reversed());
        Map<String, List<CallEntry>> groups = new LinkedHashMap<>();
        for (CallEntry call : newestFirst) {
            if ((call.type & type) != 0 && matches(key, nameOf(call.number), call.number)) {
                groups.computeIfAbsent(call.number, number -> new ArrayList<>()).add(call);
            }
        }
        List<MergeCalllogData> merged = new ArrayList<>();
        for (Map.Entry<String, List<CallEntry>> group : groups.entrySet()) {
            MergeCalllogData data = new MergeCalllogData();
            String name = nameOf(group.getKey());
            String stored = group.getValue().get(0).name;
            data.m_strName = name != null ? name : stored != null && !stored.isEmpty() ? stored : group.getKey();
            data.m_listNumber = new String[]{group.getKey()};
            data.m_listCallInfo = new PhoneBookData[group.getValue().size()];
            for (int i = 0; i < data.m_listCallInfo.length; i++) {
                data.m_listCallInfo[i] = phoneBookData(1, data.m_strName, group.getKey(), group.getValue().get(i).handle);
            }
            merged.add(data);
        }
        return merged.toArray(new MergeCalllogData[0]);
    }

    /**
     * The call as recorded: m_strName and m_strCloudName are the names known when it was made
     * (empty when none was); cloud calls over SIP.
     */
    static synchronized dataCallLog toCallLog(long handle) {
        load();
        for (CallEntry call : calls) {
            if (call.handle == handle) {
                dataCallLog log = new dataCallLog();
                log.m_nativeData = call.handle;
                log.m_iType = call.type;
                log.m_tickBorn = call.start;
                log.m_nDuration = call.duration;
                log.m_iStreamType = call.video ? 2 : 1;
                log.m_uProtocol = LogicInterface.PROTOCOL_SIP;
                log.m_nAccountId = Engine.ACCOUNT_CLOUD;
                log.m_bCloudCallLog = true;
                log.m_strNumber = call.number;
                log.m_strName = call.name == null ? "" : call.name;
                log.m_strCloudName = call.cloudName == null ? "" : call.cloudName;
                return log;
            }
        }
        return null;
    }

    static synchronized boolean deleteCallLog(long handle) {
        load();
        return calls.removeIf(call -> call.handle == handle);
    }

    static synchronized void resetMissCallCount() {
        missCount = 0;
    }

    /**
     * Records a finished call (type 1 out, 2 in, 4 missed) under the names the phone book has for
     * the number, then reports the change with OnPhoneBookEvent, and a missed call with
     * OnMissCall(missed calls not yet read).
     */
    public static void addCall(String number, int type, boolean video, long startMillis, int durationSeconds) {
        int missed;
        synchronized (PhoneBook.class) {
            load();
            CallEntry call = new CallEntry();
            call.number = number;
            call.type = type;
            call.video = video;
            call.start = startMillis / 1000;
            call.duration = durationSeconds;
            call.name = nameOf(number);
            call.cloudName = getCloudNameByNumber(number);
            call.handle = nextHandle++;
            calls.add(call);
            missed = type == 4 ? ++missCount : missCount;
        }
        TalkListenerManager.OnPhoneBookEvent();
        if (type == 4) {
            TalkListenerManager.OnMissCall(missed);
        }
    }
}
